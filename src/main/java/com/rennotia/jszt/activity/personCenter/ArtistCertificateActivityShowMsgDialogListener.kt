/*
 * Click listener holding one AlertDialog; each click dismisses it, ignoring which view was
 * clicked.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * 提示信息对话框的监听
 *
 */
internal class ArtistCertificateActivityShowMsgDialogListener(private val dialog: AlertDialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
