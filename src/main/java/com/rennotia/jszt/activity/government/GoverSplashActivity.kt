/*
 * Shows a splash screen for a fixed delay, then opens GoverLoginActivity when the stored user
 * token is empty or GoverMainActivity otherwise, and finishes itself. Both paths schedule a
 * one-shot Timer and keep it in splashTimer, so onDestroy can cancel it if the activity goes away
 * first.
 */
package com.rennotia.jszt.activity.government

import android.text.TextUtils
import android.widget.TextView

import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData

import java.util.Timer
import java.util.TimerTask

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class GoverSplashActivity : BaseActivity() {

    /**
     * Delay in milliseconds before leaving the splash screen.
     */
    private val delay = 3000.toLong()
    private var splashTimer: Timer? = null
    override fun setLayoutId() = R.layout.activity_gover_splash


    override fun initView() {
        val tp = findViewById<TextView>(R.id.splash_text_tv).paint
        tp.isFakeBoldText = true

        // TextUtils.isEmpty treats both a null and an empty token as logged out.
        if (TextUtils.isEmpty(BaseUserData.user.token))
            goToLoginDeLay(delay)
        else
            goToMainDeLay(delay)
    }

    override fun initData() {

    }

    /**
     * Cancelling here drops a pending navigation, so a destroyed splash does not start the next
     * screen.
     */
    override fun onDestroy() {
        splashTimer?.cancel()
        splashTimer = null
        super.onDestroy()
    }

    private fun goToLoginDeLay(timeToWait: Long) {
        val timer = Timer()
        splashTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's own thread; cancelling lets that thread end after
                // this single run.
                timer.cancel()
                startActivity(intentFor<GoverLoginActivity>("" to false))
                finish()
            }
        }, timeToWait)
    }

    private fun goToMainDeLay(timeToWait: Long) {
        val timer = Timer()
        splashTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                startActivity<GoverMainActivity>()
                finish()
            }
        }, timeToWait)
    }
}
