package com.rennotia.jszt.util

import android.app.Activity
import android.graphics.Rect
import androidx.core.widget.NestedScrollView

/**
 * While the soft keyboard is up, the scroll view gets bottom padding of the keyboard's height and
 * the focused field is scrolled into sight; the padding goes back when the keyboard hides.
 */
object SoftKeyboardUtil {

    fun init(activity: Activity, scrollView: NestedScrollView?) {
        val scroll = scrollView ?: return
        val basePadding = scroll.paddingBottom
        val decor = activity.window.decorView
        decor.viewTreeObserver.addOnGlobalLayoutListener {
            val visible = Rect()
            decor.getWindowVisibleDisplayFrame(visible)
            val keyboardHeight = decor.height - visible.bottom
            // A gap under a quarter of the window is the navigation bar, not a keyboard.
            val padding = basePadding + if (keyboardHeight > decor.height / 4) keyboardHeight else 0
            if (scroll.paddingBottom != padding) {
                scroll.setPadding(scroll.paddingLeft, scroll.paddingTop, scroll.paddingRight, padding)
                activity.currentFocus?.let { focused ->
                    scroll.post { focused.requestRectangleOnScreen(Rect(0, 0, focused.width, focused.height)) }
                }
            }
        }
    }
}
