package notL.widgets.library.pagerbottomtabstrip.item

import android.content.Context
import android.widget.FrameLayout

/** One tab of the bottom bar. */
abstract class BaseTabItem(context: Context) : FrameLayout(context) {

    abstract fun setChecked(checked: Boolean)

    /** The unread badge count; 0 hides the badge. */
    abstract fun setMessageNumber(number: Int)
}
