/*
 * A row text view that sets its own gravity and text size, and picks its text colour by whether
 * the row is checked.
 */
package notL.widgets.library.dropDownMenu.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.CheckedTextView

/** A row of a drop-down list; its text is highlighted while the row is checked. */
class FilterCheckedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CheckedTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // ColorStateList uses the first state set that matches. The empty set matches any state,
        // so it must come last, or checked rows would never get the first colour.
        setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(Color.parseColor("#DF6D12"), Color.parseColor("#333333"))
            )
        )
    }
}
