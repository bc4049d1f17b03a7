/*
 * Keeps a list of strings and one selected index, and turns touch into a float scroll position
 * that is drawn as rows around the vertical center. A drag moves the position directly; a fling
 * runs the OverScroller and then snaps; a release or tap snaps to the nearest row with a 250 ms
 * scroll. computeScroll steps through these phases, and settle turns the final position into an
 * index, telling the listener only when it changed. Row height comes from the row view when one is
 * set and measured, else from the text metrics, so pos is re-derived whenever that height can
 * change.
 */
package notL.widgets.library.datepickview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * A vertical wheel of text items with the chosen one in the middle row, between two divider
 * lines. Rows are drawn as text, or through a row view (see [setItemView]). Used by the date
 * picker and the city picker.
 */
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Called only from settle, after a touch-driven move ends on a different row; setCurrentItem
     * and setItems never call it.
     */
    fun interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    private var items: List<String> = emptyList()
    /**
     * Index of the settled row: kept within the items by coerceIn or wrap, or 0 when there are
     * none.
     */
    private var selected = 0
    /** Scroll position in px: index * itemHeight for a settled wheel. */
    private var pos = 0f
    private var listener: OnItemSelectedListener? = null

    var cyclic = false
    /**
     * At least 1; the measured view height is itemHeight times this.
     */
    var itemsVisible = 5
        set(value) {
            field = maxOf(1, value)
            requestLayout()
        }
    var lineSpacingMultiplier = 2f
        set(value) {
            field = value
            // Row height scales with the multiplier, so pos is reset to the selected row's new
            // offset; e.g. with a 40 px text height, going from 2 to 1.5 moves row 3 from 240 to
            // 180 px.
            pos = selected * itemHeight()
            requestLayout()
        }
    private val textColorCenter = Color.parseColor("#333333")
    private val textColorOut = Color.parseColor("#A8A8A8")
    var dividerColor = Color.parseColor("#D5D5D5")
    var dividerWidth = 1f
    /** A unit such as "年", drawn after the middle item only or, if not [centerLabel], after every item. */
    var label: String? = null
    var centerLabel = true

    /**
     * When set, every row is drawn through this view, and its measured height becomes the row
     * height.
     */
    private var itemView: View? = null
    private var itemTextView: TextView? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Drives both the fling and the snap; phase tells computeScroll which one is running.
     */
    private val scroller = OverScroller(context)
    /** 0: at rest or dragged, 1: flinging, 2: snapping to a row. */
    private var phase = 0
    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Stopping a running fling or snap lets a touch grab the wheel where it is, and
            // keeping the parent from intercepting keeps the vertical drag inside the wheel.
            scroller.forceFinished(true)
            phase = 0
            parent?.requestDisallowInterceptTouchEvent(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            // dy is the previous minus the current y, so dragging up increases pos and brings
            // later items to the middle; clamp holds a non-cyclic wheel between the first and last
            // rows.
            pos = clamp(pos + dy)
            invalidate()
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            val h = itemHeight()
            // A cyclic wheel gets half the Int range each way, so its fling has no practical
            // bound; otherwise it stops between row 0 and the last row.
            val min = if (cyclic) Int.MIN_VALUE / 2 else 0
            val max = if (cyclic) Int.MAX_VALUE / 2 else ((items.size - 1) * h).toInt()
            // Velocity is negated because pos grows as the finger moves up, which gives a negative
            // vy.
            scroller.fling(0, pos.toInt(), 0, -vy.toInt(), 0, 0, min, max)
            phase = 1
            postInvalidateOnAnimation()
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap above or below the middle row moves that row to the middle.
            val rows = ((e.y - height / 2f) / itemHeight()).roundToInt()
            // snapTo rounds and clamps, so a tap past the last item of a non-cyclic wheel ends on
            // the last one.
            snapTo((selected + rows).toFloat() * itemHeight())
            return true
        }
    })

    fun setItems(items: List<String>) {
        this.items = items
        // Re-applying the current index clamps it into the new list and resets pos, without
        // calling the listener.
        setCurrentItem(selected)
    }

    fun getItemsCount(): Int = items.size

    fun getCurrentItem(): Int = selected

    /** Moves to [index] (clamped to the items) without telling the listener. */
    fun setCurrentItem(index: Int) {
        scroller.forceFinished(true)
        phase = 0
        selected = if (items.isEmpty()) 0 else index.coerceIn(0, items.size - 1)
        pos = selected * itemHeight()
        invalidate()
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    /** Draws every row through [view], with the item text set into its [textViewId] TextView. */
    fun setItemView(view: View, textViewId: Int) {
        itemView = view
        itemTextView = view.findViewById(textViewId)
        // Measured unconstrained so that its natural height can serve as itemHeight before layout;
        // onMeasure also reads its measured width.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        pos = selected * itemHeight()
        requestLayout()
    }

    private fun itemHeight(): Float {
        val view = itemView
        // A row view that measured to zero height falls back to the text metrics.
        if (view != null && view.measuredHeight > 0) return view.measuredHeight.toFloat()
        val fm = paint.fontMetrics
        // The larger of the font's line span and the text size, times the multiplier; e.g. a 32 px
        // text size with a 37 px ascent-to-descent span gives 74 px rows at multiplier 2.
        return maxOf(fm.descent - fm.ascent, paint.textSize) * lineSpacingMultiplier
    }

    private fun clamp(p: Float): Float =
        if (cyclic || items.isEmpty()) p else p.coerceIn(0f, (items.size - 1) * itemHeight())

    /**
     * Maps any index, negative ones included, into 0 until size; with 5 items, -1 gives ((-1 % 5)
     * + 5) % 5 = 4. Both callers return early on an empty list.
     */
    private fun wrap(i: Int): Int = ((i % items.size) + items.size) % items.size

    private fun snapTo(target: Float) {
        // Rounds the target to the nearest row and clamps it; e.g. with 80 px rows a target of 130
        // rounds to row 2, at 160.
        val t = clamp((target / itemHeight()).roundToInt() * itemHeight())
        // The scroller works in ints, so the start is truncated; computeScroll reads currY back
        // into pos.
        scroller.startScroll(0, pos.toInt(), 0, (t - pos).roundToInt(), 250)
        phase = 2
        postInvalidateOnAnimation()
    }

    private fun settle() {
        phase = 0
        if (items.isEmpty()) return
        // The scroller's int rounding can leave pos slightly off a row, so the nearest row is
        // taken again; a cyclic row outside the list is wrapped, and pos is moved onto the wrapped
        // row.
        val raw = (pos / itemHeight()).roundToInt()
        val index = if (cyclic) wrap(raw) else raw.coerceIn(0, items.size - 1)
        pos = index * itemHeight()
        invalidate()
        // The listener hears only real changes of the selected row.
        if (index != selected) {
            selected = index
            listener?.onItemSelected(index)
        }
    }

    override fun computeScroll() {
        // Nothing to animate while the wheel is at rest or being dragged.
        if (phase == 0) return
        val running = scroller.computeScrollOffset()
        // Clamped so that a non-cyclic fling never shows space beyond the end rows.
        pos = clamp(scroller.currY.toFloat())
        when {
            running -> postInvalidateOnAnimation()
            // A finished fling may stop between rows, so it is followed by a snap; a finished snap
            // is settled into an index.
            phase == 1 -> snapTo(pos)
            else -> settle()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestures.onTouchEvent(event)
        // A drag that ends without a fling leaves phase 0 and pos between rows, so lifting the
        // finger snaps it; a fling or tap seen on the same up event has already set phase to 1 or
        // 2.
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) && phase == 0) {
            snapTo(pos)
        }
        return handled || super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width fits the widest item with its label appended, or the row view if that is wider.
        val widest = items.maxOfOrNull { paint.measureText(it + (label ?: "")) } ?: 0f
        val w = maxOf(widest.toInt(), itemView?.measuredWidth ?: 0) + paddingLeft + paddingRight
        // E.g. 5 visible rows of 74 px give 370 px plus padding.
        val h = (itemHeight() * itemsVisible).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty()) return
        val h = itemHeight()
        val centerY = height / 2f
        val centerX = width / 2f
        // Covers one row beyond each visible edge so that partly shown rows appear; e.g. pos 160,
        // 80 px rows, 5 visible: first = 2 - 2 - 1 = -1, last = 6.
        val first = floor(pos / h).toInt() - itemsVisible / 2 - 1
        val last = first + itemsVisible + 2
        for (i in first..last) {
            // A non-cyclic wheel leaves blank space beyond its ends; a cyclic one repeats the list
            // through wrap.
            if (!cyclic && (i < 0 || i >= items.size)) continue
            val text = items[wrap(i)]
            // Row i lies i*h below the top of the list, shifted so that the row at pos lands on
            // the center.
            val rowCenter = centerY + (i * h - pos)
            // Only the row within half a row of the center gets the center color.
            val isCenter = abs(i * h - pos) < h / 2
            val view = itemView
            if (view != null) {
                itemTextView?.text = text
                // The single row view is reused: filled, measured and laid out at the row size,
                // then drawn translated to each row in turn.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h.toInt(), MeasureSpec.EXACTLY))
                view.layout(0, 0, width, h.toInt())
                val save = canvas.save()
                canvas.translate(0f, rowCenter - h / 2)
                view.draw(canvas)
                canvas.restoreToCount(save)
            } else {
                paint.color = if (isCenter) textColorCenter else textColorOut
                val shown = if (label != null && !centerLabel) text + label else text
                val fm = paint.fontMetrics
                // Subtracting half of ascent plus descent (ascent is negative) centers the glyphs
                // vertically on the row.
                canvas.drawText(shown, centerX, rowCenter - (fm.ascent + fm.descent) / 2, paint)
            }
        }
        if (label != null && centerLabel && itemView == null) {
            paint.color = textColorCenter
            val fm = paint.fontMetrics
            // With centered text, this puts the label just right of the selected item, its center
            // half a label width plus 4 px past the item's right edge.
            val x = centerX + paint.measureText(items[selected]) / 2 + paint.measureText(label) / 2 + 4
            canvas.drawText(label!!, x, centerY - (fm.ascent + fm.descent) / 2, paint)
        }
        linePaint.color = dividerColor
        linePaint.strokeWidth = dividerWidth
        // The two dividers are one row height apart, framing the middle row.
        canvas.drawLine(0f, centerY - h / 2, width.toFloat(), centerY - h / 2, linePaint)
        canvas.drawLine(0f, centerY + h / 2, width.toFloat(), centerY + h / 2, linePaint)
    }
}
