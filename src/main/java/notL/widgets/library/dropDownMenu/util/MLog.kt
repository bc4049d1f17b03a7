/*
 * Logs every message at error level under one tag.
 */
package notL.widgets.library.dropDownMenu.util

import android.util.Log

object MLog {
    private const val TAG = "DropDownMenu"

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
