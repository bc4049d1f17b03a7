/*
 * Builds a ViewPager from a PageBean. An adapter inflates layoutId for each data item and hands
 * the view to the listener to fill. The optional indicator is bound to the pager, and the optional
 * open view is visible only while the last page is current. The adapter must be set before
 * bindViewPager runs, because that call reads its count. Each call to setPageListener adds one
 * more page listener for the open view.
 */
package notL.widgets.library.viewpagerlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.viewpagerlib.bean.PageBean
import notL.widgets.library.viewpagerlib.callback.PageHelperListener

/** Guide pages: one inflated page per data item, an indicator, and an open view on the last page. */
class GlideViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /** The open view's animation, kept while it is hidden (a running animation would still draw it). */
    private var hiddenAnimation: Animation? = null

    fun <T> setPageListener(bean: PageBean, layoutId: Int, listener: PageHelperListener<T>) {
        val datas = bean.datas
        adapter = object : PagerAdapter() {
            override fun getCount(): Int = datas.size

            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = LayoutInflater.from(container.context).inflate(layoutId, container, false)
                @Suppress("UNCHECKED_CAST")
                listener.getItemView(view, datas[position] as T?)
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        bean.indicator?.bindViewPager(this)
        val openView = bean.openView ?: return
        // Sets the starting state before any page change. With empty data, datas.size - 1 is -1,
        // so the view stays hidden.
        showOpenView(openView, currentItem == datas.size - 1)
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showOpenView(openView, position == datas.size - 1)
            }
        })
    }

    private fun showOpenView(view: View, show: Boolean) {
        if (show) {
            view.visibility = VISIBLE
            hiddenAnimation?.let { view.startAnimation(it) }
            hiddenAnimation = null
        } else {
            // The running animation is kept so it can start again when the last page returns.
            if (view.animation != null) {
                hiddenAnimation = view.animation
                view.clearAnimation()
            }
            view.visibility = GONE
        }
    }
}
