/*
 * Shows the signed-in user's certification review state and lets them resubmit documents or switch
 * identity. initData reads the shared BaseUserData.user. It maps the user's userType to an
 * identity code and its shStatus to texts, an image and the back button's action, and it uses the
 * views bound in initView. Each onResume refetches the user, replaces the shared user and reruns
 * initData. The back button either returns to login or requests an identity switch, after which
 * handleUserRoleSwitch picks the next screen from the returned user.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.SwitchUserInfoModel
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.singleClick
import notL.common.library.http.BaseHttpRequest
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 类名称：注册信息 - 结果审核
 */
class CertAuditActivity : BaseActivity() {

    private val userViewModel: UserViewModel by viewModels()

    private lateinit var backTv: TextView
    private lateinit var curAuditTv: TextView
    private lateinit var auditIv: ImageView
    private lateinit var auditContentTv: TextView
    private lateinit var certDetailTv: TextView

    private lateinit var loading: LoadingDialog
    /**
     * Identity code sent in the switch request and used to pick the certification screen: "1" is
     * enterprise, "2" is practitioner. It stays "0" until initData sees a known userType.
     */
    private var curIdInfo = "0"

    /**
     * Passed as the "mask" extra to both certification screens; it is "self" until a rejected
     * review is shown, and nothing here sets it back afterwards.
     */
    private var mask = "self"

    override fun setLayoutId(): Int {
        return R.layout.activity_cert_audit
    }

    override fun initView() {
        backTv = findViewById(R.id.back_tv)
        curAuditTv = findViewById(R.id.cur_audit_tv)
        auditIv = findViewById(R.id.audit_iv)
        auditContentTv = findViewById(R.id.audit_content_tv)
        certDetailTv = findViewById(R.id.cert_detail_tv)

        certDetailTv.singleClick(this@CertAuditActivity, 1000L)

        loading = LoadingDialog(instance)

        // Tag 1 makes the back button open login. initData changes it to 2 (identity switch) only
        // for unsubmitted or pending reviews, so a rejected status keeps whatever tag was already
        // set.
        backTv.tag = 1
        this.setFullScreen()

        backTv.setOnClickListener(this)
        certDetailTv.setOnClickListener(this)
    }

    override fun initData() {
        var identity = ""
        // Types 1 and 6 map to enterprise ("1"), and types 2 and 5 map to practitioner ("2"). Any
        // other type leaves curIdInfo unchanged and identity empty. For example, userType "5"
        // gives curIdInfo "2", so an unsubmitted review labels the back button "switch to
        // enterprise identity".
        when (BaseUserData.user.userType) {
            "1" -> {
                curIdInfo = "1"
                identity = "企业"
            }
            "2" -> {
                curIdInfo = "2"
                identity = "从业者"
            }
            "5" -> {
                curIdInfo = "2"
                identity = "从业者"
            }
            "6" -> {
                curIdInfo = "1"
                identity = "企业"
            }
        }
        // Status "2" or any other value matches no branch, leaving texts and image as the layout
        // or an earlier call set them.
        when (BaseUserData.user.shStatus) {
            // 未提交审核
            null -> {
                if (curIdInfo == "1") {
                    backTv.text = "切换从业者身份"
                } else {
                    backTv.text = "切换企业身份"
                }
                backTv.tag = 2

                certDetailTv.text = "提交审核"
                curAuditTv.text = "未提交审核..."
                auditContentTv.text = "您当前身份未提交审核信息，请先提交资料审核。"
            }
            // 审核中
            "1" -> {
                curAuditTv.text = "正在审核中..."
                auditContentTv.text = "您的账号，正在审核中，请耐心等待哟~"
                auditIv.setImageResource(R.mipmap.cert_audit_img)

                backTv.tag = 2
                if (curIdInfo == "1") {
                    backTv.text = "切换从业者身份"
                } else {
                    backTv.text = "切换企业身份"
                }
            }
            // 审核未通过
            "0" -> {
                curAuditTv.text = "审核未通过"
                // A missing shDesc shows an empty reason after the line break instead of the text
                // "null".
                auditContentTv.text = "对不起，您的$identity" + "认证申请审核未通过" + "\n原因:" + (BaseUserData.user.shDesc ?: "")
                auditIv.setImageResource(R.mipmap.cert_no_audit_img)

                certDetailTv.text = "重新提交"
                mask = ""
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The user is refetched on every resume, so returning from a certification screen redraws
        // this one with the latest status once the response arrives.
        getUserDetailInfo()
    }

    /**
     * 查询用户详情信息
     */
    private fun getUserDetailInfo() {
        userViewModel.loadUserInfo()?.observe(this, object :
            Observer<Any?> {
            override fun onChanged(userInfoModel: Any?) {
                if (userInfoModel is UserInfoModel) {
                    if (userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        val userInfo: UserInfo? = userInfoModel.data
                        // The detail response replaces the whole shared user, so the token already
                        // held is copied onto it first. A null data yields an empty UserInfo.
                        userInfo?.token = BaseUserData.user.token // 重置token
                        BaseUserData.user = userInfo ?: UserInfo() // 初始用户信息 - 共享
                        JsztApplication.instance.setStatServiceUserId()
                        PermissionWrap.initPermission(BaseUserData.user.permissionList)

                        initData()
                    }
                }
                // Dismissed on every emission, whether or not the code is SUCCESS.
                loading.dismiss()
            }
        }
        )
    }

    /**
     * 切换身份、获取信息
     */
    private fun getSwitchUserInfo() {
        loading.show()
        // Sends the current identity code. A successful response carries the switched user and a
        // new token.
        userViewModel.loadSwitchUserInfo(curIdInfo)?.observe(this, object : Observer<Any?> {
            override fun onChanged(model: Any?) {
                when (model) {
                    is SwitchUserInfoModel -> {
                        if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            val userInfo: UserInfo? = model.data?.newUserInfo
                            if (userInfo != null) {
                                // The new token goes onto the user and is then installed as the
                                // HTTP token header, so later requests act as the switched
                                // identity.
                                userInfo.token = model.data?.newToken ?: ""
                            }
                            BaseUserData.user = userInfo ?: UserInfo()
                            JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token ?: "")
                            PermissionWrap.initPermission(BaseUserData.user.permissionList)

                            handleUserRoleSwitch()
                        }
                        // A non-success code only hides the dialog and leaves the shared user
                        // unchanged.
                        loading.dismiss()
                    }
                    is Exception -> {
                        loading.dismiss()
                        ToastUtils.show(instance, resources.getString(R.string.disconnect_server))
                    }
                }
            }
        })
    }

    /**
     * Types 5 and 6 go to their certification screens. Other users not yet at status "2" reopen
     * this audit screen and finish this one. The approved path also finishes this activity.
     */
    private fun handleUserRoleSwitch() {
        // The type 5 and 6 branches do not call finish, so this screen stays on the back stack
        // beneath the certification screen.
        if (BaseUserData.user.userType == "5") {
            this.startActivity<ArtistCertificateActivity>()
        } else if (BaseUserData.user.userType == "6") {
            this.startActivity<EnterpriseCertificationActivity>()
        } else if (BaseUserData.user.shStatus != "2") {
            this.startActivity<CertAuditActivity>()
            finish()
        } else {
            this.startActivity<MainActivity>()
            finish()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_tv -> {
                if (backTv.tag == 1) {
                    this.startActivity<LoginActivity>()
                    finish()
                } else if (backTv.tag == 2) {
                    getSwitchUserInfo()
                }
            }
            R.id.cert_detail_tv -> {
                // An unmapped identity ("0") opens no screen.
                if (curIdInfo == "1") {
                    startActivity(intentFor<EnterpriseCertificationActivity>("mask" to mask))
                } else if (curIdInfo == "2") {
                    startActivity(intentFor<ArtistCertificateActivity>("mask" to mask))
                }
            }
        }
    }
}
