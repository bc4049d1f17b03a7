/*
 * Draws one filled bar, a page's share of the view's width, at the position the attached ViewPager
 * is scrolled to. It registers itself as the pager's page-change listener, keeps currentPage and
 * positionOffset from the scroll callbacks, and redraws on each. Each callback is then forwarded
 * to the listener set with setOnPageChangeListener. With fades on, the bar is drawn only while the
 * pager's scroll state is not idle.
 */
package notL.widgets.library.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * An underline under the current tab (the view's width split by the page count) that slides
 * with the page scroll, and passes the pager's page events on to its own listener.
 */
class UnderlinePageIndicatorEx(context: Context, attrs: AttributeSet?) : View(context, attrs),
    ViewPager.OnPageChangeListener {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF33B5E5.toInt() }
    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var fades = true
    private var scrolling = false
    private var currentPage = 0
    private var positionOffset = 0f

    fun setViewPager(pager: ViewPager) {
        // Detaches from any previous pager so its scrolling no longer moves this bar.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager.addOnPageChangeListener(this)
        currentPage = pager.currentItem
        positionOffset = 0f
        invalidate()
    }

    /** With true the line shows only while the pages move; with false it stays visible. */
    fun setFades(fades: Boolean) {
        this.fades = fades
        invalidate()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = viewPager?.adapter?.count ?: 0
        // Nothing is drawn without pages, which also keeps the division below from dividing by
        // zero.
        if (count == 0 || (fades && !scrolling)) return
        val pageWidth = (width - paddingLeft - paddingRight).toFloat() / count
        // For example, a width of 400 with no padding and 4 pages gives a pageWidth of 100. At
        // currentPage 1 with offset 0.5 the bar spans 150 to 250.
        val left = paddingLeft + pageWidth * (currentPage + positionOffset)
        canvas.drawRect(left, paddingTop.toFloat(), left + pageWidth, (height - paddingBottom).toFloat(), paint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        currentPage = position
        this.positionOffset = positionOffset
        invalidate()
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        // During a drag or settle, onPageScrolled already tracks the position. Resetting the
        // offset here would make the bar jump mid-scroll.
        if (!scrolling) {
            currentPage = position
            positionOffset = 0f
            invalidate()
        }
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Dragging and settling both count as scrolling, so with fades on the bar stays visible
        // until the pager is idle.
        scrolling = state != ViewPager.SCROLL_STATE_IDLE
        invalidate()
        listener?.onPageScrollStateChanged(state)
    }
}
