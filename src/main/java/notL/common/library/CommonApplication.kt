package notL.common.library

import android.util.Log
import kotlin.properties.Delegates

abstract class CommonApplication : BaseApplication() {

    companion object {
        var instance: CommonApplication by Delegates.notNull()
    }

    override fun create() {
        // Exceptions from applicationCreate are logged with their cause, and startup carries on.
        try {
            instance = this
            applicationCreate()
        } catch (e: Exception) {
            Log.e("CommonApplication", "applicationCreate failed", e)
        }

    }

}
