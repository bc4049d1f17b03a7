/*
 * A view click listener that dismisses the AlertDialog it was constructed with.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View

import androidx.appcompat.app.AlertDialog

class MsgDialogClickListener(
    private val dialog: AlertDialog
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
