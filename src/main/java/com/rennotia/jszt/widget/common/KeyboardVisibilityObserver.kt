/*
 * Tracks the soft keyboard across the app once init has registered the lifecycle callbacks. Each
 * resume attaches a global-layout listener to the activity's decor view, and each pause removes
 * it, so only the foreground window is measured. The listener compares the visible display frame
 * with the decor height and posts an event only when the state flips. The flag is shared by all
 * activities, so a screen resumed after the keyboard was seen open starts from "open" until its
 * own layout says otherwise.
 */
package com.rennotia.jszt.widget.common

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewTreeObserver

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rennotia.jszt.model.KeyboardVisibleEvent

/**
 * Watches the resumed activity's window and posts KeyboardVisibleEvent(true) when the soft
 * keyboard opens and KeyboardVisibleEvent(false) when it closes.
 */
class KeyboardVisibilityObserver private constructor() : Application.ActivityLifecycleCallbacks {

    private var keyboardVisible = false
    /**
     * Keyed by activity, so onActivityPaused removes exactly the listener that onActivityResumed
     * added.
     */
    private val layoutListeners = HashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>()

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        val decor = activity.window.decorView
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            decor.getWindowVisibleDisplayFrame(visible)
            // A gap under a quarter of the window is the navigation bar, not a keyboard.
            val shown = decor.height - visible.bottom > decor.height / 4
            if (shown != keyboardVisible) {
                keyboardVisible = shown
                LiveEventBus.get(KeyboardVisibleEvent::class.java).post(KeyboardVisibleEvent(shown))
            }
        }
        layoutListeners[activity] = listener
        decor.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun onActivityPaused(activity: Activity) {
        layoutListeners.remove(activity)?.let {
            activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private val instance = KeyboardVisibilityObserver()

        @JvmStatic
        fun getInstance(): KeyboardVisibilityObserver = instance
    }
}
