/*
 * Builds the bottom-navigation layout with Anko: a TabHost whose vertical layout holds a zero-size
 * tabcontent frame, a pager that fills the spare height, a thin divider and the tab strip. The
 * android.R ids tabhost, tabs and tabcontent are the ones TabHost looks up during setup, so they
 * must stay as they are. Each new instance is stored in the companion, so it holds the one built
 * last.
 */
package com.rennotia.jszt.widget.tabhost

import android.content.Context
import android.view.ViewManager
import com.rennotia.jszt.R
import kotlin.properties.Delegates
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.tabHost
import org.jetbrains.anko.tabWidget
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 *
 * description: 底部导航栏(Tabhost+ViewPager) 布局
 *
 */
class UITabhost : AnkoComponent<Any> {

    // kotlin 中使用全局静态变量
    companion object {
       /**
        * Delegates.notNull throws if read before any UITabhost has been constructed.
        */
       var instance: UITabhost by Delegates.notNull()
    }
    init{
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        tabHost {
            id = android.R.id.tabhost
            verticalLayout {
                id = R.id.anxin_tab_layout
                // TabHost requires this frame, but with zero size and weight the pages are shown
                // by the pager instead.
                frameLayout { id = android.R.id.tabcontent; }.lparams {
                    width = 0
                    height = 0
                    weight = 0f
                }

                viewPagerIsEnableSliding(ui.ctx) {
                    id = R.id.anxin_tab_viewpager
                }.lparams(width = matchParent, height = dip(0)) {
                    // A height of 0 with weight 1 gives the pager whatever height the divider and
                    // tab strip leave.
                    weight = 1f
                }

                // ViewPager 与 Tab 之间的分割线
                view {
                    id = R.id.anxin_tab_split_line
                    backgroundColor = resources.getColor(R.color.bg_edt)
                }.lparams (width = matchParent, height = dip(0.4f)){
                    topMargin = dip(0)
                }

                tabWidget {
                    id = android.R.id.tabs
                    backgroundColor = resources.getColor(R.color.white_grey)
                }.lparams(width = matchParent, height = wrapContent) {
                    // wrapContent with weight 0 keeps the tab strip at its natural height at the
                    // bottom.
                    weight = 0f
                }
            }
        }
    }

    /**
     * Anko factory so the custom pager can be declared in the DSL like the built-in views; theme 0
     * adds no theme wrapper.
     */
    inline fun ViewManager.viewPagerIsEnableSliding(context: Context, init: ViewPagerIsEnableSliding.() -> Unit): ViewPagerIsEnableSliding = ankoView({ ViewPagerIsEnableSliding(context, null) }, theme = 0, init = init)
}
