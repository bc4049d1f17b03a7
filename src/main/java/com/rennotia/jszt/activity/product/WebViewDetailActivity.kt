/*
 * Shows a web page whose address and title come in as the intent extras "url" and "title", inside
 * a refresh layout with refresh and load-more both off. initView binds the views, configures that
 * layout and then calls loadData. onDestroy destroys the inner WebView.
 */
package com.rennotia.jszt.activity.product

import android.text.TextUtils
import androidx.core.widget.NestedScrollView
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.widget.jsbrowse.view.ProgressBarWebView
import notL.widgets.library.refreshlayout.XRefreshLayout

/**
 * web页面
 */
class WebViewDetailActivity :BaseActivity(){

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var webView: ProgressBarWebView
    private lateinit var scrollView: NestedScrollView
    /**
     * Stays empty when the "url" extra is missing, and then no page is loaded.
     */
    private var url=""

    override fun setLayoutId(): Int =R.layout.activity_web_view

    override fun initData() {

    }

    override fun initView() {
        refreshLayout=findViewById(R.id.id_refresh_view)
        webView=findViewById(R.id.id_web_view)
        scrollView=findViewById(R.id.id_scroll_view)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView,
                enableRefresh = false,
                enableLoadmore = false)
        loadData()
    }

    private fun loadData(){
        url=intent.getStringExtra("url")?:""
        // A missing "title" extra sets the title text to null.
        titleTv?.text=intent.getStringExtra("title")
        if(!TextUtils.isEmpty(url))
        {
            webView.loadUrl(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. skips destroy when the inner WebView is null.
        webView.webView?.destroy()
    }

}
