/*
 * Binds a phone number to the account passed in through the intent, then signs the user in and
 * routes them by role. The user requests an SMS code, enters it, ticks the agreement box and
 * submits. The submit calls UserViewModel.loadBindUserPhone; on success the returned token becomes
 * the new BaseUserData.user and an HTTP header, and getUserDetailInfo replaces that user with full
 * details before startActivityWithRole picks the next screen. Each request returns LiveData
 * observed with this activity as owner, carrying either a model with a code or an Exception.
 * countDownTask drives a 60-second SMS cooldown and is cancelled on bind success and in onDestroy.
 */
package com.rennotia.jszt.activity.personCenter

import android.app.Application
import android.os.Build
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.LoadingDialog

import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.timer.CountDownTask
import notL.common.library.timer.CountDownTimers
import notL.common.library.util.ActivityManager
import notL.common.library.util.Util

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 绑定手机号
 */
class BindPhoneActivity : BaseActivity(), NetworkInstable {
    private lateinit var phoneEt: EditText
    private lateinit var submitTv: TextView
    private lateinit var validateCodeEt: EditText
    private lateinit var smsCodeTv: TextView
    private lateinit var cbIsAgree: CheckBox
    private lateinit var productionAuthTv: TextView //生产经营授权
    private lateinit var privacyAgreementTv: TextView //隐私协议
    private lateinit var serviceagreementTv: TextView //服务协议
    private lateinit var bindNameEnTv: TextView
    /**
     * Stays null until initView runs; every call goes through ?. so a null model silently skips
     * the request.
     */
    private var userViewModel: UserViewModel? = null
    private var sessionId: String? = null
    private lateinit var loading: LoadingDialog
    /**
     * Comes from the "param" extra; only its "uid" entry is read, and it becomes the unionid sent
     * with the bind request.
     */
    private var userMap: MutableMap<String, String>? = null
    /**
     * Shared by setSmsViewWithDownTask, the bind success path and onDestroy, which all cancel or
     * restart the same timer.
     */
    private val countDownTask = CountDownTask()
    /**
     * Taken from the "loginType" extra, or empty when missing, and passed unchanged to
     * loadBindUserPhone.
     */
    private var loginType: String = ""
    /**
     * Starts false and is changed only by the checkbox listener, so a box already checked in the
     * layout still counts as not agreed until it is toggled.
     */
    private var isAgree: Boolean = false //是否同意协议

    override fun setLayoutId(): Int {
        return R.layout.activity_bind_hone
    }

    override fun initView() {
        phoneEt = findViewById(R.id.phone_et)
        submitTv = findViewById(R.id.submit_action)
        validateCodeEt = findViewById(R.id.ver_code_et)
        smsCodeTv = findViewById(R.id.sms_code_tv)
        cbIsAgree = findViewById(R.id.id_is_agree)
        productionAuthTv = findViewById(R.id.production_auth_tv)
        privacyAgreementTv = findViewById(R.id.privacy_agreement_tv)
        serviceagreementTv = findViewById(R.id.service_agreement_tv)
        bindNameEnTv = findViewById(R.id.bind_name_en_tv)

        // create() builds a new UserViewModel each time initView runs instead of fetching one from
        // a ViewModelStore, so it is not kept across recreation.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(applicationContext as Application)
                .create(UserViewModel::class.java)
    }

    override fun initData() {
        // Uses the views bound in initView, so initView must already have run.
        this.setFullScreen()
        this.submitTv.setOnClickListener(this)
        this.smsCodeTv.setOnClickListener(this)
        this.productionAuthTv.setOnClickListener(this)
        this.privacyAgreementTv.setOnClickListener(this)
        this.serviceagreementTv.setOnClickListener(this)
        loading = LoadingDialog(this)

        val paint: TextPaint = submitTv.paint
        paint.setFakeBoldText(true)

        // An unchecked cast: a missing extra yields null, while an extra that is not a map throws
        // ClassCastException.
        userMap = this.intent?.getSerializableExtra("param") as MutableMap<String, String>?
        loginType = this.intent?.getStringExtra("loginType") ?: ""
        titleTv?.text = this.resources.getText(R.string.bind_phone)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // Guarded because TextView.letterSpacing exists only from API 21.
            bindNameEnTv.letterSpacing = 0.3f
        // Keeps the submit button's background, clickability and enabled state in step with the
        // agreement box, alongside the isAgree flag.
        cbIsAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            this.isAgree = isChecked
            if (isChecked) {
                submitTv.setBackgroundResource(R.drawable.btn_rectangle_dred)
                submitTv.isClickable = true
                submitTv.isEnabled = true
            } else {
                submitTv.setBackgroundResource(R.drawable.disable_rectangle_dred)
                submitTv.isClickable = false
                submitTv.isEnabled = false
            }
        }
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no further tick touches the views of a destroyed
        // activity.
        this.countDownTask.cancel()
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        // The base handler runs first, then the click is dispatched by view id.
        super.onClick(view)
        when (view?.id) {
            R.id.submit_action -> bindUserPhone()
            R.id.privacy_agreement_tv -> {
                startActivity(intentFor<WebViewDetailActivity>("url" to "https://devops.vendor.example/privacy/", "title" to resources.getString(R.string.private_agreement)))
            }
            R.id.service_agreement_tv -> {
                startActivity(intentFor<WebViewDetailActivity>("url" to "https://devops.vendor.example/agreement/", "title" to resources.getString(R.string.service_agreement)))
            }
            R.id.production_auth_tv -> {
                startActivity(intentFor<WebViewDetailActivity>("url" to "https://devops.vendor.example/production/", "title" to resources.getString(R.string.production_auth)))
            }
            R.id.sms_code_tv, R.id.refresh_iv -> getSmsCode()
        }
    }

    // 绑定手机号
    private fun bindUserPhone() {
        // Checks run in order: phone format, then a non-empty code, then agreement. The first
        // failure shows a toast and returns before the loading dialog appears.
        val phoneNum: String = this.phoneEt.text.toString()
        val validateCode = this.validateCodeEt.text.toString()
        val mobileNO = Util.isMobileNO(phoneNum)
        if (!mobileNO) {
            Toast.makeText(this, R.string.input_phone_faile, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(validateCode)) {
            Toast.makeText(this, R.string.input_validate_code, Toast.LENGTH_SHORT).show()
            return
        }

        if (!isAgree) {
            val string = this.resources.getString(R.string.need_agree_protocol)
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
            return
        }
        // Stays empty when the map is null, empty or has no "uid" key.
        var unionid = ""
        if (null != userMap && userMap!!.isNotEmpty()) {
            unionid = userMap?.get("uid") ?: ""
        }

        // Dismissed here on failure; on success it stays up until getUserDetailInfo finishes.
        loading.show()
        userViewModel?.loadBindUserPhone(unionid, loginType, phoneNum, validateCode)
                ?.observe(this, Observer<Any?> {
                    when (it) {
                        is AnyInfoModel -> {
                            if (it.code == BaseHttpRequest.RequestCode.SUCCESS) { //绑定手机号成功
                                // Replaces the stored user with a blank UserInfo holding only the
                                // token; data that is not a String would throw on the cast.
                                BaseUserData.user = UserInfo().apply { token = (it.data as String?) ?: "" }
                                // Registers the token under HTTP_HEADER_TOKEN before
                                // getUserDetailInfo issues its request.
                                JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token ?: "")
                                // Stops the SMS cooldown once the bind succeeds.
                                this.countDownTask.cancel()
                                this.getUserDetailInfo()
                            } else {
                                val msg = it.msg ?: this.resources.getString(R.string.data_exception)
                                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                                loading.dismiss()
                            }
                        }
                        is Exception -> {
                            val string = this.resources.getString(R.string.disconnect_server)
                            Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
                            loading.dismiss()
                        }
                    }
                })
    }

    private fun getUserDetailInfo() {
        userViewModel?.loadUserInfo()?.observe(this, Observer<Any?> {
            if (it is UserInfoModel && it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                val userInfo = it.data
                // The fetched user replaces the stored one, so the token is copied across first.
                // If data is null, the stored user becomes an empty UserInfo with no token.
                userInfo?.token = BaseUserData.user.token
                BaseUserData.user = userInfo ?: UserInfo()
                PermissionWrap.initPermission(BaseUserData.user.permissionList)
                startActivityWithRole()
            } else if (it is UserInfoModel) {
                val msg = it.msg ?: this.resources.getString(R.string.data_exception)
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            } else if (it is Exception) {
                val string = this.resources.getString(R.string.disconnect_server)
                Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
            }
            // Runs for every result, including unknown types, so the dialog shown in bindUserPhone
            // is always closed here.
            this.loading.dismiss()
        })
    }

    // 根据userType，进入不同页面
    private fun startActivityWithRole() {
        // Closes LoginActivity first so the next screen is not stacked above it.
        ActivityManager.finishActivity(LoginActivity::class.java)
        // Example: userType "1" with shStatus "2" opens MainActivity and posts a "productRefresh"
        // ProductEvent; any other shStatus opens CertAuditActivity. "99", "3" and "4" clear the
        // user and stay here. An unlisted value does nothing.
        when (BaseUserData.user.userType) {
            "0" -> {
                startActivity<CertificateSelectActivity>()
                this.finish()
            }
            "1", "2", "5", "6" -> {
                if (BaseUserData.user.shStatus == "2") {
                    startActivity<MainActivity>()
                    LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productRefresh"))
                    this.finish()
                } else {
                    startActivity<CertAuditActivity>()
                    this.finish()
                }
            }
            "99" -> {
                BaseUserData.user = UserInfo()
                // The empty submitFuc means the dialog only informs; the activity is not finished.
                showConfirmDialogFuc(message = this.resources.getString(R.string.role_permissions_hint), pHeight = 0.4f, submitFuc = {})
            }
            "3", "4" -> {
                BaseUserData.user = UserInfo()
                showConfirmDialogFuc(message = this.resources.getString(R.string.role_permissions_hint), pHeight = 0.4f, submitFuc = {})
            }
        }
    }

    private fun getSmsCode() {
        // Validates only the phone format and shows no loading dialog while the code is requested.
        if (!Util.isMobileNO(this.phoneEt.text.toString())) {
            Toast.makeText(this, R.string.input_phone_faile, Toast.LENGTH_SHORT).show()
            return
        }
        this.userViewModel?.loadSmsCode(this.phoneEt.text.toString())?.observe(this, Observer<Any?> {
            when (it) {
                is AnyInfoModel -> {
                    // The cooldown starts only on a successful response; otherwise the server
                    // message, or an empty string, is shown and the button stays usable.
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        setSmsViewWithDownTask()
                    } else ToastUtils.show(this, it.msg ?: "")
                }
                is Exception -> {
                    val string = this.resources.getString(R.string.disconnect_server)
                    Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun setSmsViewWithDownTask() {
        // Greys out the button and blocks clicks until onFinish restores both.
        this.smsCodeTv.setTextColor(ContextCompat.getColor(this, R.color.silver_gray))
        this.smsCodeTv.isClickable = false
        // The end time is 60000 ms past the current elapsedRealtime, with a tick every 1000 ms.
        // Integer division truncates the label, so 42500 ms left shows "42s获取验证码".
        this.countDownTask.until(this.smsCodeTv, this.countDownTask.elapsedRealtime() + 60000L, 1000,
                object : CountDownTimers.OnCountDownListener {
                    override fun onTick(view: View, millisUntilFinished: Long) {
                        this@BindPhoneActivity.smsCodeTv.text = "${(millisUntilFinished / 1000).toInt()}s获取验证码"
                    }

                    override fun onFinish(view: View) {
                        this@BindPhoneActivity.smsCodeTv.isClickable = true
                        // Restores the label, the dark red colour and clickability, so a new code
                        // can be requested.
                        this@BindPhoneActivity.smsCodeTv.text = this@BindPhoneActivity.resources.getString(R.string.get_msg_code)
                        this@BindPhoneActivity.smsCodeTv.setTextColor(ContextCompat.getColor(this@BindPhoneActivity, R.color.dark_red))
                    }
                }
        )
    }

    /**
     * Callback from NetworkInstable; it only shows a toast and leaves any pending request and the
     * loading dialog alone.
     */
    override fun networkInstable() {
        Toast.makeText(this, R.string.netword_is_not_connectted, Toast.LENGTH_SHORT).show()
    }
}
