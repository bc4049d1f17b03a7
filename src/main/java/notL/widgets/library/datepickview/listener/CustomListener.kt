package notL.widgets.library.datepickview.listener

import android.view.View

/** Given the picker's inflated custom layout, so that the caller can wire its own buttons. */
fun interface CustomListener {
    fun customLayout(v: View?)
}
