/*
 * A small round badge whose text and visibility follow messageNumber.
 */
package notL.widgets.library.pagerbottomtabstrip.internal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/** A red round badge showing a count; hidden at 0. */
class RoundMessageView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    var messageNumber: Int = 0
        set(value) {
            field = value
            // Counts above 99 show "99+". For example, 150 shows "99+" and 42 shows "42".
            text = if (value > 99) "99+" else value.toString()
            // INVISIBLE rather than GONE keeps the badge's space, so the tab layout does not shift
            // when the count reaches 0.
            visibility = if (value > 0) VISIBLE else INVISIBLE
        }

    init {
        val density = resources.displayMetrics.density
        val size = (16 * density).toInt()
        background = GradientDrawable().apply {
            setColor(Color.RED)
            // A radius of half the 16dp minimum size makes a one-digit badge a circle, and wider
            // text stretches it into a pill.
            cornerRadius = size / 2f
        }
        setTextColor(Color.WHITE)
        textSize = 10f
        gravity = Gravity.CENTER
        minWidth = size
        minHeight = size
        setPadding((4 * density).toInt(), 0, (4 * density).toInt(), 0)
        includeFontPadding = false
        // The property initialiser does not run the setter. Assigning here does, so the badge
        // starts hidden.
        messageNumber = 0
    }
}
