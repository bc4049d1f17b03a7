/*
 * Dismisses the AlertDialog passed in whenever a view it is attached to is clicked.
 */
package com.rennotia.jszt.activity.product

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
