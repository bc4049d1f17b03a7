package notL.common.library.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View

/**
 * Runs countdowns on the main thread; cancel stops all of them.
 */
class CountDownTask {

    companion object {
        internal fun now(): Long = SystemClock.elapsedRealtime()
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * The clock that deadlines are given in.
     */
    fun elapsedRealtime(): Long = now()

    /**
     * The first onTick comes one interval from now; onFinish comes at the deadline.
     */
    fun until(view: View, deadline: Long, interval: Long, listener: CountDownTimers.OnCountDownListener) {
        CountDownTimers(handler, view, deadline, interval, listener).start()
    }

    fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }
}
