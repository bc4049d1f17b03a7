package com.rennotia.jszt.activity.product

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * Closes the given dialog on any click of the view it is attached to.
 */
internal class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
