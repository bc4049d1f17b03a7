/*
 * Shows a registration form for a phone number, a password entered twice and an image captcha,
 * checks the input on the device, then submits it through UserViewModel. initView binds the views,
 * and initData wires the listeners, creates the view model and loads the first captcha.
 * getValidateCode stores the sessionId that userRegister later sends with the typed code, so the
 * code must match the captcha image shown most recently. The agreement checkbox drives both
 * isAgree and whether the submit button takes clicks. On success the returned token becomes the
 * current user and a global request header before the screen moves to certificate selection; on
 * failure a new captcha is loaded.
 */
package com.rennotia.jszt.activity.personCenter

import android.app.Application
import android.content.Intent
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.product.WebViewDetailActivity
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.ValidateCodeModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.ImageUtil
import com.rennotia.jszt.viewmodel.user.UserViewModel

import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.util.Base64Utils
import notL.common.library.util.MD5Utils
import notL.common.library.util.Util

import org.jetbrains.anko.startActivity

/**
 * 注册模块
 */
class RegisterActivity : BaseActivity(), NetworkInstable {

    private lateinit var userNameEt: EditText;
    private lateinit var passwordEt: EditText;
    private lateinit var phoneEt: EditText
    private lateinit var submitTv: TextView
    private lateinit var confirmPasswordEt: EditText
    private lateinit var validateCodeEt: EditText;
    private lateinit var validateCodeImg: ImageView
    /**
     * Set only by a successful captcha response and replaced on every reload; if no captcha has
     * loaded yet, registration sends an empty string.
     */
    private var sessionId: String? = null;
    /**
     * Stays null until initData runs, so the safe calls in getValidateCode and userRegister do
     * nothing before then.
     */
    private var userViewModel: UserViewModel? = null;
    private lateinit var emailEt: EditText;
    private lateinit var refreshIv: ImageView
    private lateinit var privacyAgreementTv: TextView
    private lateinit var cbIsAgree: CheckBox
    /**
     * Mirrors the checkbox and starts false, so userRegister refuses to submit until the box has
     * been ticked at least once.
     */
    private var isAgree: Boolean = false;
    private lateinit var serviceagreementTv: TextView

    override fun setLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        userNameEt = findViewById(R.id.user_name_et)
        passwordEt = findViewById(R.id.password_et)
        emailEt = findViewById(R.id.email_et)
        refreshIv = findViewById(R.id.refresh_iv)
        phoneEt = findViewById(R.id.phone_et)
        submitTv = findViewById(R.id.submit_action)
        //粗体
        val paint: TextPaint = submitTv.paint
        paint.isFakeBoldText = true
        confirmPasswordEt = findViewById(R.id.confirm_password_et)
        validateCodeEt = findViewById(R.id.validate_code)
        validateCodeImg = findViewById(R.id.validate_code_img)
        cbIsAgree = findViewById(R.id.id_is_agree)
        privacyAgreementTv = findViewById(R.id.privacy_agreement_tv)
        serviceagreementTv = findViewById(R.id.service_agreement_tv)

    }

    override fun initData() {
        // The activity is the single click handler for every clickable view here, and onClick
        // dispatches by view id.
        submitTv.setOnClickListener(this);
        refreshIv.setOnClickListener(this);

        titleTv?.text = resources.getText(R.string.register_lbl);
        validateCodeImg.setOnClickListener(this)
        privacyAgreementTv.setOnClickListener(this)
        serviceagreementTv.setOnClickListener(this)
        // create is called on the factory directly rather than through a ViewModelProvider, so
        // each run of initData builds a fresh instance that no ViewModelStore keeps.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(applicationContext as Application)
            .create(UserViewModel::class.java);
        // Keeps isAgree and the button's look in sync: unchecking sets a grey background and stops
        // clicks, and checking restores the selector drawable and clicks.
        cbIsAgree.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                isAgree = isChecked
                if(isChecked){
                    submitTv.background = ContextCompat.getDrawable(this@RegisterActivity, R.drawable.submit_action_seletor)
                    submitTv.isClickable = true;
                    submitTv.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.white))
                }else{
                    submitTv.setBackgroundColor(ContextCompat.getColor(this@RegisterActivity, R.color.color_7c))
                    submitTv.setTextColor(ContextCompat.getColor(this@RegisterActivity, R.color.white))
                    submitTv.isClickable = false
                }
            }

        })
        // Loads the first captcha as soon as the listeners are wired, so the image and sessionId
        // are ready before the user can submit.
        getValidateCode();
    }

    override fun onClick(view: View?) {
        // The base handler runs first, and then this screen's own ids are matched.
        super.onClick(view)
        when(view?.id){
            R.id.submit_action->{
                userRegister()
            }
            R.id.privacy_agreement_tv->{
                startActivity(
                    Intent(
                        this,
                        WebViewDetailActivity::class.java
                    ).apply {
                        putExtra(
                            "url", "https://agreements.example/privacy/"
                        )
                        putExtra(
                            "title", resources.getString(R.string.private_agreement)
                        )
                    }
                )
            }
            R.id.service_agreement_tv->{
                //服务协议
                startActivity(
                    Intent(
                        this,
                        WebViewDetailActivity::class.java
                    ).apply {
                        putExtra(
                            "url", "https://agreements.example/agreement/"
                        )
                        putExtra(
                            "title", resources.getString(R.string.service_agreement)
                        )
                    }
                )
            }
            // The image and the refresh icon do the same thing: each tap requests a new captcha
            // and replaces sessionId.
            R.id.validate_code_img, R.id.refresh_iv->{
                getValidateCode();
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single toast: empty phone,
     * phone format, empty password, password rule, confirmation match, empty code, agreement. For
     * example, a valid phone with a password that fails Util.isPassword shows pwd_input_limit, and
     * the confirmation is never compared.
     */
    private fun userRegister(){
        var phoneNum = phoneEt.text.toString();
        var password = passwordEt.text.toString()
        var confirmPassword = confirmPasswordEt.text.toString()
        var validateCode = validateCodeEt.text.toString()
        if(TextUtils.isEmpty(phoneNum)){
            Toast.makeText(
                this@RegisterActivity, R.string.input_phone_lbl,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if(!Util.isMobileNO(phoneNum)){
            Toast.makeText(
                this@RegisterActivity, R.string.input_phone_faile,
                Toast.LENGTH_SHORT
            ).show()
            return
        }


        if(TextUtils.isEmpty(password)){
            Toast.makeText(
                this@RegisterActivity, R.string.input_password_lbl,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if(!Util.isPassword(password)){
            Toast.makeText(
                this@RegisterActivity, R.string.pwd_input_limit,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Exact string comparison, so a confirmation that differs only in case or trailing spaces
        // is rejected.
        if(!password.equals(confirmPassword)){
            Toast.makeText(
                this@RegisterActivity, R.string.passwowrd_not_agree,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        if(TextUtils.isEmpty(validateCode)){
            Toast.makeText(
                this@RegisterActivity, R.string.input_validate_code,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Checked again here even though unchecking the box also disables the button.
        if(!isAgree){
            Toast.makeText(
                this@RegisterActivity, resources.getString(R.string.need_agree_protocol2),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The password is hashed with MD5Utils and then Base64-encoded before it reaches the view
        // model; a null hash falls back to encoding an empty string.
        var passwordEnp = Base64Utils.encode(MD5Utils.encode(password) ?: "");
        // Each submit creates a new LiveData and a new observer tied to this activity's lifecycle.
        var liveData:LiveData<Any?>? = userViewModel?.loadUserRegister(phoneNum, passwordEnp, validateCode, sessionId ?: "")
        liveData?.observe(this@RegisterActivity, object : Observer<Any?>{
            override fun onChanged(anyInfoModel: Any?) {
                // The emitted value is either an AnyInfoModel or an Exception, and any other value
                // is ignored.
                if(anyInfoModel is AnyInfoModel){
                    if(anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS){
                        this@RegisterActivity.finish();
                        // The token is the response's data cast to a String, and the phone is read
                        // again from the field.
                        val userInfo = UserInfo().apply {
                            token = (anyInfoModel.data as String?)
                            phone = phoneEt.text.toString();
                        }
                        BaseUserData.user = userInfo
                        // The token is added as a global HTTP header so later requests carry it; a
                        // null token is added as an empty string.
                        JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user?.token ?: "")
                        startActivity<CertificateSelectActivity>()
                        finish()
                        Toast.makeText(
                            this@RegisterActivity, anyInfoModel.msg ?: "",
                            Toast.LENGTH_SHORT
                        ).show()

                    }else{
                        // On a rejected registration a new captcha is requested, so the next
                        // attempt uses a fresh image and sessionId.
                        getValidateCode();
                        Toast.makeText(
                            this@RegisterActivity, anyInfoModel.msg
                                ?: resources.getString(R.string.data_exception),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }else if(anyInfoModel is Exception){
                    // An Exception means the request itself failed, so a generic disconnect
                    // message is shown instead of a server message.
                    Toast.makeText(
                        this@RegisterActivity, resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()

                }
            }

        })


    }


    /**
     * On success, stores the session id and decodes the image bytes into the captcha view. On a
     * failure code or an exception, the previous sessionId and image stay in place and only a
     * toast is shown.
     */
    private fun getValidateCode(){
        var liveData:LiveData<Any?>? = userViewModel?.loadValidateCode()
        liveData?.observe(this@RegisterActivity, object : Observer<Any?>{
            override fun onChanged(validateCodeModel: Any?) {
                if(validateCodeModel is ValidateCodeModel){
                    if(validateCodeModel.code == BaseHttpRequest.RequestCode.SUCCESS){
                        sessionId = validateCodeModel.data?.sessionId;
                        var bitmap = ImageUtil.decodeByteArray(validateCodeModel.data?.img)
                        validateCodeImg.setImageBitmap(bitmap)
                    }else{
                        Toast.makeText(
                            this@RegisterActivity, validateCodeModel.msg
                                ?: resources.getString(R.string.data_exception),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }else if(validateCodeModel is Exception){
                    Toast.makeText(
                        this@RegisterActivity, resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }

            }

        })
    }
    /**
     * Called through the NetworkInstable interface when the connection is unavailable; it only
     * shows a toast.
     */
    override fun networkInstable() {
        Toast.makeText(
            this@RegisterActivity, R.string.netword_is_not_connectted,
            Toast.LENGTH_SHORT).show()
    }

}
