/*
 * Dismisses the activity's date picker on tap without calling returnData first.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View

class CancelClickListener(private val listener: DatePickerCustomLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.datePicker.dismiss()
    }
}
