/*
 * Throttles clicks on a view. The time of the last accepted click is stored in the view's tag
 * under a fixed key. Both singleClick variants replace the click listener and run the action only
 * after more than the given number of milliseconds, or at once for Checkable views.
 */
package com.rennotia.jszt.widget.common

import android.view.View
import android.widget.Checkable

var <T: View>T.lastClickTime: Long  //记录上次点击时间
    set(value) = setTag(1766613352, value)
    get() = getTag(1766613352) as? Long ?: 0
fun <T : View> T.singleClick(time: Long = 800, block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, with the default 800, the last accepted click at 500 and a new one at 1000,
        // the gap is 500, so the click is ignored and the stored time stays 500.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 800) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            onClickListener.onClick(this)
        }
    }
}
