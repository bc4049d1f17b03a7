package notL.widgets.library.tagview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * A flow of text labels that the user selects and deselects by tapping (any number at once).
 * With [setIndicator] true the view is read-only.
 */
class LabelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlowTagLayout(context, attrs) {

    private val selected = sortedSetOf<Int>()
    private var readOnly = false

    /** The label texts, one selectable label each. Setting them clears the selection. */
    var labels: List<String> = emptyList()
        set(value) {
            field = ArrayList(value)
            selected.clear()
            removeAllViews()
            value.forEachIndexed { i, text -> addView(makeLabel(i, text)) }
        }

    /** Indices of the selected labels, ascending. */
    val selectLabels: List<Int>
        get() = ArrayList(selected)

    /** Selects the labels at [positions] (and only those). */
    fun setSelects(positions: List<Int>) {
        selected.clear()
        positions.filterTo(selected) { it in labels.indices }
        for (i in 0 until childCount) style(getChildAt(i) as TextView, i in selected)
    }

    /** True makes the labels read-only: taps no longer change the selection. */
    fun setIndicator(readOnly: Boolean) {
        this.readOnly = readOnly
    }

    private fun makeLabel(index: Int, text: String): TextView {
        val dp = resources.displayMetrics.density
        val label = TextView(context)
        label.text = text
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        label.setPadding((12 * dp).toInt(), (5 * dp).toInt(), (12 * dp).toInt(), (5 * dp).toInt())
        style(label, false)
        label.setOnClickListener {
            if (readOnly) return@setOnClickListener
            if (!selected.remove(index)) selected.add(index)
            style(label, index in selected)
        }
        return label
    }

    private fun style(label: TextView, isSelected: Boolean) {
        val accent = Color.parseColor("#DF6D12")
        val bg = GradientDrawable()
        bg.cornerRadius = 4 * resources.displayMetrics.density
        if (isSelected) {
            bg.setColor(accent)
            label.setTextColor(Color.WHITE)
        } else {
            bg.setColor(Color.WHITE)
            bg.setStroke(1, Color.parseColor("#CCCCCC"))
            label.setTextColor(Color.parseColor("#333333"))
        }
        label.background = bg
    }
}
