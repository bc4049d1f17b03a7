package notL.common.library.timer

import android.os.Handler
import android.view.View

/**
 * One countdown on one view: it ticks every interval until the absolute deadline (in
 * SystemClock.elapsedRealtime() time), then finishes. It runs on the given handler's thread.
 */
class CountDownTimers(private val handler: Handler, private val view: View, private val deadline: Long,
                      private val interval: Long, private val listener: OnCountDownListener) : Runnable {

    interface OnCountDownListener {

        fun onTick(view: View, millisUntilFinished: Long)

        fun onFinish(view: View)
    }

    fun start() {
        schedule()
    }

    override fun run() {
        val left = deadline - CountDownTask.now()
        if (left <= 0) {
            listener.onFinish(view)
        } else {
            listener.onTick(view, left)
            schedule()
        }
    }

    private fun schedule() {
        val left = deadline - CountDownTask.now()
        handler.postDelayed(this, if (left in 1 until interval) left else interval)
    }
}
