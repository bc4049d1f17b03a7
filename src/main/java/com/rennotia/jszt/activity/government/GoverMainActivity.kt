package com.rennotia.jszt.activity.government

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.rennotia.jszt.R

import notL.common.library.util.ActivityManager

/**
 * Main screen of the government role, opened after login and from the splash screen. It shows
 * GoverCenterFragment in its container, as MainActivity shows its fragments.
 */
class GoverMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gover_main)
        // Paired with popActivity in onDestroy, so finishAllActivity and finishActivity reach it.
        ActivityManager.pushActivity(this)

        // After a recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.id_container, GoverCenterFragment())
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.popActivity(this)
    }
}
