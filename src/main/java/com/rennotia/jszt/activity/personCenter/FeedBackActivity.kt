/*
 * Shows the feedback layout with a title from a string resource; it loads no data, and clicks
 * reach only BaseActivity's onClick because the when block below has no branches.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View

import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity

class FeedBackActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun initView() {
        titleTv?.text = this@FeedBackActivity.resources.getText(R.string.feed_back_name)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {

        }
    }
}
