/*
 * Sets up the date picker's custom layout by attaching click listeners to the cancel, finish and
 * indefinite-period views. Each listener receives this object and reaches the owning activity and
 * its picker through it. Missing cancel or finish views are skipped silently by the safe calls.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.TextView

import com.rennotia.jszt.R

import notL.widgets.library.datepickview.listener.CustomListener

class DatePickerCustomLayoutListener(val activity: EnterpriseCertificationActivity) :
    CustomListener {
    override fun customLayout(v: View?) {
        v?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener(
            CancelClickListener(
                this
            )
        )
        v?.findViewById<TextView>(R.id.tv_finish)?.setOnClickListener(
            ConfirmClickListener(
                this
            )
        )

        // The !! throws if v is null or has no indefinite_period view. The activity's
        // tvValidityPeriod field must be assigned here before the next line attaches its listener.
        activity.tvValidityPeriod = v?.findViewById<TextView>(R.id.indefinite_period)!!

        activity.tvValidityPeriod.setOnClickListener(ForeverClickListener(this))
    }
}
