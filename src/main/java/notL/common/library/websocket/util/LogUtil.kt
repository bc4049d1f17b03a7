/*
 * Forwards info and error messages with a tag to Android's Log.
 */
package notL.common.library.websocket.util

import android.util.Log

object LogUtil {

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun e(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
