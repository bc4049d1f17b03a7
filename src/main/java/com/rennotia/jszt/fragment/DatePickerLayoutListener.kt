/*
 * Wires the cancel and confirm buttons of the date picker's custom layout to handlers that reach
 * the picker through this listener's fragment.
 */
package com.rennotia.jszt.fragment

import android.view.View
import android.widget.TextView

import com.rennotia.jszt.R

import notL.widgets.library.datepickview.listener.CustomListener

class DatePickerLayoutListener(val fragment: ProductMangerFragment) : CustomListener {
    override fun customLayout(v: View?) {
        // The lookups are null-safe, so a null layout or missing button leaves that action unwired
        // instead of throwing.
        val tvCancel = v?.findViewById<TextView>(R.id.tv_cancel)
        tvCancel?.setOnClickListener(DatePickerCancelListener(this))
        val tvConfirm = v?.findViewById<TextView>(R.id.tv_finish)
        tvConfirm?.setOnClickListener(DatePickerConfirmListener(this))
    }
}
