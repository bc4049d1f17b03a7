/*
 * Shows one app-wide confirmation dialog built from a custom layout and sized as fractions of the
 * screen. Its cancel and submit buttons dismiss it and then run the caller's callbacks. Because
 * all callers share a single dialog field, opening a new dialog first dismisses any previous one.
 */
package com.rennotia.jszt.util

import android.app.Activity
import android.app.AlertDialog
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.rennotia.jszt.R

import notL.widgets.library.advancedtextview.SelectableTextView

object DialogUtil {
    /**
     * Holds the dialog currently shown, or null once it is dismissed, and is shared by every
     * caller.
     */
    var dialog: AlertDialog? = null

    /**
     * 通用dialog
     */
    fun showConfirmDialogFuc(
        activity: Activity,
        title: String,
        message: String,
        pWidth: Float,
        pHeight: Float,
        cancel: String,
        submit: String,
        submitFuc: () -> Unit,
        cancelFuc: () -> Unit
    ) {
        // Skips showing on a finishing activity, to avoid attaching a dialog to a closing window.
        if (activity.isFinishing) {
            return
        }
        if (dialog != null) {
            dialog!!.dismiss()
        }
        dialog = AlertDialog.Builder(activity).create()
        // The identity check stops a late dismissal of an older dialog from clearing the reference
        // to a newer one.
        dialog?.setOnDismissListener { d -> if (dialog === d) dialog = null }
        val inflater = LayoutInflater.from(activity)
        var p: WindowManager.LayoutParams? = null
        val view = inflater.inflate(R.layout.common_tip_dialog, null)
        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)
        val submitTv = view.findViewById<TextView>(R.id.submit_tv)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        titleTv.text = title
        val contentTv = view.findViewById<SelectableTextView>(R.id.id_text_view)
        cancelTv.text = cancel
        submitTv.text = submit
        // The dialog is shown before its window is sized and given the custom view. This way the
        // AlertDialog's own content setup during show does not replace them.
        dialog?.show()
        contentTv.movementMethod = ScrollingMovementMethod.getInstance()
        contentTv.text = message

        val dm: DisplayMetrics = activity.resources.displayMetrics
        p = dialog?.window?.attributes
        // pHeight and pWidth are fractions of the screen; for example, 0.8 of a 1080px-wide screen
        // gives 864px.
        p?.height = (dm.heightPixels * pHeight).toInt()
        p?.width = (dm.widthPixels * pWidth).toInt()
        dialog?.window?.attributes = p
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setContentView(view)
        dialog?.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.drawable.edit_bg_white
            )
        )
        dialog?.window?.setGravity(Gravity.CENTER)
        // Clearing this flag lets the soft keyboard work with the custom content.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        // Each button dismisses the dialog before running its callback.
        cancelTv.setOnClickListener {
            dialog?.dismiss()
            cancelFuc()
        }
        submitTv.setOnClickListener {
            dialog?.dismiss()
            submitFuc()
        }
    }


}
