/*
 * Shows the splash screen, opens the Stomp connection and picks the next screen after a fixed
 * delay. A stored version code that differs from the installed one sends the user to the guide and
 * resets the user. Otherwise the user's status chooses between login and the main screen.
 * Navigation runs from a Timer, and onDestroy cancels it so leaving early starts nothing.
 */
package com.rennotia.jszt.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.githang.statusbar.StatusBarCompat
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.LoginActivity
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.CommonUtils
import com.rennotia.jszt.util.ShPUtils
import com.rennotia.jszt.viewmodel.user.UserViewModel
import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {

    private lateinit var userViewModel: UserViewModel
    /**
     * Delay in milliseconds before navigation.
     */
    private val delay = 2000L
    private var splashTimer: Timer? = null
    override fun setLayoutId(): Int = R.layout.activity_splash

    override fun initView() {
        //设置白色背景
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        val paint = findViewById<TextView>(R.id.splash_text_tv).paint
        paint.isFakeBoldText = true
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)

    }

    override fun initData() {
        JsztApplication.instance.initStompConnet()
        // Defaults to an empty string when nothing is stored, so a fresh install takes the guide
        // path; stored "5" against installed 6 also differs.
        val vCode = ShPUtils.init(this).get("versionCode","")
        val code:String = CommonUtils.getVersionCode(this).toString()
        if(vCode != code){
            // Clears the in-memory user before the stored version code is updated, so the guide
            // route starts with no status.
            BaseUserData.user = UserInfo()
            ShPUtils.init(this).put("versionCode",code)
            goToActivityDeLay(delay, GlideActivity::class.java)
        }else{
            if(BaseUserData.user.shStatus != "2"){
                goToActivityDeLay(delay, LoginActivity::class.java)
            }else{
                JsztApplication.instance.initStompConnet()
                goToActivityDeLay(delay, MainActivity::class.java)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling before the 2000 ms elapse drops the pending task, so no activity is launched
        // after this one is gone.
        splashTimer?.cancel()
        splashTimer = null
        super.onDestroy()
    }

    /**
     * Each call creates its own Timer and replaces splashTimer with it.
     */
    private fun goToActivityDeLay(timeToWait: Long, activity: Class<out Activity>) {

        val timer = Timer()
        // Keeps the reference so onDestroy can cancel the task.
        splashTimer = timer

        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs once, so the timer cancels itself and its background thread ends.
                timer.cancel()
                val intent = Intent(this@SplashActivity, activity)
                startActivity(intent)
                finish()
            }
        }, timeToWait)

    }
}
