/*
 * Dismisses the fragment's date picker without returning data, reaching it through the layout
 * listener.
 */
package com.rennotia.jszt.fragment

import android.view.View

class DatePickerCancelListener(private val layout: DatePickerLayoutListener) : View.OnClickListener {
    override fun onClick(view: View) {
        layout.fragment.datePicker.dismiss()
    }
}
