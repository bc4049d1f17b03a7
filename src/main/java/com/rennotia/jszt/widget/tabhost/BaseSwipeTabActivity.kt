/*
 * Builds a tabbed screen on a swipe-back activity, where a TabHost and a ViewPager share one
 * BaseTabHostAdapter. That adapter serves as the pager adapter, the page-change listener and the
 * tab-change listener. onCreate picks a layout from the subclass's setMode() and collects
 * fragments, titles and icons from the abstract setters. initUI then looks up the views and wires
 * the adapter, and initTabHost builds one indicator view per title and selects tab 0. The public
 * setters dereference views with !!, so they work only after onCreate has run initUI.
 */
package com.rennotia.jszt.widget.tabhost

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TabWidget

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.rennotia.jszt.R

import java.util.ArrayList

import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding
import notL.widgets.library.swipeback.SwipeBackActivity

import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * [SwipeBackActivity] + [TabHost] + [ViewPager]
 */
abstract class BaseSwipeTabActivity : SwipeBackActivity() {
    /**
     * Overwritten in onCreate by setMode(); the default only matters before that call.
     */
    private var mode: Mode = Mode.TITLE_ICON

    var actionBar: View ?= null
    private var mUnderlinePageIndicator: UnderlinePageIndicatorEx ?= null
    private var mViewpager: ViewPagerIsEnableSliding ?= null
    private var mTabHost: TabHost ?= null
    private var mTabWidget: TabWidget ?= null
    private var mTabHostAdapter: BaseTabHostAdapter ?= null
    private var mCurrentTabPosition: Int = 0
    private var mFragments: ArrayList<Fragment> ?= null
    private var mTitles: Array<String> ?= null
    private var mIcons: IntArray ?= null
    /**
     * Prefix for tab spec tags; tab i gets "tab" + (i+1), so three titles give "tab1", "tab2" and
     * "tab3".
     */
    private val TAG_TABHOST: String = "tab"
    private var tabIndicator: LinearLayout ?= null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mode must be read first, because it decides which layout is inflated and which branches
        // initUI and addTabs take.
        mode = setMode()

        if (mode == Mode.TITLE_ICON) {
            UITabhost().setContentView(this)
        } else if (mode == Mode.TITLE_UNDER_LINE) {
            UITabhostUnderLine().setContentView(this)
        }


        // Data is gathered after the content view exists but before initUI, which passes
        // mFragments to the adapter constructor.
        mFragments = setTabFragments()
        mTitles = setTabHostTitles()
        mIcons = setTabHostIcons()

        this.onActivityCreate()

        // initUI must run before initTabHost, since addTabs calls buildTabSpec on the adapter
        // created there.
        initUI()
        initTabHost()
        afterOnCreate()
    }

    /**
     * 按模式初始化控件和监听器
     */
    private fun initUI() {
        // Both branches wire the same adapter into the ViewPager and the TabHost; the underline
        // branch also finds the action bar and binds the indicator to the pager.
        when (mode) {
            Mode.TITLE_ICON -> {
                mViewpager = findViewById(R.id.anxin_tab_viewpager) as ViewPagerIsEnableSliding
                mTabHost = findViewById(android.R.id.tabhost) as TabHost
                // TabHost.setup() is required before tabs can be added to a TabHost that was found
                // by id.
                mTabHost!!.setup()
                mTabWidget = findViewById(android.R.id.tabs) as TabWidget
                mTabWidget!!.setStripEnabled(false)

                mTabWidget?.dividerDrawable = null
                mTabHostAdapter = BaseTabHostAdapter(this, mTabHost!!, mFragments!!, mViewpager!!)

                mViewpager?.adapter = mTabHostAdapter
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)

                mTabHost?.setOnTabChangedListener(mTabHostAdapter)
            }
            Mode.TITLE_UNDER_LINE -> {
                actionBar = findViewById(R.id.anxin_tab_actionbar)
                mUnderlinePageIndicator = findViewById(R.id.anxin_tab_under_line_indicator) as UnderlinePageIndicatorEx
                mViewpager = findViewById(R.id.anxin_tab_viewpager) as ViewPagerIsEnableSliding
                mTabHost = findViewById(android.R.id.tabhost) as TabHost
                mTabHost!!.setup()
                mTabWidget = findViewById(android.R.id.tabs) as TabWidget
                mTabWidget!!.setStripEnabled(false)
                mTabHostAdapter = BaseTabHostAdapter(this, mTabHost!!, mFragments!!, mViewpager!!)

                mViewpager?.adapter = mTabHostAdapter
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)

                mTabHost?.setOnTabChangedListener(mTabHostAdapter)

                mUnderlinePageIndicator?.setViewPager(mViewpager!!)
                mUnderlinePageIndicator?.setFades(false)
                // The indicator also gets the adapter as its page change listener, in addition to
                // the listener added to the pager above.
                mUnderlinePageIndicator?.setOnPageChangeListener(mTabHostAdapter!!)
            }
            else -> {}
        }
    }

    private fun initTabHost() {

        // Each title needs a matching fragment; for example, three fragments with two titles throw
        // here before any tab is built.
        if (mFragments!!.size != mTitles!!.size)
            throw IllegalStateException("Fragments and titles must be the same")

        addTabs()
        // Tab 0 is selected only after every tab spec exists.
        setCurrentTab(0)
    }

    private fun addTabs() {
        // Builds one indicator per title; in TITLE_ICON mode, mIcons needs at least as many
        // entries as mTitles, or mIcons!![index] throws.
        for (i in 0 until mTitles!!.size) {
            if (mode == Mode.TITLE_ICON) {
                tabIndicator = initTabView(i)
            } else if (mode == Mode.TITLE_UNDER_LINE) {
                tabIndicator = initTabViewUnderLine(i)
            }
            mTabHostAdapter!!.buildTabSpec(TAG_TABHOST + (i + 1).toString(), tabIndicator!!)
        }
        // Notifies the pager adapter once, after all specs are built.
        mTabHostAdapter!!.notifyDataSetChanged()
    }

    private fun initTabViewUnderLine(index: Int): LinearLayout {
        return UI {
            verticalLayout {
                relativeLayout {
                    textView {
                        // Title ids are 10 + index, so three tabs get 10, 11 and 12.
                        id = 10 + index
                        text = mTitles!![index]
                        textSize = 15f
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(3)
                        centerInParent()
                    }
                }.lparams(width = wrapContent, height = dip(38)) {
                    weight = 1f
                    gravity = Gravity.CENTER
                }

            }
        }.view as LinearLayout
    }

    private fun initTabView(index: Int): LinearLayout {
        return UI {
            verticalLayout {
                relativeLayout {
                    imageView {
                        // Image ids start at 1; with three titles, tab 0 gets image id 1 and text
                        // id 3 + 0 = 3, and the text is placed below id 1.
                        id = 1 + index
                        setBackgroundResource(mIcons!![index])
                    }.lparams(width = dip(26), height = dip(26)) {
                        topMargin = dip(8)
                        alignParentTop()
                        centerHorizontally()
                    }

                    textView {
                        id = mTitles!!.size + index
                        text = mTitles!![index]
                        textSize = 13f
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(3)
                        centerHorizontally()
                        // Must match the image id set above so that the title sits under the icon.
                        below (1 + index)
                    }
                }.lparams(width = wrapContent, height = dip(62)) {
                    weight = 1f
                    gravity = Gravity.CENTER
                }

            }
        }.view as LinearLayout
    }


    fun getViewPager(): ViewPagerIsEnableSliding {
        return mViewpager!!
    }

    /**
     * Stores the position and switches the TabHost, whose tab-change listener is the shared
     * adapter.
     */
    fun setCurrentTab(index: Int) {
        mCurrentTabPosition = index
        mTabHost!!.currentTab = index
    }

    /**
     * Sets the pager's offscreenPageLimit; call it only after onCreate, because mViewpager is
     * dereferenced with !!.
     */
    fun setOffScreenPageLimit(limit: Int) {
        mViewpager!!.offscreenPageLimit = limit
    }

    fun setTabSlidingEnable(isSliding: Boolean) {
        mViewpager!!.setSlidingEnabled(isSliding)
    }

    /**
     * Called once, at the start of onCreate, to choose the layout.
     */
    protected abstract fun setMode(): Mode
    protected abstract fun setTabFragments(): ArrayList<Fragment>
    protected abstract fun setTabHostTitles(): Array<String>
    protected abstract fun setTabHostIcons(): IntArray
    /**
     * Runs last in onCreate, after the tabs are added and tab 0 is selected.
     */
    protected abstract fun afterOnCreate()

    /**
     * 这是Tab的模式，图标+文字/纯文字/滑动条跟随/纯图标
     */
    enum class Mode {
        // Only TITLE_ICON and TITLE_UNDER_LINE have branches in onCreate, initUI and addTabs.
        TITLE_ONLY,
        TITLE_ICON,
        ICON,
        TITLE_UNDER_LINE
    }
}
