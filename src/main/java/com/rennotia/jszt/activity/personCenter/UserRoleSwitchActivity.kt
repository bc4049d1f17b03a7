/*
 * Displays the user's current identity and offers to switch to the other one. initData reads
 * BaseUserData.user.userType and shStatus to choose an icon, a label and curIdInfo, and fills the
 * switch button with a format string naming the opposite identity. Tapping the switch button asks
 * for confirmation; getSwitchUserInfo then requests user info for curIdInfo. On success it
 * replaces BaseUserData.user, refreshes the token header and the permissions, and
 * handleUserRoleSwitch routes to a screen based on the new userType and audit status.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.SwitchUserInfoModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.PermissionWrap
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.ActivityManager
import org.jetbrains.anko.startActivity

class UserRoleSwitchActivity : BaseActivity() {

    private lateinit var loading:LoadingDialog

    private lateinit var backTv: TextView

    private lateinit var switchRoleTv: TextView

    private lateinit var curIdentityTv: TextView

    private var userViewModel: UserViewModel? = null

    /**
     * Assigned in initData: types "1" and "6" give "1", types "2" and "5" give "2", and any other
     * type leaves "0".
     */
    private var curIdInfo = "0" //0: 未认证，1：企业，2：从业者

    private lateinit var identityIv: ImageView

    override fun setLayoutId(): Int = R.layout.activity_role_switch

    override fun initView() {
        backTv = findViewById(R.id.back_tv)
        switchRoleTv = findViewById(R.id.switch_role_tv)
        curIdentityTv = findViewById(R.id.cur_identity_tv)
        identityIv = findViewById(R.id.identity_iv)
        // Built on BaseActivity.instance rather than on this activity.
        loading = LoadingDialog(BaseActivity.instance)
    }

    override fun initData() {
        setFullScreen()
        backTv.setOnClickListener(this)
        switchRoleTv.setOnClickListener(this)
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
        // Stays empty for any userType outside the four cases below, so the label then shows only
        // the prefix or nothing.
        var identity = ""
        when (BaseUserData.user.userType) {
            "1" -> {
                curIdInfo = "1"
                identityIv.setImageResource(R.mipmap.enterprise_cert_img)
                identity = "企业"
            }
            "2" -> {
                curIdInfo = "2"
                identityIv.setImageResource(R.mipmap.author_cert_img)
                identity = "从业者"
            }
            "6" -> {
                curIdInfo = "1"
                identityIv.setImageResource(R.mipmap.enterprise_cert_img)
                identity = "企业"
            }
            "5" -> {
                curIdInfo = "2"
                identityIv.setImageResource(R.mipmap.author_cert_img)
                identity = "从业者"
            }
        }
        // An shStatus of "2" adds a prefix; for example userType "6" with shStatus "2" gives
        // "认证企业".
        if (BaseUserData.user.shStatus == "2") {
            curIdentityTv.text = "认证$identity"
        } else {
            curIdentityTv.text = identity
        }

        // Names the other identity: curIdInfo "1" inserts "\"从业者\"", while "2" or "0" inserts
        // "\"企业\"".
        if (curIdInfo == "1") {
            val formatStr = resources.getString(R.string.switch_identity)
            val content = String.format(formatStr, "\"从业者\"")
            switchRoleTv.text = content
        } else {
            val formatStr = resources.getString(R.string.switch_identity)
            val content = String.format(formatStr, "\"企业\"")
            switchRoleTv.text = content
        }
    }

    /**
     * Runs only after BaseUserData.user has been replaced, so these checks read the new identity.
     * Types "5" and "6" open a certificate screen. Other types open the audit screen unless
     * shStatus is "2". Each of those three branches calls finishAllActivity after starting its
     * screen; the main-screen branch keeps the stack and calls sendTabEvent instead.
     */
    private fun handleUserRoleSwitch() {
        if (BaseUserData.user.userType == "5") {
            startActivity<ArtistCertificateActivity>()
            ActivityManager.finishAllActivity()
        } else if (BaseUserData.user.userType == "6") {
            startActivity<EnterpriseCertificationActivity>()
            ActivityManager.finishAllActivity()
        } else {
            if (BaseUserData.user.shStatus != "2") {
                startActivity<CertAuditActivity>()
                ActivityManager.finishAllActivity()
            } else {
                startActivity<MainActivity>()
                JsztApplication.instance.sendTabEvent()
            }
        }
        // Closes this screen in every branch, including the main-screen path, which does not clear
        // other activities.
        finish()
    }

    /**
     * Sends curIdInfo, the identity shown now. The loading dialog is dismissed in both the model
     * branch and the exception branch.
     */
    private fun getSwitchUserInfo() {
        loading.show()
        userViewModel?.loadSwitchUserInfo(curIdInfo)?.observe(this, Observer {
            if (it is SwitchUserInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    val newUserInfo = it.data?.newUserInfo
                    // A missing token becomes an empty string, and a missing user falls back to a
                    // new UserInfo, so BaseUserData.user is never null afterwards.
                    val newToken = it.data?.newToken ?: ""
                    newUserInfo?.token = newToken
                    BaseUserData.user = newUserInfo ?: UserInfo()
                    // Updated before navigation so that requests made from the next screen carry
                    // the new token.
                    JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token
                            ?: "")
                    PermissionWrap.initPermission(BaseUserData.user.permissionList)
                    handleUserRoleSwitch()
                }
                // When the code is not SUCCESS, only the dialog closes; the user data and this
                // screen stay unchanged.
                loading.dismiss()
            } else if (it is Exception) {
                loading.dismiss()
                ToastUtils.show(BaseActivity.instance, resources.getString(R.string.disconnect_server))
            }
        })

    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.back_tv -> finish()
            R.id.switch_role_tv -> {
                // The switch request is sent only from the confirm callback, never on the first
                // tap.
                showConfirmDialogFuc("", "您确认要切换身份吗", submitFuc = {
                    getSwitchUserInfo()
                })
            }
        }
    }

}
