/*
 * Measures and places children in rows, left to right. A new row starts when the next child would
 * pass the inner width. A fixed gap separates children in a row and also separates rows. onMeasure
 * and onLayout walk the visible children with the same wrapping rule, so the measured size fits
 * where onLayout puts them. GONE children take no space and add no gap.
 */
package notL.widgets.library.tagview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

/** Lays its children out left to right, starting a new row when one does not fit. */
open class FlowTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /**
     * Gap in pixels from 8 dp, used both between chips and between rows; at density 2 it is 16 px.
     */
    protected val spacing = (8 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an UNSPECIFIED width the spec size carries no limit, so nothing wraps and all
        // children share one row.
        val wraps = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 check puts a child wider than the row alone on its current row, instead of
            // first closing an empty row.
            if (wraps && x > 0 && x + child.measuredWidth > maxWidth) {
                y += rowHeight + spacing
                x = 0
                rowHeight = 0
            }
            x += child.measuredWidth
            // widest is taken before the trailing gap is added, so a row's last chip adds no gap.
            // For example, chips of 50 and 40 px with a 16 px gap give 50 + 16 + 40 = 106.
            widest = maxOf(widest, x)
            x += spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Same wrap rule as onMeasure, counted from paddingLeft. Here there is no UNSPECIFIED
            // case, because the width is already fixed by measurement.
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                y += rowHeight + spacing
                x = paddingLeft
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
}
