/*
 * Runs the login screen. Users sign in either with an account, a password and an image captcha, or
 * through Umeng third-party authorization for WEIXIN or SINA. The captcha loaded in onResume
 * stores a sessionId, which is later sent with the credentials. A successful login stores the
 * returned token in BaseUserData.user and adds it as an HTTP header, then getUserDetailInfo swaps
 * in the full profile and startActivityWithRole picks the next screen. The loading dialog is shown
 * before each login request and is dismissed either in a failure branch or at the end of
 * getUserDetailInfo.
 */
package com.rennotia.jszt.activity.personCenter

import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.hyb.library.PreventKeyboardBlockUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ValidateCodeModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.ImageUtil
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.util.Base64Utils
import notL.common.library.util.MD5Utils
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.utils.LogUtil
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(), NetworkInstable {

    private lateinit var userNameEt: EditText
    private lateinit var passwordEt: XEditText
    private lateinit var submitTv: TextView
    private lateinit var registerTv: TextView
    private lateinit var cbIsAgree: CheckBox
    private lateinit var wechatLogin: ImageView
    private lateinit var forgetPasswordTv: TextView
    private lateinit var privacyAgreementTv: TextView
    private lateinit var serviceagreementTv: TextView
    private lateinit var productionAuthTv: TextView
    private lateinit var weiBoLogin: ImageView
    private lateinit var loginNameEnTv: TextView


    /**
     * Mirrors the agreement checkbox; userNamePwdLogin refuses to send anything while it is false.
     */
    private var isAgree: Boolean = false
    private lateinit var loading: LoadingDialog
    /**
     * Every use goes through ?., so if this is still null the captcha and login calls silently do
     * nothing.
     */
    private var userViewModel: UserViewModel? = null
    private lateinit var attachView: View
    private lateinit var validateCodeEt: EditText //验证码
    private lateinit var validateCodeImg: ImageView//验证码图片
    /**
     * Set by each successful captcha load and sent with the login, so the typed code is checked
     * against the image last shown; it is sent as "" if no captcha has loaded yet.
     */
    private var sessionId: String? = null

    override fun setLayoutId(): Int = R.layout.activity_login

    /**
     * Binds every lateinit view field; initData and onResume read these, and reading one before
     * this binding throws UninitializedPropertyAccessException.
     */
    override fun initView() {
        setFullScreen()
        userNameEt = findViewById(R.id.user_name_et)
        passwordEt = findViewById(R.id.password_et)
        registerTv = findViewById(R.id.register_tv)
        submitTv = findViewById(R.id.submit_action)
        wechatLogin = findViewById(R.id.wechat_login)
        weiBoLogin = findViewById(R.id.weibo_login)
        cbIsAgree = findViewById(R.id.id_is_agree)
        submitTv.paint.isFakeBoldText = true
        validateCodeEt = findViewById(R.id.validate_code)
        validateCodeImg = findViewById(R.id.validate_code_img)
        forgetPasswordTv = findViewById(R.id.forget_password_tv)
        privacyAgreementTv = findViewById(R.id.privacy_agreement_tv)
        serviceagreementTv = findViewById(R.id.service_agreement_tv)
        productionAuthTv = findViewById(R.id.production_auth_tv)
        loginNameEnTv = findViewById(R.id.login_name_en)
        attachView = findViewById(R.id.attach_view)
    }

    override fun initData() {
        loading = LoadingDialog(this)
        submitTv.setOnClickListener(this)
        wechatLogin.setOnClickListener(this)
        weiBoLogin.setOnClickListener(this)
        productionAuthTv.setOnClickListener(this)
        privacyAgreementTv.setOnClickListener(this)
        serviceagreementTv.setOnClickListener(this)
        forgetPasswordTv.setOnClickListener(this)
        validateCodeImg.setOnClickListener(this)
        registerTv.setOnClickListener(this)
        passwordEt.setHasNoSeparator(false)

        // Calling the factory's create directly builds a new UserViewModel each time, without
        // keeping it in this activity's ViewModelStore.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
        // Keeps isAgree in step with the checkbox, so the login check reads the current state.
        cbIsAgree.setOnCheckedChangeListener { buttonView, isChecked -> this@LoginActivity.isAgree = isChecked }

        // letterSpacing exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loginNameEnTv.letterSpacing = 0.3F
        }
    }

    override fun onResume() {
        super.onResume()
        // The captcha is reloaded each time the screen returns, for example from registration or
        // phone binding, and the typed code is cleared because it belonged to the previous image
        // and sessionId.
        getValidateCode()
        this@LoginActivity.validateCodeEt.setText("")
        // Pre-fills the account with the stored userId, or "" when it is null, and places the
        // cursor at its end.
        this.userNameEt.setText(BaseUserData.user.userId ?: "")
        userNameEt.setSelection(userNameEt.text.toString().length)
        // Registered here and unregistered in onPause, so the keyboard helper is active only while
        // the screen is in front; keep the two calls paired.
        PreventKeyboardBlockUtil.getInstance(this).setBtnView(attachView).register()

    }


    override fun onPause() {
        super.onPause()
        PreventKeyboardBlockUtil.getInstance(this).unRegister()
    }

    /**
     * Asks the SDK to authorize on every user-info fetch, then hands the platform data map to
     * userThirdLogin. Cancel and error only log, and no loading dialog is open yet, so nothing
     * needs dismissing.
     */
    private fun thirdLogin(platformName: SHARE_MEDIA) {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
        UMShareAPI.get(this).getPlatformInfo(this, platformName, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, map: MutableMap<String, String>?) {
                LogUtil.i("成功 授权数据  ${map?.keys}")
                userThirdLogin(platformName, map)
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                LogUtil.i("取消")
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                LogUtil.i("授权失败 ${t?.message}")
            }

            override fun onStart(platform: SHARE_MEDIA?) {
            }

        })
    }


    /**
     * The SDK receives the authorization result through this forwarded call, which in turn fires
     * the UMAuthListener in thirdLogin.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    /**
     * 加载验证码
     */
    private fun getValidateCode() {
        // The observer gets either a ValidateCodeModel or an Exception. On success it stores the
        // sessionId and decodes the image bytes into the captcha bitmap; any other code shows the
        // server message.
        userViewModel?.loadValidateCode()?.observe(this@LoginActivity, Observer<Any?> { validateCodeModel ->
            if (validateCodeModel is ValidateCodeModel) {
                if (validateCodeModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    sessionId = validateCodeModel.data?.sessionId
                    val bitmap = ImageUtil.decodeByteArray(validateCodeModel.data?.img)
                    validateCodeImg.setImageBitmap(bitmap)
                } else {
                    ToastUtils.show(this@LoginActivity, validateCodeModel.msg ?: "")
                }
            } else if (validateCodeModel is java.lang.Exception) {
                ToastUtils.show(this@LoginActivity, resources.getString(R.string.disconnect_server))
            }
        })
    }


    /**
     * 第三方登录
     */
    private fun userThirdLogin(platformName: SHARE_MEDIA, map: MutableMap<String, String>?) {
        // loginType becomes "0" for WEIXIN and "1" for SINA; any other platform leaves it "".
        var loginType: String = ""
        var unionid: String = ""
        when (platformName) {
            SHARE_MEDIA.WEIXIN -> {
                loginType = "0"//微信
            }
            SHARE_MEDIA.SINA -> {
                loginType = "1"//微博
            }
            else -> {}
        }
        // unionid is taken from the "uid" entry and stays "" when the map is null or empty.
        if (!map.isNullOrEmpty()) {
            unionid = map["uid"]!!
        }

        loading.show()

        userViewModel?.loadThirdLogin(unionid, loginType)?.observe(this@LoginActivity, Observer<Any?> { anyInfoModel ->
            if (anyInfoModel is AnyInfoModel) {
                if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // Replaces the whole user object with one that holds only the token, so old
                    // profile fields are gone until getUserDetailInfo fills them.
                    BaseUserData.user = UserInfo().apply {
                        this.token = (anyInfoModel.data as String?) ?: ""
                    }

                    // The header is added before the profile request so that request carries the
                    // new token.
                    JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token ?: "")
                    // Loading stays visible here; getUserDetailInfo dismisses it.
                    getUserDetailInfo()
                } else if (anyInfoModel.code == BaseHttpRequest.RequestCode.USER_NO_EXIST) {
                    // An unknown user is sent to BindPhoneActivity with the raw platform map and
                    // loginType, while this screen stays open.
                    startActivity<BindPhoneActivity>("param" to map, "loginType" to loginType)
                    loading.dismiss()
                } else {
                    loading.dismiss()
                    ToastUtils.show(this@LoginActivity, anyInfoModel.msg ?: resources.getString(R.string.data_exception))
                }
            } else if (anyInfoModel is Exception) {
                loading.dismiss()
                ToastUtils.show(this@LoginActivity, resources.getString(R.string.disconnect_server))
            }
        })
    }

    /**
     * Checks run in order: account, password, captcha, agreement. The first failure shows a toast
     * and returns before any request.
     */
    private fun userNamePwdLogin() {
        val userName = userNameEt.text.toString()
        val password = passwordEt.text.toString()
        val validateCode = validateCodeEt.text.toString()
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(this, "请输入账号");
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show(this, R.string.input_password_lbl);
            return
        }
        if (TextUtils.isEmpty(validateCode)) {
            ToastUtils.show(this, R.string.input_validate_code);
            return
        }
        if (!isAgree) {
            ToastUtils.show(this, "请先阅读隐私协议、服务协议、授权协议并勾选")
            return
        }

        JsztApplication.instance.initStartBaiduTj()
        // The account is sent as Base64. The password is MD5-encoded, with "" if that returns
        // null, and the result is then Base64-encoded.
        val userNameEnp = Base64Utils.encode(userName)
        val passwordMd5 = MD5Utils.encode(password) ?: ""
        val passwordEnp = Base64Utils.encode(passwordMd5)
        loading.show()
        // sessionId falls back to "" when no captcha has loaded.
        userViewModel?.loadUserLogin(userNameEnp, passwordEnp, validateCode, sessionId
                ?: "")?.observe(this@LoginActivity, Observer<Any?> { anyInfoModel ->
            if (anyInfoModel is AnyInfoModel) {
                if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    BaseUserData.user = UserInfo().apply { this.token = (anyInfoModel.data as String?) ?: "" }

                    JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token ?: "")
                    getUserDetailInfo()
                } else {
                    // A failed attempt loads a new captcha, so the next try uses a new image and
                    // sessionId.
                    getValidateCode()
                    loading.dismiss()
                    ToastUtils.show(this@LoginActivity, anyInfoModel.msg ?: resources.getString(R.string.data_exception))
                }
            } else if (anyInfoModel is Exception) {
                loading.dismiss()
                ToastUtils.show(this@LoginActivity, resources.getString(R.string.disconnect_server))
            }
        })

    }

    /**
     * 获取用户详情
     */
    private fun getUserDetailInfo() {
        // Success swaps BaseUserData.user for the profile, then sets up statistics, permissions,
        // navigation and the Stomp connection. Every outcome ends with the loading dialog
        // dismissed.
        userViewModel?.loadUserInfo()?.observe(this@LoginActivity, Observer<Any?> {
            if (it is UserInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // The profile replaces the token-only user, and the token is copied in from
                    // the old object. If data is null, a blank UserInfo is stored and the token is
                    // lost from it.
                    BaseUserData.user = it.data.apply {
                        this?.token = BaseUserData.user.token
                    } ?: UserInfo()
                    JsztApplication.instance.setStatServiceUserId()
                    // Loads the profile's permissionList into PermissionWrap before any next
                    // screen opens.
                    PermissionWrap.initPermission(BaseUserData.user.permissionList)
                    startActivityWithRole()
                    JsztApplication.instance.initStompConnet()

                } else {
                    ToastUtils.show(this@LoginActivity, it.msg ?: resources.getString(R.string.data_exception))
                }

            } else if (it is Exception) {
                ToastUtils.show(this@LoginActivity, resources.getString(R.string.disconnect_server))
            }
            loading.dismiss()
        })
    }

    /**
     * 进入主页前对不同角色进行判断
     */
    private fun startActivityWithRole() {
        // Routes by userType, and a null or unlisted value leaves the user on this screen. For
        // example, "1" with shStatus "1" opens CertAuditActivity, while shStatus "2" opens
        // MainActivity and posts a "productRefresh" ProductEvent. "3" or "4" resets the user to a
        // blank UserInfo and shows a dialog without leaving. Every branch that navigates also
        // finishes this activity.
        BaseUserData.user.userType?.let {

            when (it) {
                "0" -> {
                    startActivity<CertificateSelectActivity>()
                    finish()
                }
                "1", "2", "5", "6" -> {
                    if (BaseUserData.user.shStatus != "2") {//资质未审核
                        startActivity<CertAuditActivity>()
                        finish()
                    } else {//已审核
                        startActivity<MainActivity>()
                        LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productRefresh"))
                        finish()

                    }
                }
                "3", "4" -> {
                    BaseUserData.user = UserInfo()
                    showConfirmDialogFuc(message = resources.getString(R.string.role_permissions_hint),
                            pHeight = 0.4F, submitFuc = {})
                }
                "99" -> {
                    startActivity<MainActivity>()
                    finish()
                }

            }
        }


    }


    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.submit_action -> {
                userNamePwdLogin()
            }
            R.id.validate_code_img -> {
                getValidateCode()
            }
            R.id.register_tv -> {
                // Registration and password recovery both receive the current account text as
                // "phone".
                startActivity<SmSRegisterActivity>("phone" to this.userNameEt.text.toString())
            }
            R.id.forget_password_tv -> {
                startActivity<ForgetPasswordActivity>("phone" to this.userNameEt.text.toString())
            }
            R.id.privacy_agreement_tv -> {
                startActivity<WebViewDetailActivity>("url" to "https://portal.example/privacy/",
                        "title" to resources.getString(R.string.private_agreement))
            }
            R.id.service_agreement_tv -> {
                startActivity<WebViewDetailActivity>("url" to "https://portal.example/agreement/",
                        "title" to resources.getString(R.string.service_agreement))
            }
            R.id.production_auth_tv -> {
                startActivity<WebViewDetailActivity>("url" to "https://portal.example/production/",
                        "title" to resources.getString(R.string.production_auth))
            }
            R.id.wechat_login -> {
                // Authorization is tried only when the platform's app is installed; otherwise a
                // toast asks the user to install it.
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.show(this, "无法获取授权信息,请先安装微信")
                } else {
                    thirdLogin(SHARE_MEDIA.WEIXIN)
                }
            }
            R.id.weibo_login -> {
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {
                    ToastUtils.show(this, "无法获取授权信息,请先安装新浪微博")
                } else {
                    thirdLogin(SHARE_MEDIA.SINA)
                }
            }
        }
    }

    override fun networkInstable() {
        // Called through NetworkInstable; it only shows the disconnected-network toast.
        ToastUtils.show(this, R.string.netword_is_not_connectted)//网络连接已断开
    }
}
