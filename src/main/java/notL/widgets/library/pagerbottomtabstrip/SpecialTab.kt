/*
 * A tab item showing an icon over a title, with a count badge above it. The checked flag, the two
 * drawable resources and the two text colours are kept as state. Every setter funnels into
 * update(), which applies the pair matching the current checked state, so initialize, the colour
 * setters and setChecked may be called in any order.
 */
package notL.widgets.library.pagerbottomtabstrip

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import notL.widgets.library.pagerbottomtabstrip.internal.RoundMessageView
import notL.widgets.library.pagerbottomtabstrip.item.BaseTabItem

/** An icon with a title below it; icon and title colour change when checked. */
class SpecialTab(context: Context) : BaseTabItem(context) {

    private val icon = ImageView(context)
    private val title = TextView(context)
    /**
     * Added after the column, so the badge draws on top of the icon.
     */
    private val message = RoundMessageView(context, null)
    private var defaultDrawable = 0
    private var checkedDrawable = 0
    private var defaultColor = Color.GRAY
    private var checkedColor = Color.BLACK
    private var checked = false

    init {
        val density = resources.displayMetrics.density
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        // The icon is 24dp square, truncated to pixels: 48px at density 2.0.
        column.addView(icon, LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt()))
        title.textSize = 12f
        column.addView(title)
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.CENTER_HORIZONTAL or Gravity.TOP).apply {
            // With centre-horizontal gravity the left margin shifts the badge 18dp right of
            // centre, past the right edge of the 24dp icon, which sits 12dp from centre.
            leftMargin = (18 * density).toInt()
            topMargin = (2 * density).toInt()
        })
    }

    fun initialize(drawableRes: Int, checkedDrawableRes: Int, title: String) {
        defaultDrawable = drawableRes
        checkedDrawable = checkedDrawableRes
        this.title.text = title
        update()
    }

    fun setTextDefaultColor(color: Int) {
        defaultColor = color
        update()
    }

    fun setTextCheckedColor(color: Int) {
        checkedColor = color
        update()
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        update()
    }

    override fun setMessageNumber(number: Int) {
        message.messageNumber = number
    }

    private fun update() {
        val res = if (checked) checkedDrawable else defaultDrawable
        // A resource of 0 means none was given, so the icon keeps whatever image it had.
        if (res != 0) icon.setImageResource(res)
        title.setTextColor(if (checked) checkedColor else defaultColor)
    }
}
