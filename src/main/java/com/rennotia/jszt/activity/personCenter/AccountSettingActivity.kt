/*
 * Gives a signed-in user account options and a way to sign out. initData wires the clicks and
 * builds a UserViewModel. onResume relabels the identity and certificate rows from
 * BaseUserData.user.userType, and onClick picks the certificate screen by the same codes. After a
 * confirmation dialog, userExit asks for logout and resets the stored user. It then clears the
 * activity stack, opens login, and removes the picture cache and the STOMP connection.
 */
package com.rennotia.jszt.activity.personCenter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.StompWebSocketWrap
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.viewmodel.user.UserViewModel
import notL.common.library.util.ActivityManager
import org.jetbrains.anko.startActivity

class AccountSettingActivity : BaseActivity() {

    private lateinit var phoneLl: LinearLayout
    private lateinit var certinfoLl: LinearLayout
    private lateinit var identityLl: LinearLayout
    private lateinit var identityTv: TextView
    private lateinit var certTv: TextView
    private lateinit var exitTv: TextView
    /**
     * Created only in initData; calls go through safe access, so without it the logout request is
     * skipped.
     */
    private var userViewModel:UserViewModel? = null

    override fun setLayoutId(): Int = R.layout.activity_setting

    override fun initView() {
        phoneLl = findViewById(R.id.phone_ll)
        certinfoLl = findViewById(R.id.certinfo_ll)
        identityLl = findViewById(R.id.identity_ll)
        identityTv = findViewById(R.id.identity_tv)
        certTv = findViewById(R.id.cert_tv)
        exitTv = findViewById(R.id.exit_tv)
    }

    override fun initData() {
        titleTv?.text = "账号设置"
        phoneLl.setOnClickListener(this)
        certinfoLl.setOnClickListener(this)
        identityLl.setOnClickListener(this)
        exitTv.setOnClickListener(this)
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)

    }

    /**
     * The labels are refreshed on every resume, so a userType changed while another screen was on
     * top shows when this one returns. Values other than "2" or "1" leave the texts unchanged.
     */
    override fun onResume() {
        super.onResume()

        if (BaseUserData.user.userType.equals("2")){
            identityTv.text = "认证从业者"
            certTv.text = "从业者认证信息"
        }else if (BaseUserData.user.userType.equals("1")){
            identityTv.text = "认证企业"
            certTv.text = "企业认证信息"
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.phone_ll -> showConfirmDialogFuc(message = "该功能暂未开放", submitFuc = { })
            R.id.certinfo_ll -> {
                // Only codes "2" and "1" lead anywhere; with any other userType this tap does
                // nothing.
                if (BaseUserData.user.userType.equals("2")){
                    startActivity<ArtistCertificateActivity>()
                }else if (BaseUserData.user.userType.equals("1")){
                    startActivity<EnterpriseCertificationActivity>()
                }

            }
            R.id.identity_ll -> {
                startActivity<UserRoleSwitchActivity>()
            }
            R.id.exit_tv -> {

                showConfirmDialogFuc(message = "您确认要退出登录吗", submitFuc = {
                    userExit()
                })
            }
        }
    }

    private fun userExit() {
        userLogout()
        //退出时保留userId以准备重新登录发送得到userId
        var userinfo = UserInfo()
        userinfo.userId = BaseUserData.user.userId
        BaseUserData.user = userinfo
        ActivityManager.finishAllActivity()
        startActivity<LoginActivity>()
        PictureFileUtils.deleteAllCacheDirFile(this);
        StompWebSocketWrap.instance.disConnect()
    }

    private fun userLogout(){
        // A success result needs no action. Only an Exception value shows the data error toast,
        // and other types are ignored.
        userViewModel?.loadUserLogout()?.observe(this, Observer { data ->
            when(data){
                is AnyInfoModel -> {
                    return@Observer
                }
                is Exception -> {
                    ToastUtils.show(this@AccountSettingActivity, R.string.data_exception)
                    return@Observer
                }
            }

        })
    }

}
