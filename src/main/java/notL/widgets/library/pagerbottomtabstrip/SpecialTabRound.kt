/*
 * The large round tab: a 44dp icon with an optional title under it, and no badge. As in
 * SpecialTab, every setter calls update(), which picks the drawable and title colour from the
 * checked flag.
 */
package notL.widgets.library.pagerbottomtabstrip

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import notL.widgets.library.pagerbottomtabstrip.item.BaseTabItem

/** The large round button of the bar (the title is usually empty). */
class SpecialTabRound(context: Context) : BaseTabItem(context) {

    private val icon = ImageView(context)
    private val title = TextView(context)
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
        // 44dp square, against 24dp for SpecialTab's icon: 88px at density 2.0.
        column.addView(icon, LinearLayout.LayoutParams((44 * density).toInt(), (44 * density).toInt()))
        title.textSize = 12f
        column.addView(title)
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    fun initialize(drawableRes: Int, checkedDrawableRes: Int, title: String) {
        defaultDrawable = drawableRes
        checkedDrawable = checkedDrawableRes
        this.title.text = title
        // An empty title is removed from layout, so the icon alone is centred in the tab.
        this.title.visibility = if (title.isEmpty()) GONE else VISIBLE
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

    /** The round button has no badge. */
    override fun setMessageNumber(number: Int) {
    }

    private fun update() {
        val res = if (checked) checkedDrawable else defaultDrawable
        // Resource 0 is skipped, so the icon keeps its previous image until initialize provides
        // one.
        if (res != 0) icon.setImageResource(res)
        title.setTextColor(if (checked) checkedColor else defaultColor)
    }
}
