package notL.widgets.library.indicatordialog

import android.app.Activity

/**
 * Sizes of the system bars for an activity.
 */
class SystemBarConfig(activity: Activity) {

    /** Height in px of the system navigation bar, 0 where the system declares none. */
    val navigationBarHeight: Int

    init {
        val res = activity.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        navigationBarHeight = if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
