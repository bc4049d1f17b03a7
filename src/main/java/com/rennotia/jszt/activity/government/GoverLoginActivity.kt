/*
 * Runs a login screen: it loads a captcha image each time the screen resumes, checks the three
 * input fields, encodes the credentials and logs in, then loads the user's details before opening
 * the main screen. The captcha session id in sessionId comes from the latest captcha load and is
 * sent with the login. A successful login stores the returned token in BaseUserData.user and in
 * the application's HTTP headers, and only then is getUserDetailInfo called. The loading dialog
 * shown at submit is dismissed on each failure path and when the details step ends.
 */
package com.rennotia.jszt.activity.government

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ValidateCodeModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.ImageUtil
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.util.Base64Utils
import notL.common.library.util.MD5Utils
import org.jetbrains.anko.longToast
import org.jetbrains.anko.toast

// 政务未登录
class GoverLoginActivity : BaseActivity(), NetworkInstable{
    private lateinit var userNameEt: EditText
    private lateinit var passwordEt: EditText
    private lateinit var registerTv: TextView
    private lateinit var submitTv: TextView
    private lateinit var refreshIv: ImageView
    private lateinit var loading: LoadingDialog

    private lateinit var forgetPasswordTv: TextView
    private lateinit var validateCodeImg: ImageView
    private lateinit var validateCodeEt: EditText
    /**
     * Stays null until a captcha loads successfully, and login then sends an empty string in its
     * place. Each refresh overwrites it, so it always matches the image currently shown.
     */
    private var sessionId: String? = null // 验证码的seesion id , 登录传这个参数

    private var userViewModel: UserViewModel? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_gover_login
    }

    override fun initView() {
        userNameEt = findViewById(R.id.user_name_et)
        passwordEt = findViewById(R.id.password_et)
        registerTv = findViewById(R.id.register_tv)
        refreshIv = findViewById(R.id.refresh_iv)
        submitTv = findViewById(R.id.submit_action)
        submitTv.paint.isFakeBoldText = true
        validateCodeEt = findViewById(R.id.validate_code)
        validateCodeImg = findViewById(R.id.validate_code_img)
        forgetPasswordTv = findViewById(R.id.forget_password_tv)
        loading = LoadingDialog(this)

        submitTv.setOnClickListener(this)
        refreshIv.setOnClickListener(this)
        forgetPasswordTv.setOnClickListener(this)
        validateCodeImg.setOnClickListener(this)
        registerTv.setOnClickListener(this)

        // Created with the application factory's create call. Callers reach it through ?. so a
        // null model makes them do nothing.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create(UserViewModel::class.java)
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, so a fresh captcha and
        // session id replace any earlier ones.
        getValidateCode()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.submit_action -> { // 登录
                userLogin()
            }
            R.id.validate_code_img, R.id.refresh_iv -> { // 获取验证码
                getValidateCode()
            }
        }
    }

    // 获取验证码
    private fun getValidateCode() {
        userViewModel?.let {
            // Each call adds a new observer to the returned LiveData, bound to this activity's
            // lifecycle. A result that is neither a ValidateCodeModel nor an Exception is ignored.
            it.loadValidateCode()?.observe(this, Observer { result ->
                if(result is ValidateCodeModel) {
                    if (result.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        sessionId = result.data?.sessionId
                        var bitmap = ImageUtil.decodeByteArray(result.data?.img)
                        validateCodeImg.setImageBitmap(bitmap)
                    } else {
                        val msg = result.msg ?: ""
                        toast(msg)
                    }
                } else if (result is Exception) {
                    toast(resources.getString(R.string.disconnect_server))
                }
            })
        }
    }

    // 用户登录
    private fun userLogin() {
        var userName = userNameEt.text.toString()
        var password = passwordEt.text.toString()
        var validateCode = validateCodeEt.text.toString()

        // The checks run in this order and stop at the first empty field. For example, if both the
        // password and the code are empty, only the password prompt is shown.
        if (TextUtils.isEmpty(userName)) {
            toast(R.string.input_phone_lbl)
            return
        }
        if (TextUtils.isEmpty(password)) {
            toast(R.string.input_password_lbl)
            return
        }
        if (TextUtils.isEmpty(validateCode)) {
            toast(R.string.input_validate_code)
            return
        }

        // The name is sent Base64-encoded and the password is MD5-hashed and then Base64-encoded.
        // The captcha text is sent as typed. If MD5Utils returns null, an empty string is
        // Base64-encoded instead.
        userName = Base64Utils.encode(userName) // 用户名加密
        password = MD5Utils.encode(password) ?: "" // 密码先加密成md5
        password = Base64Utils.encode(password) // 再加密成base64

        loading.show() // 弹出loading层

        userViewModel?.let {
            it.loadUserLogin(
                userName,
                password,
                validateCode,
                sessionId ?: ""
            )?.observe(this@GoverLoginActivity, androidx.lifecycle.Observer { anyInfoModel ->
                if (anyInfoModel is AnyInfoModel) {
                    if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        var userData = UserInfo() // 用户详细信息
                        // If data is null, the token becomes an empty string.
                        userData.token = anyInfoModel.data as String? ?: ""
                        BaseUserData.user = userData
                        // 设置令牌到header中
                        JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token ?: "")

                        // The loading dialog stays open here and is dismissed by
                        // getUserDetailInfo.
                        getUserDetailInfo()
                    } else {
                        // A failed login requests a new captcha so the user retries with a fresh
                        // image and session id.
                        getValidateCode()
                        loading.dismiss()
                        val msg = anyInfoModel.msg ?: this.resources.getString(R.string.data_exception)
                        toast(msg)
                    }
                } else if (anyInfoModel is Exception) {
                    loading.dismiss()
                    toast(resources.getString(R.string.disconnect_server))
                }
            })
        }
    }

    // 获取用户信息
    private fun getUserDetailInfo() {
        userViewModel?.let {
            it.loadUserInfo()?.observe(this, Observer {
                anyModel ->
                if(anyModel is UserInfoModel) {
                    if(anyModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        var userInfo = anyModel.data
                        userInfo?.apply {
                            // Copies the token from the login step into the fetched details,
                            // because they replace BaseUserData.user. If data is null, an empty
                            // UserInfo with no token replaces it instead.
                            token = BaseUserData.user.token // 把登录获取到的令牌赋值到信息里
                        }
                        BaseUserData.user = userInfo ?: UserInfo()

                        // Finishing after starting the main screen removes the login screen from
                        // the back stack.
                        startActivity(Intent(this, GoverMainActivity::class.java))
                        finish()
                        longToast("登录成功")
                    } else {
                        getValidateCode()
                        val msg = anyModel.msg ?: this.resources.getString(R.string.data_exception)
                        toast(msg)
                    }
                } else if (anyModel is Exception) {
                    // After any failure the captcha is reloaded, as it is after a failed login.
                    getValidateCode()
                    toast(resources.getString(R.string.disconnect_server))
                }
                // The dialog is dismissed for every result, including result types that are
                // otherwise ignored.
                loading.dismiss()
            })
        }
    }

    /**
     * Callback from NetworkInstable; it only shows a not-connected toast.
     */
    override fun networkInstable() {
        toast(R.string.netword_is_not_connectted)
    }
}
