/*
 * Base application that installs MultiDex when the base context attaches, records itself as the
 * global instance in onCreate, then hands start-up to the subclass's create hook.
 */
package notL.common.library

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import kotlin.properties.Delegates

abstract class BaseApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before create() so that subclass start-up code can already read it.
        instance = this
        create()
    }

    abstract fun create()

    abstract fun applicationCreate()

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    companion object {
        var instance: BaseApplication by Delegates.notNull()
    }

}
