/*
 * On tap, calls returnData on the activity's date picker and only then dismisses it, so returnData
 * always runs while the picker is still open.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View

class ConfirmClickListener(private val listener: DatePickerCustomLayoutListener) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.datePicker.returnData()
        listener.activity.datePicker.dismiss()
    }
}
