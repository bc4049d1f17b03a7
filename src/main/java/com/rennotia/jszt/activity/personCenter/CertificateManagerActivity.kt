package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.LinearLayout
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 类名称：我的 - 证书管理
 */
class CertificateManagerActivity : BaseActivity() {

    private lateinit var inspectionLl: LinearLayout
    private lateinit var patentLl: LinearLayout
    private lateinit var copyrightLl: LinearLayout

    override fun setLayoutId(): Int {
        return R.layout.activity_certificate
    }

    override fun initView() {
        inspectionLl = findViewById(R.id.inspection_ll)
        patentLl = findViewById(R.id.patent_ll)
        copyrightLl = findViewById(R.id.copyright_ll)
    }

    override fun initData() {
        titleTv?.text = "证书管理"

        // Clicks land in onClick, which dispatches on the row's view id.
        inspectionLl.setOnClickListener(this)
        patentLl.setOnClickListener(this)
        copyrightLl.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.inspection_ll -> {
                this.startActivity<InspectionReportActivity>()
            }
            R.id.patent_ll -> {
                startActivity(intentFor<PatentCertificateActivity>("type" to 1))
            }
            R.id.copyright_ll -> {
                startActivity(intentFor<PatentCertificateActivity>("type" to 2))
            }
        }
    }
}
