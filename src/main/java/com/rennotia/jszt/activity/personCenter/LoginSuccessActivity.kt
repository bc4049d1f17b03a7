/*
 * Shows a login-success screen with its title set in code. Tapping the submit_action view opens
 * LoginActivity through Anko's startActivity, and this activity is not finished, so it stays on
 * the back stack.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.TextView

import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity

import org.jetbrains.anko.startActivity

class LoginSuccessActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_login_success
    }

    override fun initView() {
        titleTv?.text = "登录成功"
        this.findViewById<TextView>(R.id.submit_action).also {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity<LoginActivity>()
                }
            })
        }
    }

    override fun initData() {
    }
}
