/*
 * Keeps a process-wide stack of activities in a synchronized linked list, where the most recently
 * pushed entry counts as the top. Callers push an activity when it starts and pop it when it goes
 * away; the finish methods both drop the entry and call finish on the activity. Lookups by class
 * compare the exact runtime class, so subclasses never match.
 */
package notL.common.library.util

import android.app.Activity

import java.util.Collections
import java.util.LinkedList

object ActivityManager {
    /**
     * Single calls on this list are synchronized, but a size check followed by a get is only
     * atomic inside synchronized(mActivities), as in getBaseActivity.
     */
    private val mActivities: MutableList<Activity> = Collections.synchronizedList(LinkedList())

    fun addActivity(activity: Activity) {
        pushActivity(activity)
    }

    fun pushActivity(activity: Activity) {
        mActivities.add(activity)
    }

    fun popActivity(activity: Activity) {
        mActivities.remove(activity)
    }

    fun currentActivity(): Activity? {
        return if (mActivities.isNotEmpty()) {
            mActivities[mActivities.size - 1]
        } else {
            null
        }
    }

    fun finishCurrentActivity() {
        if (mActivities.isNotEmpty()) {
            // The top of the stack is the last index, so with three entries this is index 2.
            val activity = mActivities[mActivities.size - 1]
            finishActivity(activity)
        }
    }

    fun finishActivity(activity: Activity) {
        if (mActivities.isNotEmpty()) {
            mActivities.remove(activity)
            activity.finish()
        }
    }

    fun finishActivity(cls: Class<*>) {
        if (mActivities.isNotEmpty()) {
            // filter copies the matches into a new list first, so the removals done by
            // finishActivity do not change the collection being looped over.
            val destination = mActivities.filter {
                it.javaClass == cls
            }
            for (e in destination) {
                finishActivity(e)
            }
        }
    }

    fun findActivity(cls: Class<*>): Activity? {
        var targetActivity: Activity? = null
        // Iteration starts at the bottom, so when several instances of the class exist this
        // returns the oldest one.
        for (activity in mActivities) {
            if (activity.javaClass == cls) {
                targetActivity = activity
                break
            }
        }
        return targetActivity
    }

    //获取当前Activity（堆栈中最后一个压入的）
    fun getTopActivity(): Activity? = getBaseActivity()

    //获得当前栈顶Activity的类名

    val topActivityName: String?
        get() {
            val baseActivity = getBaseActivity()
            return baseActivity?.javaClass?.name
        }

    private fun getBaseActivity(): Activity? {
        synchronized(mActivities) {
            val size = mActivities.size - 1
            if (size < 0) {
                return null
            }
            return mActivities[size]

        }
    }

    fun finishAllActivity() {
        for (activity in mActivities) {
            activity.finish()
        }
        // Clearing happens only after every activity has been told to finish, so the stack is
        // empty afterwards.
        mActivities.clear()
    }

    fun appExit() {
        try {
            finishAllActivity()
        } catch (e: Exception) {
        }

    }
}
