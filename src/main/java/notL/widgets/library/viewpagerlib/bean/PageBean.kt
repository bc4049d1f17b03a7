package notL.widgets.library.viewpagerlib.bean

import android.view.View
import notL.widgets.library.viewpagerlib.indicator.TransIndicator

/** What GlideViewPager shows: the page data, the indicator and the view for the last page. */
class PageBean private constructor(
    internal val datas: List<Any?>,
    internal val indicator: TransIndicator?,
    internal val openView: View?
) {

    class Builder<T> {
        private var datas: List<T> = emptyList()
        private var indicator: TransIndicator? = null
        private var openView: View? = null

        fun data(list: List<T>): Builder<T> {
            datas = list
            return this
        }

        fun indicator(ind: TransIndicator): Builder<T> {
            indicator = ind
            return this
        }

        /** Shown only on the last page, e.g. the "enter" button of a guide. */
        fun openView(view: View): Builder<T> {
            openView = view
            return this
        }

        fun builder(): PageBean = PageBean(datas, indicator, openView)
    }
}
