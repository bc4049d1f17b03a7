/*
 * Lets a ViewPager's swiping be switched off at runtime by refusing touch events, while
 * programmatic page changes still work.
 */
package notL.widgets.library.pageindicator

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** A ViewPager whose swiping can be turned off; setCurrentItem keeps working. */
class ViewPagerIsEnableSliding(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var slidingEnabled = true

    fun setSlidingEnabled(enabled: Boolean) {
        slidingEnabled = enabled
    }

    /**
     * When disabled, both methods return false, so the pager neither steals touches from its
     * children nor consumes them itself.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = slidingEnabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = slidingEnabled && super.onTouchEvent(ev)
}
