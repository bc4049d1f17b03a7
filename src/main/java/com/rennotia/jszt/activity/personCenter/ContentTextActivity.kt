/*
 * Shows one static text page picked by the "type" intent extra. initView fills the title, the body
 * text and, in one case, an image. For 2 and 3, the app version name from CommonUtils is put in
 * front of different string resources. A missing or unmatched value leaves the views as the layout
 * defines them.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.util.CommonUtils

class ContentTextActivity : BaseActivity() {

    private lateinit var idImageView: ImageView
    private lateinit var idTextView: TextView

    override fun setLayoutId(): Int {
        return R.layout.activity_text_content
    }

    override fun initView() {
        idImageView = findViewById(R.id.id_image_view)
        idTextView = findViewById(R.id.id_text_view)
        // "type" selects the content shown: 1 company intro, 2 and 3 function intros
        val type = intent?.getStringExtra("type")
        // getStringExtra yields null when the extra is absent, and null matches none of the
        // branches.
        if (type == "1") {
            // The image is made visible only here, so types 2 and 3 keep the layout's default
            // visibility.
            idImageView.visibility = View.VISIBLE
            idImageView.setImageDrawable(
                ContextCompat.getDrawable(this, R.mipmap.company_img)
            )
            idTextView.text = resources.getText(R.string.company_intro_detail)
            titleTv?.text = "公司介绍"
        } else if (intent?.getStringExtra("type") == "2") {
                titleTv?.text = "功能介绍"
               // The version name is joined directly to the resource text with nothing between
               // them.
               idTextView.text = "版本号:" + CommonUtils.getVerName(this) + "" + resources.getText(R.string.function_instro)
        } else if (intent?.getStringExtra("type") == "3") {
            titleTv?.text = "功能介绍"
            idTextView.text = "版本号:" + CommonUtils.getVerName(this) + "" + resources.getText(R.string.function_instro_gover)
        }
    }

    override fun initData() {
    }
}
