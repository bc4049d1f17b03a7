/*
 * Shows an about screen with a version label and three rows for rules, intro and privacy. initView
 * binds the rows, sets the title and makes the activity their click listener. onClick then maps
 * each row id to a screen: rules and intro open their own activities, and privacy opens
 * WebViewDetailActivity with "url" and "title" extras. initData has nothing to load.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.util.CommonUtils
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class AboutActivity : BaseActivity() {
    private lateinit var rulesLl: LinearLayout
    private lateinit var privacyLl: LinearLayout
    private lateinit var introLl: LinearLayout
    private lateinit var versionTv: TextView
    override fun setLayoutId(): Int = R.layout.activity_about


    override fun initView() {
        rulesLl = findViewById(R.id.rules_ll)
        privacyLl = findViewById(R.id.privacy_ll)
        introLl = findViewById(R.id.intro_ll)
        versionTv = findViewById(R.id.version_code_tv)
        titleTv?.text = resources.getText(R.string.about)
        // The version name comes from CommonUtils once, when the view is set up, and is shown
        // after a fixed prefix.
        versionTv.text = "版本号:${CommonUtils.getVerName(this)}"
        rulesLl.setOnClickListener(this)
        privacyLl.setOnClickListener(this)
        introLl.setOnClickListener(this)

    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id){
            R.id.rules_ll -> {
                startActivity<PlatformRulesActivity>()
            }
            R.id.intro_ll -> {
                startActivity<CompanyIntroActivity>()

            }

            R.id.privacy_ll -> {
                startActivity(intentFor<WebViewDetailActivity>("url" to "https://devops.company.example/privacy/", "title" to resources.getString(R.string.private_agreement)))

            }
        }
    }

    override fun initData() {

    }
}
