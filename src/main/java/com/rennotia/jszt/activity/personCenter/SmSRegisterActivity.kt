/*
 * Drives a phone-number sign-up screen: it checks the number as it is typed, asks the server
 * whether the number is taken, requests an SMS code and then submits the registration. Each server
 * call goes through UserViewModel and returns LiveData that this activity observes, handling an
 * AnyInfoModel or UserInfoModel reply or an Exception. A successful registration stores the
 * returned token in BaseUserData and the HTTP headers, then fetches the full profile, which leads
 * to CertificateSelectActivity. The SMS button and the phone field share state with a 60-second
 * countdown, which locks both until it finishes.
 */
package com.rennotia.jszt.activity.personCenter

import android.app.Activity
import android.app.Application
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.hyb.library.PreventKeyboardBlockUtil
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.EditPasswordFilter
import com.rennotia.jszt.widget.common.LengthFilter

import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers
import notL.common.library.util.ActivityManager
import notL.common.library.util.Base64Utils
import notL.common.library.util.MD5Utils
import notL.common.library.util.Util

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Also receives the network-instability callback through NetworkInstable, which only shows a
 * toast.
 */
class SmSRegisterActivity : BaseActivity(), NetworkInstable {

    private lateinit var passwordEt: EditText
    private lateinit var phoneEt: EditText
    private lateinit var phoneHintTv: TextView
    private lateinit var privacyAgreementTv: TextView
    private lateinit var productionAuthTv: TextView
    private lateinit var submitTv: TextView
    private lateinit var confirmPasswordEt: EditText
    private lateinit var verCodeEt: EditText
    private lateinit var smsCodeTv: TextView
    private lateinit var serviceAgreementTv: TextView
    private lateinit var cbIsAgree: CheckBox
    private lateinit var registerNameEn: TextView
    private lateinit var backTv: TextView
    /**
     * Mirrors the agreement checkbox, and userRegister refuses to submit while it is false.
     */
    private var isAgree = false

    private lateinit var attachView: View

    /**
     * Stays null until initData creates it, so every server call is skipped through the null-safe
     * let until then.
     */
    private var userViewModel: UserViewModel? = null

    /**
     * Sent with the registration request; when it is null, an empty string is sent instead.
     */
    private var sessionId: String? = null

    /**
     * Counts down the SMS resend wait; it is cancelled on a successful registration and in
     * onDestroy so that no tick touches the views after the screen is gone.
     */
    private val countDownTask = CountDownTask()

    override fun setLayoutId(): Int {
        return R.layout.activity_sms_register
    }

    override fun initView() {
        passwordEt = findViewById(R.id.password_et)
        phoneEt = findViewById(R.id.phone_et)
        phoneHintTv = findViewById(R.id.phone_hint_tv)
        productionAuthTv = findViewById(R.id.production_auth_tv)
        submitTv = findViewById(R.id.submit_action)
        submitTv.paint.isFakeBoldText = true
        confirmPasswordEt = findViewById(R.id.confirm_password_et)
        verCodeEt = findViewById(R.id.ver_code_et)
        smsCodeTv = findViewById(R.id.sms_code_tv)
        cbIsAgree = findViewById(R.id.id_is_agree)
        privacyAgreementTv = findViewById(R.id.privacy_agreement_tv)
        serviceAgreementTv = findViewById(R.id.service_agreement_tv)
        registerNameEn = findViewById(R.id.register_name_en)
        attachView = findViewById(R.id.attach_view)
        passwordEt.filters = arrayOf<InputFilter>(EditPasswordFilter(instance))
        confirmPasswordEt.filters = arrayOf<InputFilter>(EditPasswordFilter(instance))
        backTv = findViewById(R.id.back_tv)
    }

    override fun initData() {
        setFullScreen()

        titleTv?.let {
            it.text = resources.getText(R.string.register_lbl)
        }

        // Pre-fills the number passed in the "phone" extra and puts the cursor at its end; a
        // missing extra leaves the field empty.
        phoneEt.setText(intent?.getStringExtra("phone"))
        phoneEt.text?.let {
            phoneEt.setSelection(it.length)
        }

        // The activity itself is the click listener, and onClick dispatches on the view id.
        smsCodeTv.setOnClickListener(this)
        productionAuthTv.setOnClickListener(this)
        privacyAgreementTv.setOnClickListener(this)
        serviceAgreementTv.setOnClickListener(this)
        submitTv.setOnClickListener(this)
        backTv.setOnClickListener(this)
        // Caps the phone number at 11 characters and the passwords at 16, and adds an emoji filter
        // to the password filters set in initView.
        phoneEt.filters = arrayOf<InputFilter>(LengthFilter(this, 11))
        passwordEt.filters = arrayOf<InputFilter>(EditPasswordFilter(instance), EditEmojiFilter(this), LengthFilter(this, 16))
        confirmPasswordEt.filters = arrayOf<InputFilter>(EditPasswordFilter(instance), EditEmojiFilter(this), LengthFilter(this, 16))

        // Builds the view model straight from the application factory instead of taking it from a
        // ViewModelProvider store.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(applicationContext as Application).create(
            UserViewModel::class.java)

        // The submit button is enabled and shown in the active style only while the box is
        // checked; unchecking it disables the button again.
        cbIsAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            isAgree = isChecked
            if (isChecked) {
                submitTv.background = ContextCompat.getDrawable(this, R.drawable.btn_rectangle_dred)
                submitTv.isClickable = true
                submitTv.isEnabled = true
                submitTv.setTextColor(ContextCompat.getColor(this, R.color.white))
            } else {
                submitTv.background = ContextCompat.getDrawable(this, R.drawable.disable_rectangle_dred)
                submitTv.setTextColor(ContextCompat.getColor(this, R.color.white))
                submitTv.isClickable = false
                submitTv.isEnabled = false
            }
        }

        // The watcher below is added after the pre-fill, so the pre-filled text does not trigger
        // it. This block runs the same check once, so a valid passed-in number is looked up right
        // away.
        val phoneNum = phoneEt.text.toString()
        if (Util.isMobileNO(phoneNum.trim())) {
            setViewWithStatus("", R.color.dark_red, true, View.GONE)
            isPhoneRegister()
        }
        phoneEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs on every edit. An empty or malformed number shows a gray hint and disables the
            // SMS button. A well-formed one hides the hint, enables the button and asks the server
            // whether the number is already registered.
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
                setViewWithStatus("", R.color.dark_red, true, View.GONE)
                isPhoneRegister()
            }
        })

        // Letter spacing is available from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val style: TextView = registerNameEn
            style.letterSpacing = 0.3f
        }
    }

    /**
     * Registers the keyboard helper with attachView on each resume and unregisters it on each
     * pause, so it is active only while the screen is in front.
     */
    override fun onResume() {
        super.onResume()
        // 防止软键盘遮挡输入框
        PreventKeyboardBlockUtil.getInstance(this as Activity).setBtnView(attachView).register()
    }

    override fun onPause() {
        super.onPause()
        PreventKeyboardBlockUtil.getInstance(this as Activity).unRegister()
    }

    override fun onDestroy() {
        // The countdown is cancelled before super.onDestroy so that its listener stops while the
        // views still exist.
        countDownTask.cancel()
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id) {
            R.id.back_tv -> {
                finish()
            }

            R.id.privacy_agreement_tv -> {
                startActivity<WebViewDetailActivity>("url" to "https://devops.vendor.example/privacy/",
                    "title" to resources.getString(R.string.private_agreement))
            }

            R.id.service_agreement_tv -> {
                startActivity<WebViewDetailActivity>("url" to "https://devops.vendor.example/agreement/",
                    "title" to resources.getString(R.string.service_agreement))
            }

            R.id.production_auth_tv -> {
                startActivity<WebViewDetailActivity>("url" to "https://devops.vendor.example/production/",
                    "title" to resources.getString(R.string.production_auth))
            }

            R.id.submit_action -> {
                userRegister()
            }

            // Both ids lead to the same SMS-code request.
            R.id.sms_code_tv, R.id.refresh_iv -> {
                getSmsCode()
            }
        }
    }

    /**
     * Queries the trimmed number. If the reply data, read as a Boolean, is true, a fixed "already
     * registered" hint appears and the SMS button is disabled; if false, the button stays enabled.
     * A failed reply shows its message or a generic error.
     */
    private fun isPhoneRegister() {
        userViewModel?.let { model ->
            model.loadPhoneRegister(phoneEt.text.toString().trim())?.observe(this, Observer {
                when(it) {
                    is AnyInfoModel -> {
                        when(it.code) {
                            BaseHttpRequest.RequestCode.SUCCESS -> {
                                val isSignUp = it.data as Boolean
                                if (isSignUp) {
                                    setViewWithStatus("手机号码已被注册", R.color.silver_gray, false, View.VISIBLE)
                                } else {
                                    setViewWithStatus("", R.color.dark_red, true, View.GONE)
                                }
                            }

                            else -> {
                                toast(it.msg ?: resources.getString(R.string.data_exception))
                            }
                        }
                    }

                    is Exception -> {
                        toast(resources.getString(R.string.disconnect_server))
                    }
                }
            })
        }
    }

    /**
     * Sets the hint text, its visibility and the SMS button together. isClick enables or disables
     * the button, resId colours it, and the label is reset to the "get code" text, which replaces
     * any countdown text shown at that moment.
     */
    private fun setViewWithStatus(msg: CharSequence?, resId: Int, isClick: Boolean, visibility: Int) {
        phoneHintTv.text = msg
        phoneHintTv.visibility = visibility
        smsCodeTv.setTextColor(ContextCompat.getColor(instance, resId))
        smsCodeTv.isClickable = isClick
        smsCodeTv.isEnabled = isClick
        smsCodeTv.text = resources.getString(R.string.get_msg_code)
    }

    /**
     * Checks the input in a fixed order and stops at the first failure with a toast: empty phone,
     * malformed phone, empty code, password rule, password mismatch, agreement not accepted.
     */
    private fun userRegister() {
        val phoneNum = phoneEt.text.toString().trim()
        val password = passwordEt.text.toString()
        val confirmPassword = confirmPasswordEt.text.toString()
        val validateCode = verCodeEt.text.toString()
        if (TextUtils.isEmpty(phoneNum)) {
            toast(R.string.input_phone_lbl)
            return
        }

        if (!Util.isMobileNO(phoneNum)) {
            toast(R.string.input_phone_faile)
            return
        }

        if (TextUtils.isEmpty(validateCode)) {
            toast(R.string.input_validate_code)
            return
        }

        if (!Util.isPassword(password)) {
            toast(R.string.pwd_input_limit)
            return
        }

        if (password != confirmPassword) {
            toast(R.string.passwowrd_not_agree)
            return
        }

        if (!isAgree) {
            toast(resources.getString(R.string.need_agree_protocol2))
            return
        }

        // The password is MD5-hashed and the hash is Base64-encoded before sending; if the hash is
        // null, an empty string is encoded instead.
        val passwordEnp = Base64Utils.encode(MD5Utils.encode(password) ?: "")

        userViewModel?.let { model ->
            model.loadUserRegister(phoneNum, passwordEnp, validateCode, sessionId ?: "")
                ?.observe(this, Observer {
                    when(it) {
                        is AnyInfoModel -> {
                            when(it.code) {
                                BaseHttpRequest.RequestCode.SUCCESS -> {
                                    // The registration reply carries only a token, so a fresh
                                    // UserInfo holds it until the profile is loaded.
                                    val user = UserInfo()
                                    user.token = it.data as String?
                                    BaseUserData.user = user
                                    // The token is added to the shared HTTP headers before the
                                    // profile request below is made.
                                    JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token ?: "")

                                    getUserDetailInfo()
                                    countDownTask.cancel()

                                    toast("注册成功")
                                }

                                else -> {
                                    toast(it.msg ?: resources.getString(R.string.data_exception))
                                }
                            }
                        }
                        is Exception -> {
                            toast(resources.getString(R.string.disconnect_server))
                        }
                    }
                })
        }
    }

    /**
     * Loads the profile after registration. The reply's user is given the token kept from
     * registration, then replaces BaseUserData.user and seeds the permissions. The screen then
     * opens certificate selection and closes both itself and LoginActivity. A missing data object
     * falls back to an empty UserInfo.
     */
    private fun getUserDetailInfo() {
        userViewModel?.let { model ->
            model.loadUserInfo()?.observe(this, Observer {
                when(it) {
                    is UserInfoModel -> {
                        if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            it.data?.token = BaseUserData.user.token
                            BaseUserData.user = it.data ?: UserInfo()
                            PermissionWrap.initPermission(BaseUserData.user.permissionList)
                            startActivity<CertificateSelectActivity>()
                            finish()
                            ActivityManager.finishActivity(LoginActivity::class.java)
                        } else {
                            toast(resources.getString(R.string.data_exception))
                        }
                    }
                    is Exception -> {
                        toast(resources.getString(R.string.disconnect_server))
                    }
                }
            })
        }
    }

    /**
     * Unlike the other checks, this uses the untrimmed text, so a number with surrounding spaces
     * is judged as typed.
     */
    private fun getSmsCode() {
        val phoneNum = phoneEt.text.toString()
        if (TextUtils.isEmpty(phoneNum)) {
            toast(R.string.input_phone_lbl)
            return
        }

        if (!Util.isMobileNO(phoneNum)) {
            toast(R.string.input_phone_faile)
            return
        }

        userViewModel?.let { model ->
            model.loadSmsCode(phoneNum)?.observe(this, Observer {
                when(it) {
                    is AnyInfoModel -> {
                        if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            setSmsViewWithDownTask()
                        } else {
                            // Server errors are shown through ToastUtils, with an empty message
                            // when the reply has none.
                            ToastUtils.show(this, it.msg ?: "")
                        }
                    }
                    is Exception -> {
                        toast(resources.getString(R.string.disconnect_server))
                    }
                }
            })
        }
    }

    /**
     * Greys out and disables the phone field and the SMS button for 60 seconds, so the number
     * cannot change while a code is pending.
     */
    private fun setSmsViewWithDownTask() {
        smsCodeTv.setTextColor(ContextCompat.getColor(instance, R.color.silver_gray))
        phoneEt.setTextColor(ContextCompat.getColor(instance, R.color.silver_gray))
        phoneEt.isClickable = false
        phoneEt.isEnabled = false

        smsCodeTv.isClickable = false
        // Ticks every 1000 ms toward a deadline 60000 ms past the current elapsed real time.
        countDownTask.until(smsCodeTv, countDownTask.elapsedRealtime() + 60000, 1000, object : CountDownTimers.OnCountDownListener {
            override fun onTick(view: View, millisUntilFinished: Long) {
                // Shows whole seconds left with integer division, for example 59500 ms gives 59
                // and 999 ms gives 0.
                smsCodeTv.text = (millisUntilFinished/1000).toInt().toString() + "秒"
            }

            // Restores the SMS button label and colours and unlocks the phone field. This does not
            // set isEnabled on the button, so it stays enabled only if it was enabled before.
            override fun onFinish(view: View) {
                smsCodeTv.isClickable = true
                smsCodeTv.text = resources.getString(R.string.get_msg_code)
                smsCodeTv.setTextColor(ContextCompat.getColor(instance, R.color.dark_red))
                phoneEt.setTextColor(ContextCompat.getColor(instance, R.color.dark_red))
                phoneEt.isClickable = true
                phoneEt.isEnabled = true
            }
        })
    }

    override fun networkInstable() {
        toast(R.string.netword_is_not_connectted)
    }
}
