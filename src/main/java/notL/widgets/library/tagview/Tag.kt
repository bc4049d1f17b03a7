package notL.widgets.library.tagview

import android.graphics.Color
import android.graphics.drawable.Drawable

/** One chip of a TagView. The "press" colour and background are used while it is selected or pressed. */
class Tag(var text: String?) {
    /** A free slot for the real value when [text] is shortened for display. */
    var desc: String? = null
    var isDeletable = false
    var isSelect = false
    var tagTextColor = Color.parseColor("#333333")
    var tagTextPressColor = Color.WHITE
    var deleteIndicatorColor = Color.GRAY
    var background: Drawable? = null
    var backgroundPress: Drawable? = null
    /** In sp. */
    var tagTextSize = 14f
}
