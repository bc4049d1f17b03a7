package com.rennotia.jszt.activity.government

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.rennotia.jszt.R
import com.rennotia.jszt.activity.newItem

import notL.common.library.util.ActivityManager
import notL.widgets.library.pagerbottomtabstrip.NavigationController
import notL.widgets.library.pagerbottomtabstrip.PageNavigationView
import notL.widgets.library.pagerbottomtabstrip.listener.OnTabItemSelectedListener

import org.jetbrains.anko.startActivity

/**
 * Main screen of the government role, opened after login and from the splash screen. Its bottom strip is
 * MainActivity's: 审核 opens the product audit list GoverProductAudit (as MainActivity's round tab opens a screen),
 * 我的 shows GoverCenterFragment in the container.
 */
class GoverMainActivity : AppCompatActivity() {

    private lateinit var mNavigationController: NavigationController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Paired with popActivity in onDestroy, so finishAllActivity and finishActivity reach it.
        ActivityManager.pushActivity(this)

        // After a recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.id_container, GoverCenterFragment())
                .commitAllowingStateLoss()
        }

        mNavigationController = findViewById<PageNavigationView>(R.id.id_bottom_container).custom()
            .addItem(newItem(R.mipmap.ic_relevance_normal, R.mipmap.ic_relevance_select, getString(R.string.tab_audit)))
            .addItem(newItem(R.mipmap.ic_my_normal, R.mipmap.ic_my_select, getString(R.string.tab_personal_center)))
            .build()
        mNavigationController.setSelect(TAB_CENTER)
        mNavigationController.addTabItemSelectedListener(object : OnTabItemSelectedListener {
            override fun onSelected(index: Int, old: Int) {
                if (index == TAB_AUDIT) startActivity<GoverProductAudit>()
            }

            override fun onRepeat(index: Int) {
                if (index == TAB_AUDIT) startActivity<GoverProductAudit>()
            }
        })
    }

    /** Back from the audit list, 我的 is highlighted again. */
    override fun onResume() {
        super.onResume()
        mNavigationController.setSelect(TAB_CENTER)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.popActivity(this)
    }

    companion object {
        private const val TAB_AUDIT = 0
        private const val TAB_CENTER = 1
    }
}
