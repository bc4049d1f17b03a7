/*
 * Draws one light dot per pager page and a dark dot that slides with the pager as it scrolls.
 * bindViewPager registers this view as a page listener and reads the page count and current item
 * from the pager. The scroll callbacks then store a fractional position, which onDraw uses to
 * place the dark dot between its neighbours. The count is read only when binding, so a later
 * change in adapter size shows only after binding again.
 */
package notL.widgets.library.viewpagerlib.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A row of page dots; the highlighted dot slides with the page scroll. */
class TransIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), ViewPager.OnPageChangeListener {

    private val dot = 8 * resources.displayMetrics.density
    private val gap = 8 * resources.displayMetrics.density
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private var count = 0
    private var position = 0f

    internal fun bindViewPager(pager: ViewPager) {
        // Removing before adding stops a repeated bind from registering the listener twice.
        pager.removeOnPageChangeListener(this)
        pager.addOnPageChangeListener(this)
        count = pager.adapter?.count ?: 0
        position = pager.currentItem.toFloat()
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Total row width. For example, 4 dots of 8 dp with 8 dp gaps give 4·8 + 3·8 = 56 dp.
        val w = if (count == 0) 0f else count * dot + (count - 1) * gap
        setMeasuredDimension(
            resolveSize((w + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((dot + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count == 0) return
        val total = count * dot + (count - 1) * gap
        // Centres the row horizontally; startX is the centre of the first dot.
        val startX = (width - total) / 2f + dot / 2
        val cy = height / 2f
        for (i in 0 until count) canvas.drawCircle(startX + i * (dot + gap), cy, dot / 2, normalPaint)
        canvas.drawCircle(startX + position * (dot + gap), cy, dot / 2, selectedPaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Halfway from page 1 to page 2 gives 1.5, which puts the dark dot midway between the
        // second and third dots.
        this.position = position + positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        this.position = position.toFloat()
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
