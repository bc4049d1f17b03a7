package com.rennotia.jszt.activity.personCenter

import android.view.View

class ForeverClickListener(private val listener: DatePickerCustomLayoutListener) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.activity.datePicker.dismiss()
        // The field shows the long-term label while foreverTime holds the stored date.
        listener.activity.businessEndTimeCt.setSkipText("长期")
        // Long-term validity is stored as a far-future end date
        listener.activity.foreverTime = "2099-12-31"
    }
}
