package com.rennotia.jszt

import android.app.Activity
import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** Runs the main looper (and with it the replies OkHttp hands back) until [done] holds. */
fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Waits for the next activity the app starts and returns its class name. */
fun nextStarted(timeoutMs: Long = 10_000): String {
    var name: String? = null
    waitFor("an activity to start", timeoutMs) {
        name = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
        name != null
    }
    return name!!
}

fun <T : Activity> T.click(id: Int) = apply { findViewById<android.view.View>(id).performClick() }
