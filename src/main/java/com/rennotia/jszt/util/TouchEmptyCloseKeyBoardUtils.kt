/*
 * autoClose keeps no state, so one instance can serve any activity; it leaves focus where it is
 * and only hides the keyboard.
 */
package com.rennotia.jszt.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Hides the soft keyboard when a touch starts outside the focused EditText.
 */
class TouchEmptyCloseKeyBoardUtils {

    fun autoClose(activity: Activity, ev: MotionEvent) {
        if (ev.action != MotionEvent.ACTION_DOWN) return
        val focused = activity.currentFocus as? EditText ?: return
        val location = IntArray(2)
        focused.getLocationOnScreen(location)
        // Both sides are screen coordinates: a field at (40, 300) sized 600×120 spans x 40–640 and
        // y 300–420, so a touch at y 500 hides the keyboard.
        val bounds = Rect(location[0], location[1], location[0] + focused.width, location[1] + focused.height)
        if (!bounds.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focused.windowToken, 0)
        }
    }
}
