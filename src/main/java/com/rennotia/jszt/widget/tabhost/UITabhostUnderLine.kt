/*
 * Builds a white tab screen with Anko. A vertical column holds a shared action bar above a
 * TabHost. Inside the TabHost, a second column stacks the tab strip, a 3dp underline page
 * indicator, a thin divider, a weighted ViewPager and a zero-size tab content frame. The framework
 * ids tabhost, tabs and tabcontent are the ones TabHost looks up among its children during setup.
 * The app ids let callers find the indicator, divider and pager after inflation. Each new instance
 * also stores itself in the companion's instance property.
 */
package com.rennotia.jszt.widget.tabhost

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import com.rennotia.jszt.R
import com.rennotia.jszt.widget.layout.UICommonViews
import notL.widgets.library.pageindicator.UnderlinePageIndicatorEx
import notL.widgets.library.pageindicator.ViewPagerIsEnableSliding
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.tabHost
import org.jetbrains.anko.tabWidget
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import kotlin.properties.Delegates

@Suppress("NAME_SHADOWING", "RemoveExplicitTypeArguments", "LocalVariableName", "UNUSED_ANONYMOUS_PARAMETER")
class UITabhostUnderLine : AnkoComponent<Any> {

    init {
        // Every construction overwrites the shared reference, so it always points at the most
        // recently created component.
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View {

        return with(ui) {

            verticalLayout {
                backgroundColor = Color.WHITE

                val actionBar = UICommonViews.actionBar(context)
                actionBar.id = R.id.anxin_tab_actionbar
                addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

                tabHost {
                    id = android.R.id.tabhost
                    backgroundColor = Color.WHITE

                    verticalLayout {
                        id = R.id.anxin_tab_layout
                        tabWidget {
                            id = android.R.id.tabs
                            backgroundColor = Color.WHITE
                        }.lparams(matchParent, wrapContent) {
                            // A zero weight keeps the tab strip at its wrap-content height,
                            // leaving all spare height to the pager.
                            weight = 0f
                        }

                        val ctx = ui.ctx
                        underlinePageIndicatorEx(ctx) {
                            id = R.id.anxin_tab_under_line_indicator
                            backgroundColor = Color.WHITE

                            // The padding insets the 3dp-tall underline track by 3dp on each side.
                            leftPadding = dip(3)
                            rightPadding = dip(3)
                        }.lparams(matchParent, dip(3))

                        view {
                            id = R.id.anxin_tab_split_line
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(1.2F)) {
                        }

                        // The pager is built with the AnkoContext's context, not the parent's wrapped one
                        val ctx1 = ui.ctx
                        viewPagerIsEnableSliding(ctx1) {
                            id = R.id.anxin_tab_viewpager
                        }.lparams(matchParent, dip(0)) {
                            // A 0dp height with weight 1 gives the pager whatever the other rows
                            // leave; for example, 600dp of column minus the tab strip, 3dp and
                            // 1.2dp.
                            weight = 1f
                        }

                        frameLayout {
                            // TabHost needs a child with this id, and the 0x0 size keeps it from
                            // taking any space.
                            id = android.R.id.tabcontent
                        }.lparams(0, 0) {
                            weight = 0f
                        }
                    }
                }.lparams(matchParent, wrapContent) {
                }
            }
        }
    }

    private inline fun ViewManager.viewPagerIsEnableSliding(context: Context, init: ViewPagerIsEnableSliding.() -> Unit): ViewPagerIsEnableSliding {
        // ankoView creates the view from the factory, applies no theme override (0), adds it to
        // the receiving ViewManager and then runs init on it.
        return ankoView({ ViewPagerIsEnableSliding(context, null) }, 0, init)
    }

    private inline fun ViewManager.underlinePageIndicatorEx(context: Context, init: UnderlinePageIndicatorEx.() -> Unit): UnderlinePageIndicatorEx {
        return ankoView({ UnderlinePageIndicatorEx(context, null) }, 0, init)
    }

    companion object {
        /**
         * Reading this before any instance has been constructed throws IllegalStateException.
         */
        var instance: UITabhostUnderLine by Delegates.notNull()
    }


}
