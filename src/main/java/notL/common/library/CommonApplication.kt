package notL.common.library

import kotlin.properties.Delegates

abstract class CommonApplication : BaseApplication() {

    companion object {
        var instance: CommonApplication by Delegates.notNull()
    }

    override fun create() {
        // Exceptions from applicationCreate are dropped and startup carries on.
        try {
            instance = this
            applicationCreate()
        } catch (e: Exception) {
        }

    }

}
