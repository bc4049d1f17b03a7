/*
 * A dialog button listener that dismisses the dialog that fired it, whichever button was pressed.
 */
package com.rennotia.jszt.activity.personCenter

import android.content.DialogInterface

object ShowCompleteInfoDialogListener : DialogInterface.OnClickListener {
    override fun onClick(view: DialogInterface?, which: Int) {
        view?.dismiss()
    }
}
