/*
 * Links a TabHost and a ViewPager over one list of fragments, so tapping a tab moves the pager and
 * swiping the pager selects the tab. The pager calls instantiateItem for each page, which adds the
 * fragment to the activity's fragment manager if needed, forces that transaction to run at once,
 * then attaches the fragment's view to the pager container. onPageSelected moves the TabHost and
 * notifies the fragment and the activity, while onTabChanged pushes the TabHost's current index
 * back to the pager. buildTabSpec must be called once per fragment, in list order, because tab
 * index and page position are treated as the same number.
 */
package com.rennotia.jszt.widget.tabhost

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TabHost
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding

class BaseTabHostAdapter() : PagerAdapter(), TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, Parcelable {


    private var mTabHost: TabHost? = null
    private var mViewPager: ViewPagerIsEnableSliding? = null
    /**
     * Page order; position n in getCount, instantiateItem and onPageSelected is also tab index n.
     */
    private var mFragments: ArrayList<Fragment>? = null
    private var mContext: Context? = null

    private var mFragmentManager: FragmentManager? = null

    /**
     * Holds only the transaction most recently begun in instantiateItem.
     */
    private var mFragmentTransaction: FragmentTransaction? = null

    private var tabChangedListenerInActivity: IOnTabChangedListenerInActivity? = null

    /**
     * Reads nothing from the parcel and writeToParcel writes nothing, so an adapter built here has
     * every field null.
     */
    constructor(parcel: Parcel) : this()

    constructor(context: Context, tabHost: TabHost, fragments: ArrayList<Fragment>, viewPager: ViewPagerIsEnableSliding) : this() {
        this.mContext = context
        this.mTabHost = tabHost
        this.mFragments = fragments
        this.mViewPager = viewPager
        try {
            // If the context is not a FragmentActivity the exception is caught and the manager
            // stays null.
            mFragmentManager = (context as FragmentActivity).supportFragmentManager
        } catch (e: Exception) {
        }
        // This cast is not caught, so the context must implement IOnTabChangedListenerInActivity
        // or construction throws.
        tabChangedListenerInActivity = context as IOnTabChangedListenerInActivity
    }


    /**
     * Pages are keyed by the fragment's root view, which is what instantiateItem returns.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return mFragments!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = mFragments!![position]
        // Example: the first visit to position 1 adds fragment 1 under its simple class name and
        // runs the commit at once; a later visit skips straight to the view check below.
        if (!fragment.isAdded) {
            mFragmentTransaction = mFragmentManager!!.beginTransaction()
            if (mFragmentTransaction != null) {
                mFragmentTransaction!!.add(fragment, fragment.javaClass.simpleName)
            }
            if (mFragmentTransaction != null) {
                mFragmentTransaction!!.commit()
            }

            // 调用上面一句代码后，fragment 不会立即添加到对应的Activity ，被添加到View后，还无法在外部直接使用 对应的Activity.
            // 增加以下代码，只有使 mFragmentTransaction 事务立即提交，fragment 添加到对应的Activity .
            if (mFragmentManager != null) {
                mFragmentManager!!.executePendingTransactions()
            }
        }

        // destroyItem removes nothing, so a revisited page's view is still attached, and adding a
        // view that already has a parent would throw.
        if (fragment.view?.parent == null) {
            container.addView(fragment.view)
        }
        // requireView throws if the fragment has not created its view.
        return fragment.requireView()
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // When the index changes, setCurrentTab fires onTabChanged, which sets the pager to this
        // same position, so both widgets settle on one index.
        mTabHost!!.setCurrentTab(position)
        val currentFragment = mFragments!![position]
        currentFragment.onPause()

        if (currentFragment.isAdded) {
            currentFragment.onResume()
        }

        if (currentFragment is IOnTabChangedListenerInFragment) {
            (currentFragment as IOnTabChangedListenerInFragment).onTabChanged()
        }

        // The fragment is notified first, then the activity receives the position.
        if (tabChangedListenerInActivity != null) {
            tabChangedListenerInActivity!!.onTabChanged(position)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    // 提供空白的 Tab 内容视图，页面内容由 ViewPager 展示
    class DummyTabFactory(context: Context) : TabHost.TabContentFactory {
        var context: Context? = context

        override fun createTabContent(tag: String?): View {
            // A zero minimum size keeps the placeholder content from taking space in the
            // tabcontent frame.
            val v = View(context)
            v.minimumWidth = 0
            v.minimumHeight = 0
            return v
        }
    }

    /**
     * The order of calls decides each tab's index, which must match the fragment's position in the
     * list.
     */
    fun buildTabSpec(tag: String, tabIndicator: View) {
        //  Tab标签的名字和视图定义
        val tabSpec = mTabHost!!.newTabSpec(tag).setIndicator(tabIndicator)
        tabSpec.setContent(DummyTabFactory(mContext!!))
        mTabHost!!.addTab(tabSpec)
    }

    override fun onTabChanged(tabId: String?) {
        // Uses the current index rather than tabId, so tags only need to be unique for the
        // TabHost.
        val position = mTabHost!!.currentTab
        mViewPager!!.setCurrentItem(position)
    }

    companion object CREATOR : Parcelable.Creator<BaseTabHostAdapter> {
        override fun createFromParcel(parcel: Parcel): BaseTabHostAdapter {
            return BaseTabHostAdapter(parcel)
        }

        override fun newArray(size: Int): Array<BaseTabHostAdapter?> {
            return arrayOfNulls(size)
        }
    }


}
