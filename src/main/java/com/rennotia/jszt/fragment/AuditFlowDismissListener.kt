/*
 * Closes the given AlertDialog when the view it is set on is clicked; the view itself is ignored.
 */
package com.rennotia.jszt.fragment

import android.view.View

import androidx.appcompat.app.AlertDialog

class AuditFlowDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
