/*
 * Lists two agreement entries. Tapping either one opens WebViewDetailActivity with a fixed URL and
 * a title from string resources, passed as the "url" and "title" extras. The click listeners are
 * attached in initData, so the rows respond only after initView has bound them and initData has
 * run.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.LinearLayout

import com.rennotia.jszt.R
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.common.BaseActivity

import org.jetbrains.anko.intentFor

class PlatformRulesActivity : BaseActivity() {

    private lateinit var serviceLl: LinearLayout
    private lateinit var authorLl: LinearLayout

    override fun setLayoutId(): Int {
        return R.layout.activity_rules
    }

    override fun initView() {
        serviceLl = findViewById(R.id.service_ll)
        authorLl = findViewById(R.id.author_ll)
    }

    override fun initData() {
        titleTv?.text = "协议与规则"

        // The activity itself is the listener for both rows, and onClick tells them apart by view
        // id.
        serviceLl.setOnClickListener(this)
        authorLl.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.service_ll -> {
                // 服务协议的链接
                val url = "https://portal.example/agreement/"
                // intentFor puts each pair into the Intent as an extra, so WebViewDetailActivity
                // must read the same "url" and "title" keys.
                this.startActivity(
                        this.intentFor<WebViewDetailActivity>(
                                "url" to url,
                                "title" to resources.getString(R.string.service_agreement)
                        )
                )
            }
            // This branch matches the service branch except for its URL and title resource.
            R.id.author_ll -> {
                // 生产授权的链接
                val url = "https://portal.example/production/"
                this.startActivity(
                        this.intentFor<WebViewDetailActivity>(
                                "url" to url,
                                "title" to this@PlatformRulesActivity.resources.getString(R.string.production_auth)
                        )
                )
            }
        }
    }

}
