package notL.widgets.library.banner.listener

import android.view.View

/** Told which page of a Banner was tapped, with the page's view. */
interface OnBannerListener {
    fun OnBannerClick(position: Int, view: View)
}
