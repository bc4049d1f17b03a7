/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS code, then types
 * a new password twice along with that code. The phone field is checked on every edit, and once a
 * number passes Util.isMobileNO, a registration lookup through UserViewModel decides whether the
 * SMS-code button stays enabled. Requesting a code starts a 60-second countdown on that button and
 * locks the phone field until it ends. Submitting checks the fields locally, hashes the password,
 * and on success stores a UserInfo in BaseUserData.user and closes the screen. Each server call
 * returns LiveData observed against this activity, where an AnyInfoModel carries the reply and an
 * Exception means the server could not be reached.
 */
package com.rennotia.jszt.activity.personCenter

import android.app.Application
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.hyb.library.PreventKeyboardBlockUtil
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.EditPasswordFilter
import com.rennotia.jszt.widget.common.LengthFilter

import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers
import notL.common.library.util.Base64Utils
import notL.common.library.util.MD5Utils
import notL.common.library.util.Util

/**
 * 忘记密码
 */
class ForgetPasswordActivity : BaseActivity(), NetworkInstable {

    private lateinit var passwordEt: EditText
    private lateinit var phoneEt: EditText
    private lateinit var submitTv: TextView
    private lateinit var confirmPasswordEt: EditText
    private lateinit var smsCodeEt: EditText
    private lateinit var smsCodeTv: TextView
    /**
     * Assigned in initView; every network method checks it for null and quietly does nothing if it
     * is still null.
     */
    private var userViewModel: UserViewModel? = null
    private lateinit var forgetNameEnTv: TextView
    private lateinit var phoneHintTv: TextView
    private lateinit var backTv: TextView
    private lateinit var attachView: View
    /**
     * Drives the SMS button countdown; cancelled in onDestroy so ticks stop touching views once
     * the activity is gone.
     */
    private val countDownTask = CountDownTask()

    override fun setLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initView() {
        passwordEt = findViewById(R.id.password_et)
        phoneEt = findViewById(R.id.phone_et)
        submitTv = findViewById(R.id.submit_action)
        submitTv.paint.isFakeBoldText = true
        confirmPasswordEt = findViewById(R.id.confirm_password_et)

        smsCodeEt = findViewById(R.id.ver_code_et)
        smsCodeTv = findViewById(R.id.sms_code_tv)
        forgetNameEnTv = findViewById(R.id.forget_name_en)
        phoneHintTv = findViewById(R.id.phone_hint_tv)
        backTv = findViewById(R.id.back_tv)
        attachView = findViewById(R.id.attach_view)
        // Calling create on the factory builds a new instance directly instead of fetching one
        // from this activity's ViewModelStore, so it is not kept across a recreation of the
        // activity.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(applicationContext as Application)
            .create(UserViewModel::class.java)
    }

    override fun initData() {
        submitTv.setOnClickListener(this)
        smsCodeTv.setOnClickListener(this)
        backTv.setOnClickListener(this)
        titleTv?.setText(resources.getText(R.string.forget_password_lbl))
        // Prefills the number passed by the caller under the "phone" extra; the cursor is then
        // moved to the end of that text.
        phoneEt.setText(intent?.getStringExtra("phone"))
        phoneEt.setSelection(phoneEt.text.toString().length)
        // Assigning filters replaces whatever filters the field had, so each field ends up with
        // exactly the chain given here.
        phoneEt.filters = arrayOf<InputFilter>(LengthFilter(this, 11))

        // Password and confirmation get the same filter chain, so whatever one accepts the other
        // accepts too, and the equality check in userForgetPassword compares like with like.
        passwordEt.filters = arrayOf<InputFilter>(
            EditPasswordFilter(BaseActivity.instance),
            EditEmojiFilter(this),
            LengthFilter(this, 16)
        )


        confirmPasswordEt.filters = arrayOf<InputFilter>(
            EditPasswordFilter(BaseActivity.instance),
            EditEmojiFilter(this),
            LengthFilter(this, 16)
        )
        phoneEt.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs after every edit: an empty or malformed number shows the matching hint and
            // greys and disables the SMS button; a valid number hides the hint, enables the button
            // and starts a registration lookup.
            override fun afterTextChanged(s: Editable?) {
                val phoneNum = phoneEt.text.toString().trim()
                if (TextUtils.isEmpty(phoneNum)) {
                    setViewWithStatus(resources.getText(R.string.input_phone_lbl), R.color.silver_gray, false, View.VISIBLE)
                    return
                }
                if (!Util.isMobileNO(phoneNum)) {
                    setViewWithStatus(resources.getText(R.string.input_phone_faile), R.color.silver_gray, false, View.VISIBLE)
                    return
                }
                // The button is enabled before the lookup answers; isPhoneRegister may disable it
                // again if the number turns out not to be registered.
                setViewWithStatus("", R.color.dark_red, true, View.GONE)
                isPhoneRegister()
            }
        })
        // The watcher is attached after the prefill at setText, so the prefilled number never
        // reaches it; this repeats the valid-number branch for that initial value.
        if (Util.isMobileNO(phoneEt.text.toString().trim())) {
            setViewWithStatus("", R.color.dark_red, true, View.GONE)
            isPhoneRegister()
        }
        // letterSpacing exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            forgetNameEnTv.letterSpacing = 0.3F
        }
        setFullScreen()
    }


    /**
     * Each call attaches a new observer to the LiveData returned for the current number, tied to
     * this activity's lifecycle; data is read as a Boolean meaning the number is registered.
     */
    private fun isPhoneRegister() {
        if (userViewModel != null) {
            val isRegister = userViewModel!!.loadPhoneRegister(phoneEt.text.toString().trim())
            isRegister?.observe(this, object : Observer<Any?> {
                override fun onChanged(anyInfoModel: Any?) {
                    if (anyInfoModel is AnyInfoModel) {
                        if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            val isSignUp = anyInfoModel.data as Boolean
                            // An unregistered number shows a hint and disables the SMS button, so
                            // no code can be requested for it.
                            if (!isSignUp) {
                                setViewWithStatus(
                                    "\u624b\u673a\u53f7\u7801\u6ca1\u6ce8\u518c,\u8bf7\u5148\u53bb\u6ce8\u518c",
                                    R.color.silver_gray,
                                    false,
                                    View.VISIBLE
                                )
                            } else {
                                setViewWithStatus("", R.color.dark_red, true, View.GONE)
                            }
                        } else {
                            var msg = anyInfoModel.msg
                            // Falls back to the generic data_exception text when the server sends
                            // no message.
                            msg = msg ?: resources.getString(R.string.data_exception)
                            Toast.makeText(this@ForgetPasswordActivity, msg, Toast.LENGTH_SHORT)
                                .show()
                        }
                    } else if (anyInfoModel is Exception) {
                        // An Exception delivered through the LiveData is treated as a lost
                        // connection; values of any other type are ignored.
                        val internetNotice = resources.getString(R.string.disconnect_server)
                        Toast.makeText(this@ForgetPasswordActivity, internetNotice, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause keeps the keyboard helper active
        // only while the screen is in the foreground, with attachView given as its button view.
        val preventKeyboardBlockUtil = PreventKeyboardBlockUtil.getInstance(this)
        preventKeyboardBlockUtil.setBtnView(attachView).register()

    }

    override fun onPause() {
        super.onPause()
        PreventKeyboardBlockUtil.getInstance(this).unRegister()
    }

    override fun onDestroy() {
        // Stops the countdown before the base class tears the activity down.
        countDownTask.cancel()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // The base class sees every click first; the when then routes by view id, and both
        // sms_code_tv and refresh_iv lead to getSmsCode.
        super.onClick(v)
        val id = v?.id
        when (id) {
            R.id.back_tv -> finish()
            R.id.submit_action -> userForgetPassword()
            R.id.sms_code_tv, R.id.refresh_iv -> getSmsCode()
        }
    }

    /**
     * 用户忘記密碼
     */
    private fun userForgetPassword() {
        // Checks run in a fixed order of phone empty, phone format, password rule, match, then
        // code present; the first failure shows its toast and stops without any request.
        val password = passwordEt.text.toString()
        val confirmPassword = confirmPasswordEt.text.toString()
        val phoneNum = phoneEt.text.toString()
        val validateCode = smsCodeEt.text.toString()
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, R.string.input_phone_lbl, Toast.LENGTH_SHORT).show()
            return
        }
        if (!Util.isMobileNO(phoneNum)) {
            Toast.makeText(this, R.string.input_phone_faile, Toast.LENGTH_SHORT).show()
            return
        }
        if (!Util.isPassword(password)) {
            Toast.makeText(this, R.string.pwd_input_limit, Toast.LENGTH_SHORT).show()
            return
        }
        if (password != confirmPassword) {
            Toast.makeText(this, R.string.passwowrd_not_agree, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(this, R.string.input_validate_code, Toast.LENGTH_SHORT).show()
            return
        }
        // The password is sent as the Base64 of its MD5 string; a null MD5 result falls back to ""
        // so encode always receives a non-null value.
        val passwordEnp = Base64Utils.encode(MD5Utils.encode(password) ?: "")
        if (userViewModel != null) {
            val respForgetPassword =
                userViewModel!!.loadUserForgetPassword(phoneNum, passwordEnp, validateCode, sessionId ?: "")
            respForgetPassword?.observe(this, object : Observer<Any?> {
                override fun onChanged(anyInfoModel: Any?) {
                    if (anyInfoModel is AnyInfoModel) {
                        // On success, data is taken as the token, the phone text as the user id,
                        // and the resulting UserInfo replaces BaseUserData.user before the server
                        // message is shown.
                        if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            finish()
                            val userInfo = UserInfo()
                            userInfo.token = anyInfoModel.data as String?
                            userInfo.userId = phoneEt.text.toString()
                            BaseUserData.user = userInfo
                            finish()
                            Toast.makeText(this@ForgetPasswordActivity,
                                anyInfoModel.msg ?: "", Toast.LENGTH_SHORT).show()
                        } else {
                            // A missing server message falls back to data_exception, as in
                            // isPhoneRegister.
                            var msg = anyInfoModel.msg
                            msg = msg ?: resources.getString(R.string.data_exception)
                            Toast.makeText(this@ForgetPasswordActivity, msg, Toast.LENGTH_SHORT).show()
                        }
                    } else if (anyInfoModel is java.lang.Exception) {
                        val internetNotice = resources.getString(R.string.disconnect_server)
                        Toast.makeText(this@ForgetPasswordActivity, internetNotice, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
        }
    }

    /**
     * Sent with the reset request in userForgetPassword.
     */
    private var sessionId: String? = null

    /**
     * 獲取短信驗證碼
     */
    private fun getSmsCode() {
        // Uses the same phone checks as submit; only a successful reply starts the countdown,
        // while a failed one shows the server message, or an empty toast when there is none.
        val phoneNum = phoneEt.text.toString()
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, R.string.input_phone_lbl, Toast.LENGTH_SHORT).show()
            return
        }
        if (!Util.isMobileNO(phoneNum)) {
            Toast.makeText(this, R.string.input_phone_faile, Toast.LENGTH_SHORT).show()
            return
        }
        if (!Util.isMobileNO(phoneNum)) {
            Toast.makeText(this, R.string.input_phone_faile, Toast.LENGTH_SHORT).show()
            return
        }
        if (userViewModel != null) {
            val liveData = userViewModel!!.loadSmsCode(phoneNum)
            liveData?.observe(this, object : Observer<Any?> {
                override fun onChanged(model: Any?) {
                    if (model is AnyInfoModel) {
                        if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            setSmsViewWithDownTask()
                        } else {
                            ToastUtils.show(this@ForgetPasswordActivity, model.msg ?: "")
                        }
                    } else if (model is java.lang.Exception) {
                        val internetNotice = resources.getString(R.string.disconnect_server)
                        Toast.makeText(this@ForgetPasswordActivity, internetNotice, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            })
        }
    }

    /**
     * Shared helper for the phone hint and SMS button: msg and visibility drive the hint, resId
     * colours the button, isClick sets both clickable and enabled, and the button label is reset
     * to get_msg_code.
     */
    private fun setViewWithStatus(msg: CharSequence, resId: Int, isClick: Boolean, visibility: Int) {
        phoneHintTv.text = msg
        phoneHintTv.visibility = visibility
        smsCodeTv.setTextColor(
            ContextCompat.getColor(
                BaseActivity.instance,
                resId
            )
        )
        smsCodeTv.isClickable = isClick
        smsCodeTv.isEnabled = isClick
        smsCodeTv.text = resources.getString(R.string.get_msg_code)
    }

    /**
     * 开启计时器
     */
    private fun setSmsViewWithDownTask() {
        // Greys the button and locks the phone field so the number cannot change while the code
        // sent to it is pending.
        smsCodeTv.setTextColor(
            ContextCompat.getColor(
                BaseActivity.instance,
                R.color.silver_gray
            )
        )
        phoneEt.setTextColor(ContextCompat.getColor(this, R.color.silver_gray))
        phoneEt.isClickable = false
        phoneEt.isEnabled = false
        smsCodeTv.isClickable = false
        // The end time is 60 000 ms after now on countDownTask's own clock, with a tick every 1
        // 000 ms.
        countDownTask.until(
            smsCodeTv,
            countDownTask.elapsedRealtime() + 60 * 1000,
            1000,
            object : CountDownTimers.OnCountDownListener {
                override fun onTick(view: View, millisUntilFinished: Long) {
                    // Integer division truncates, e.g. 45 300 ms left shows "45秒".
                    smsCodeTv.text = "${(millisUntilFinished / 1000).toInt()}秒"
                }

                // Restores the button label and the red colours and unlocks the phone field,
                // undoing setSmsViewWithDownTask.
                override fun onFinish(view: View) {
                    smsCodeTv.isClickable = true
                    smsCodeTv.text = resources.getString(R.string.get_msg_code)
                    smsCodeTv.setTextColor(
                        ContextCompat.getColor(
                            BaseActivity.instance,
                            R.color.dark_red
                        )
                    )
                    phoneEt.setTextColor(
                        ContextCompat.getColor(
                            BaseActivity.instance,
                            R.color.dark_red
                        )
                    )
                    phoneEt.isClickable = true
                    phoneEt.isEnabled = true
                }
            }
        )
    }

    /**
     * Callback from NetworkInstable; it only shows a toast that the network is not connected.
     */
    override fun networkInstable() {
        Toast.makeText(this, R.string.netword_is_not_connectted, Toast.LENGTH_SHORT).show()
    }
}
