/*
 * Lets a subclass close the activity with a rightward drag that starts within 20 dp of the
 * screen's left edge, once onActivityCreate has run. dispatchTouchEvent sees each gesture before
 * the views below it. A down near the edge starts tracking, and a mostly horizontal move past the
 * touch slop turns it into a drag that slides the content view. On release the content either
 * slides off and the activity finishes, or it slides back.
 */
package notL.widgets.library.swipeback

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.app.AppCompatActivity

/**
 * An activity that, once onActivityCreate() has run, can be closed by dragging from the left
 * edge of the screen to the right.
 */
open class SwipeBackActivity : AppCompatActivity() {

    private var swipeBackEnabled = false
    private var edgeSize = 0f
    private var touchSlop = 0
    private var tracking = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f

    /** Turns on the edge swipe; call after the content view is set. */
    protected open fun onActivityCreate() {
        swipeBackEnabled = true
        edgeSize = 20 * resources.displayMetrics.density
        touchSlop = ViewConfiguration.get(this).scaledTouchSlop
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeBackEnabled) return super.dispatchTouchEvent(ev)
        val content = findViewById<View>(android.R.id.content) ?: return super.dispatchTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                tracking = ev.rawX < edgeSize
                dragging = false
                downX = ev.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> if (tracking) {
                val dx = ev.rawX - downX
                // The drag starts only when the rightward offset exceeds the slop and is larger
                // than the vertical offset, so vertical scrolls that start at the edge stay with
                // the content.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.rawY - downY)) {
                    dragging = true
                    // The views below lose the gesture.
                    val cancel = MotionEvent.obtain(ev)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (dragging) {
                    // The offset is clamped at 0, so moving back past the start point never shifts
                    // the content left; returning true keeps these moves from the views.
                    content.translationX = Math.max(0f, dx)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                tracking = false
                // Past a third of the width the content slides fully off; a 360 px wide content
                // needs more than 120 px, otherwise it animates back to 0.
                if (content.translationX > content.width / 3f) {
                    content.animate().translationX(content.width.toFloat()).setDuration(200)
                        .withEndAction {
                            finish()
                            // Turns off the exit transition, since the content has already slid
                            // away.
                            overridePendingTransition(0, 0)
                        }
                } else {
                    content.animate().translationX(0f).setDuration(200)
                }
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
