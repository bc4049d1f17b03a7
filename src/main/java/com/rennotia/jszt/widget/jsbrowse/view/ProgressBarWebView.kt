/*
 * Stacks a horizontal progress bar above a WebView in a vertical LinearLayout and keeps the two in
 * step. The chrome client copies each progress report into the bar and hides the bar at 100.
 * loadUrl resets the bar to 0 and shows it before a load starts, so a new page never begins under
 * a full bar left from the previous one.
 */
package com.rennotia.jszt.widget.jsbrowse.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar

/**
 * A WebView under a thin progress bar. The bar follows the page's load progress and hides when
 * the page has loaded; links open inside the view.
 */
class ProgressBarWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val innerWebView = WebView(context)

    val webView: WebView?
        get() = innerWebView

    init {
        orientation = VERTICAL
        progressBar.max = 100
        // Converts two density-independent pixels to pixels; for example, 6 px on a density-3
        // screen.
        val barHeight = (2 * resources.displayMetrics.density).toInt()
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, barHeight))
        addView(innerWebView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        innerWebView.settings.javaScriptEnabled = true
        innerWebView.webViewClient = WebViewClient()
        innerWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // Hiding depends on progress alone, so a reload that starts again below 100 shows
                // the bar again.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
    }

    fun loadUrl(url: String) {
        progressBar.progress = 0
        progressBar.visibility = View.VISIBLE
        innerWebView.loadUrl(url)
    }
}
