/*
 * Applies one fixed setup to either of two pull-to-refresh widgets and returns the same widget it
 * was given. Both functions build new header and footer views from the context, then set the
 * refresh and load-more switches from the caller's flags. A null widget turns every call into a
 * no-op, and null is returned.
 */
package com.rennotia.jszt.util

import android.content.Context
import android.graphics.Color
import android.view.View
import com.rennotia.jszt.R
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.refreshlayout.footer.LoadingView
import notL.widgets.library.refreshlayout.header.SinaRefreshView
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator
import notL.widgets.library.refreshlayout.processor.RefreshProcessor
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.classics.ClassicsFooter
import notL.widgets.library.refreshlayout.smart.classics.ClassicsHeader

object ViewsUtil {

    /**
     * 初始化 XRefreshLayout
     */
    fun initXRefreshLayout(context: Context, refreshView: XRefreshLayout?,
                           targetView: View?, enableRefresh: Boolean, enableLoadmore: Boolean): XRefreshLayout? {
        // The decorator is built from the layout's own cp before the gesture detector is started.
        // The safe call covers the whole assignment, so when refreshView is null the right-hand
        // side is never evaluated.
        refreshView?.decorator = OverScrollDecorator(refreshView.cp,
            RefreshProcessor(refreshView.cp))
        refreshView?.initGestureDetector()
        refreshView?.setTargetView(targetView)
        refreshView?.setEnableLoadmore(enableLoadmore)
        refreshView?.setEnableRefresh(enableRefresh)
        //header view
        val headerView = SinaRefreshView(context)
        headerView.setArrowResource(R.drawable.default_ptr_rotate)
        headerView.setTextColor(Color.BLACK)
        refreshView?.headerView = headerView
        //bottom view
        val footView = LoadingView(context)
        refreshView?.bottomView = footView
        // Overscroll display is switched off at both the top and the bottom edge.
        refreshView?.setOverScrollTopShow(false)
        refreshView?.setOverScrollBottomShow(false)
        return refreshView
    }


    /**
     * 初始化 SmartRefreshLayout
     */
    fun initSmartRefreshLayout(context: Context, refreshView: RefreshLayout?,
                               targetView: View?, enableRefresh: Boolean, enableLoadmore: Boolean): RefreshLayout? {
        val headerView = ClassicsHeader(context)
        headerView.setEnableLastTime(false)
        val footView = ClassicsFooter(context)
        refreshView?.setRefreshHeader(headerView)
        refreshView?.setRefreshFooter(footView)
        refreshView?.setEnableLoadMore(enableLoadmore)
        refreshView?.setEnableRefresh(enableRefresh)
        // Load-more stays off while the content is shorter than the view, and auto load-more is
        // also disabled below, so loading more needs an explicit pull.
        refreshView?.setEnableLoadMoreWhenContentNotFull(false)
        // These settings give a 550 ms rebound, a header height of 100, and a maximum drag rate of
        // 2 for both the header and the footer.
        refreshView?.setReboundDuration(550)
        refreshView?.setHeaderHeight(100f)
        refreshView?.setHeaderMaxDragRate(2f)
        refreshView?.setFooterMaxDragRate(2f)
        refreshView?.setEnableAutoLoadMore(false)
        return refreshView
    }


}
