/*
 * Hosts a set of fragments in a ViewPager kept in step with a TabHost, with the tab header chosen
 * by a mode that subclasses pick. onCreate drives a fixed sequence: the subclass hooks supply
 * mode, fragments, titles and icons, an Anko layout for the mode is inflated, initUI finds the
 * views and wires one BaseTabHostAdapter to both the pager and the TabHost, and initTabHost builds
 * one indicator per title. The fragment, title and icon fields are filled only by onCreate, so the
 * public helpers that use the pager or TabHost work only after onCreate's initUI and initTabHost.
 */
package com.rennotia.jszt.widget.tabhost

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.githang.statusbar.StatusBarCompat
import com.rennotia.jszt.R

import java.util.ArrayList

import notL.common.library.Rom
import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding

import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.imageView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

abstract class BaseTabActivity : AppCompatActivity() {

    /**
     * Prefix for tab spec tags; addTabs appends the 1-based tab number, so the first tab's tag is
     * "tab1".
     */
    private val TAG_TABHOST = "tab"

    private var mCurrentTabPosition = 0 // 当前tab所在的位置
    protected var mFragments: ArrayList<Fragment>? = null
    protected var mTitles: Array<String>? = null
    protected var mIcons: Array<Int>? = null
    private var mViewpager: ViewPagerIsEnableSliding? = null
    private var mTabHost: TabHost? = null
    var mTabWidget: TabWidget? = null
    /**
     * One adapter serves as pager adapter, page change listener and tab change listener, so pager
     * and TabHost events reach the same object.
     */
    protected var mTabHostAdapter: BaseTabHostAdapter? = null
    private var tabIndicator: LinearLayout? = null
    /**
     * Filled only in the underline modes, one entry per tab in creation order, so titlesView[i] is
     * tab i's title.
     */
    var titlesView = ArrayList<TextView>()
    private var mUnderlinePageIndicator: UnderlinePageIndicatorEx? = null
    var actionBar: View? = null
    var viewLine: View? = null
    /**
     * Replaced by setMode() in onCreate before any layout or view lookup, since every later step
     * branches on it.
     */
    private var mode: Mode = Mode.TITLE_ICON

    /**
     * TITLE_ICON uses the icon-over-title layout; both underline modes share one layout, and
     * TITLE_UNDER_LINE_NONE hides the underline indicator.
     */
    enum class Mode {
        TITLE_ONLY, TITLE_ICON, ICON, TITLE_UNDER_LINE, TITLE_UNDER_LINE_NONE
    }

    protected abstract fun beforeOnCreate()
    protected abstract fun setMode(): Mode // 设置tab模式
    protected abstract fun setTabFragments(): ArrayList<Fragment>
    protected abstract fun setTabHostTitles(): Array<String>?
    protected abstract fun setTabHostIcons(): Array<Int>?
    protected abstract fun afterOnCreate()


    /**
     * Runs the subclass hooks in a fixed order: beforeOnCreate first, then the mode, then the
     * data, and afterOnCreate last, when views, adapter and tabs all exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeOnCreate()
        mode = setMode()
        when (mode) {
            Mode.TITLE_ONLY -> {
            }
            Mode.TITLE_ICON -> {
                UITabhost().setContentView(this)
            }
            Mode.ICON -> {
            }
            Mode.TITLE_UNDER_LINE, Mode.TITLE_UNDER_LINE_NONE -> {
                UITabhostUnderLine().setContentView(this)
            }
        }
        // Fragments, titles and icons must be set before initUI, which passes mFragments to the
        // adapter, and before initTabHost, which reads titles and icons.
        mFragments = setTabFragments()
        mTitles = setTabHostTitles()
        mIcons = setTabHostIcons()
        initUI()
        initTabHost()

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.colorPrimaryDark))
        // Makes the status bar translucent and fits system windows only on Vivo devices running
        // API 21 or 22.
        if (Rom.isVivo() && Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 21) {
            StatusBarCompat.setTranslucent(window, true)
            StatusBarCompat.setFitsSystemWindows(window, true)
        }


        afterOnCreate()
    }

    /**
     * 按tab模式查找控件并绑定ViewPager与TabHost
     */
    protected fun initUI() {
        // The view ids looked up here come from the Anko layout set in onCreate, so initUI must
        // run after that layout is inflated.
        when (mode) {
            Mode.TITLE_ONLY -> {
            }
            Mode.TITLE_ICON -> {
                mViewpager = find(R.id.anxin_tab_viewpager)
                mTabHost = find(android.R.id.tabhost)
                // TabHost.setup() has to be called on a TabHost found by id before tabs are added
                // to it.
                mTabHost?.setup()
                mTabWidget = find(android.R.id.tabs) //init tidwidget
                mTabWidget?.setStripEnabled(false) //不启用条纹，这样就不会在选择条目时出现指示灯
                mTabWidget?.setDividerDrawable(null) //去除选项中的竖线

                mTabWidget?.backgroundColor = ContextCompat.getColor(this, R.color.main_tab_bg)
                mTabHostAdapter = BaseTabHostAdapter(this, mTabHost!!, mFragments!!, mViewpager!!)
                mViewpager?.adapter = mTabHostAdapter
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)
            }
            Mode.ICON -> {
            }
            Mode.TITLE_UNDER_LINE -> {
                actionBar = find(R.id.anxin_tab_actionbar)
                mUnderlinePageIndicator = find(R.id.anxin_tab_under_line_indicator)
                mViewpager = find(R.id.anxin_tab_viewpager)
                mTabHost = find(android.R.id.tabhost)
                mTabHost?.setup()

                mTabWidget = find(android.R.id.tabs) //init tidwidget
                mTabWidget?.setStripEnabled(false) //不启用条纹，这样就不会在选择条目时出现指示灯
                mTabWidget?.setDividerDrawable(null) //去除选项中的竖线
                mTabWidget?.backgroundColor = ContextCompat.getColor(this, R.color.main_tab_bg)

                mTabHostAdapter = BaseTabHostAdapter(this, mTabHost!!, mFragments!!, mViewpager!!)
                mViewpager?.adapter = mTabHostAdapter
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)

                // The indicator follows the pager and forwards page changes to the adapter.
                if (mUnderlinePageIndicator != null) {
                    mUnderlinePageIndicator!!.setViewPager(mViewpager!!)
                    mUnderlinePageIndicator!!.setFades(false)
                    mUnderlinePageIndicator!!.setOnPageChangeListener(mTabHostAdapter!!)
                }
            }
            Mode.TITLE_UNDER_LINE_NONE -> {
                actionBar = find(R.id.anxin_tab_actionbar)
                mUnderlinePageIndicator = find(R.id.anxin_tab_under_line_indicator)
                mViewpager = find(R.id.anxin_tab_viewpager)
                mTabHost = find(android.R.id.tabhost)
                // The split line is found only in this mode, so hideSplitLine has an effect only
                // here.
                viewLine = find(R.id.anxin_tab_split_line)
                mTabHost?.setup()

                mTabWidget = find(android.R.id.tabs) //init tidwidget
                mTabWidget?.backgroundColor = ContextCompat.getColor(this, R.color.main_tab_bg)
                mTabWidget?.setStripEnabled(false) //不启用条纹，这样就不会在选择条目时出现指示灯
                mTabWidget?.setDividerDrawable(null) //去除选项中的竖线

                mTabHostAdapter = BaseTabHostAdapter(this, mTabHost!!, mFragments!!, mViewpager!!)
                mViewpager?.adapter = mTabHostAdapter
                mViewpager?.addOnPageChangeListener(mTabHostAdapter!!)
                mTabHost?.setOnTabChangedListener(mTabHostAdapter)

                if (mUnderlinePageIndicator != null) {
                    // Hidden but still bound to the pager and adapter.
                    mUnderlinePageIndicator?.visibility = View.GONE
                    mUnderlinePageIndicator?.setViewPager(mViewpager!!)
                    mUnderlinePageIndicator?.setFades(false)
                    mUnderlinePageIndicator?.setOnPageChangeListener(mTabHostAdapter!!)
                }
            }
        }
    }

    /**
     * Does nothing unless the mode is TITLE_UNDER_LINE_NONE, since viewLine stays null otherwise.
     */
    fun hideSplitLine() {
        viewLine?.visibility = View.GONE
    }

    /**
     * 初始化tab 头
     */
    protected fun initTabHost() {
        try {
            // The sizes are compared as nullable values, so 4 fragments with 3 titles, or
            // fragments with a null titles array, throw here before any tab is added.
            if (mFragments?.size != mTitles?.size) {
                throw IllegalStateException("Fragments and titles must be the same")
            }
            addTabs()
            // Selects the first tab only after all tab specs exist.
            setCurrentTab(0)
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * 按标题数量为每个tab创建指示视图
     */
    private fun addTabs() {
        // One tab per title; the indicator is rebuilt each pass and handed to the adapter with tag
        // "tab1", "tab2" and so on.
        for (index in mTitles!!.indices) {


            // 设置tab头
            when (mode) {
                Mode.TITLE_ONLY -> {
                }
                Mode.TITLE_ICON -> {
                    tabIndicator = initTabView(index)
                }
                Mode.ICON -> {
                }
                Mode.TITLE_UNDER_LINE, Mode.TITLE_UNDER_LINE_NONE -> {
                    tabIndicator = initTabViewUnderLine(index)
                }
            }
            mTabHostAdapter?.buildTabSpec(TAG_TABHOST + (index + 1), tabIndicator!!)
        }
        // Called once after every spec is built, so the pager sees the full tab count.
        mTabHostAdapter?.notifyDataSetChanged()
    }

    /**
     * 仅含标题的tab视图
     */
    private fun initTabViewUnderLine(index: Int): LinearLayout {
        // Builds a detached view through Anko's UI and casts its root, the verticalLayout, to
        // LinearLayout.
        return this@BaseTabActivity.UI {
            verticalLayout {
                relativeLayout {
                    textView {
                        // Id is index + 10, e.g. 12 for the third tab.
                        id = index + 10
                        text = mTitles!![index]
                        textSize = 14f

                        gravity = Gravity.CENTER
                        // The selector gives the title a different color per view state, such as
                        // selected.
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                        // Records the text view so subclasses can restyle tab titles later.
                        titlesView.add(this)
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(3)
                        centerInParent()
                    }
                }.lparams {
                    // Weight 1 makes the header fill the tab slot, with 11dp above and below.
                    weight = 1f
                    topMargin = dip(11)
                    bottomMargin = dip(11)
                    gravity = Gravity.CENTER
                }
            }
        }.view as LinearLayout
    }


    /**
     * 图标在上、标题在下的tab视图
     */
    private fun initTabView(index: Int): LinearLayout {
        return this@BaseTabActivity.UI {
            verticalLayout {
                relativeLayout {
                    imageView {
                        // Icon id is index + 1, which the title below references.
                        id = index + 1
                        // Uses mIcons[index] as the icon, so the icon array needs at least as many
                        // entries as titles.
                        backgroundResource = mIcons!![index]

                    }.lparams(width = dip(26), height = dip(26)) {
                        topMargin = dip(6)
                        alignParentTop()
                        centerHorizontally()
                    }
                    textView {
                        // Title id is title count + index; with 4 titles the third tab gets icon
                        // id 3 and title id 6.
                        id = mTitles?.size!! + index
                        text = mTitles!![index]
                        textSize = 13f
                        setTextColor(context.resources.getColorStateList(R.color.tab_font_selector))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(5)
                        centerHorizontally()
                        // Anchors the title under this tab's icon inside the same RelativeLayout.
                        below(index + 1)
                    }
                }.lparams(width = wrapContent, height = dip(62)) {
                    weight = 1f
                    gravity = Gravity.CENTER
                }
            }
        }.view as LinearLayout
    }


    /**
     * Valid only after initUI has found the pager; before that the non-null assertion throws.
     */
    fun getViewPager(): ViewPagerIsEnableSliding {
        return mViewpager!!
    }

    /**
     * 设置checked的tab位置
     */
    fun setCurrentTab(index: Int) {
        // Stores the position, then lets the TabHost change the selection and call its tab change
        // listener.
        mCurrentTabPosition = index
        mTabHost!!.setCurrentTab(index)
    }

    /**
     * 设置viewpage的缓存页面个数
     */
    fun setOffScreenPageLimit(limit: Int) {
        // Number of pages kept alive on each side of the current one.
        mViewpager!!.offscreenPageLimit = limit
    }

    /**
     * 是否允许viewpage滑动
     */
    fun setTabSlidingEnable(isSliding: Boolean) {
        mViewpager!!.setSlidingEnabled(isSliding)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops the references to the tab title views when the activity is destroyed.
        titlesView.clear()
    }
}
