/*
 * Builds a list screen with Anko: a pull-to-refresh layout wraps a RecyclerView, and a loading
 * spinner and an empty-state block (image plus text) are centred over it in one relative layout.
 * The class keeps each child's id in a field so code that uses the built view can find those
 * children. Each construction also stores itself in the companion's instance. Nothing in this
 * class changes visibility, so the spinner and the empty block both start out showing.
 */
package com.rennotia.jszt.widget.layout

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewManager

import androidx.recyclerview.widget.RecyclerView

import com.rennotia.jszt.R

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.image
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UICommonNewRecycler : AnkoComponent<Any> {
    val id_recyclerview : Int
    val id_refresh_view : Int
    val id_loading : Int
    val id_empty_layout : Int
    val id_empty_image : Int
    val id_empty_data : Int

    init {
        // Each new instance replaces the one stored before it, and reading instance before any
        // construction throws IllegalStateException.
        instance = this
        // The ids come from R.id and are the same on every instance, so callers can look the
        // views up by these fields.
        this.id_recyclerview = R.id.anxin_recyclerView
        this.id_refresh_view = R.id.refreshLayout
        this.id_loading = R.id.loadingDialog
        this.id_empty_layout = R.id.emptyLayout
        this.id_empty_image = R.id.emptyImage
        this.id_empty_data = R.id.emptyData
    }

    /**
     * Children of the relative layout are drawn in the order they are added, so the spinner and
     * then the empty block are drawn on top of the refresh layout.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout  {
            relativeLayout {
                xRefreshLayout(ui.ctx) {
                    id = id_refresh_view  // 控件id
                    recyclerView(ui.ctx) {
                        id = id_recyclerview // 控件id
                        overScrollMode = View. OVER_SCROLL_NEVER //设置滚动到头没有回弹效果
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent)
                loading(ui.ctx) {
                    id = id_loading  // 控件id
                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                }.lparams(width = wrapContent, height = wrapContent) {
                    // Without this rule the spinner would sit at the top left of the relative
                    // layout.
                    centerInParent()
                }
                verticalLayout {
                    id = id_empty_layout
                    gravity = Gravity.CENTER
                    imageView {
                        id = id_empty_image
                        image = resources.getDrawable(R.mipmap.ic_empty)//设置没数据的图片
                    }.lparams(width = dip(100), height = dip(100))
                    textView {
                        id = id_empty_data
                        textColor = resources.getColor(R.color.grey_main)
                        textSize = 13f
                        text = resources.getText(R.string.no_data)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(width = matchParent, height = wrapContent) {
                        topMargin = dip(14)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    centerInParent()
                }
            }.lparams(width = matchParent, height = wrapContent)
        }
    }

    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // ankoView creates the view from the factory, runs init on it, and adds it to this
        // ViewManager; theme 0 adds no theme wrapper.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0) { init() }
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0) { init() }
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit):AVLoadingIndicatorView {
        // The style is passed as the third constructor argument, so the spinner takes its size
        // from that style unless init sets it.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0) { init() }
    }

    companion object {
        /**
         * notNull lets instance stay unset until the first init block runs, without making it a
         * nullable type.
         */
        var instance: UICommonNewRecycler by Delegates.notNull()
    }
}
