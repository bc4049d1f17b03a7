/*
 * Confirms the fragment's date picker by delivering its selection and then closing it.
 */
package com.rennotia.jszt.fragment

import android.view.View

class DatePickerConfirmListener(private val layout: DatePickerLayoutListener) : View.OnClickListener {
    override fun onClick(view: View) {
        // The data is returned before dismiss, so one tap both passes on the selection and closes
        // the picker.
        layout.fragment.datePicker.returnData()
        layout.fragment.datePicker.dismiss()
    }
}
