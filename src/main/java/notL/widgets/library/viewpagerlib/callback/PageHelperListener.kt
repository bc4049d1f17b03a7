package notL.widgets.library.viewpagerlib.callback

import android.view.View

interface PageHelperListener<T> {

    /** Fills a page's inflated view with its data item. */
    fun getItemView(view: View, data: T?)
}
