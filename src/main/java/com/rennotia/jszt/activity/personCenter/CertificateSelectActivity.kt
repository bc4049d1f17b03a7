/*
 * Shows a screen with two certification choices, each opening its own activity, and a back control
 * that logs the user out instead of just going back. initView binds the lateinit views and builds
 * the UserViewModel, and initData then uses those fields, so initView has to run first. On back,
 * userExit starts an asynchronous logout request and resets the stored user to a blank one that
 * keeps only its id. It then closes the tracked activities, opens LoginActivity, clears the
 * picture cache and disconnects the STOMP socket.
 */
package com.rennotia.jszt.activity.personCenter

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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

import notL.common.library.http.NetworkInstable
import notL.common.library.util.ActivityManager

import org.jetbrains.anko.startActivity

class CertificateSelectActivity : BaseActivity(), NetworkInstable, View.OnClickListener {

    private lateinit var practerCertLl: LinearLayout
    private lateinit var enterpriceCertLl: LinearLayout
    private lateinit var certNameEnTv: TextView
    private lateinit var backTv: TextView

    /**
     * Nullable and only set in initView; if it is still null, userLogout silently does nothing.
     */
    private var userViewModel: UserViewModel? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_certificate_select
    }

    override fun initView() {
        practerCertLl = findViewById(R.id.practer_cert_ll)
        enterpriceCertLl = findViewById(R.id.enterprise_cert_ll)
        certNameEnTv = findViewById(R.id.cert_name_en_tv)
        backTv = findViewById(R.id.back_tv)

        // The factory's create builds a fresh instance that is not stored in this activity's
        // ViewModelStore, so it is not kept across configuration changes.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.application).create(UserViewModel::class.java)
    }

    override fun initData() {
        titleTv?.setText("身份认证")
        setFullScreen()
        practerCertLl.setOnClickListener(this)
        enterpriceCertLl.setOnClickListener(this)
        backTv.setOnClickListener(this)
        // letterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            certNameEnTv.letterSpacing = 0.3f
        }
    }

    /**
     * Observes the logout LiveData with this activity as lifecycle owner. An AnyInfoModel result
     * is ignored, and only an Exception produces feedback, a toast.
     */
    private fun userLogout() {
        userViewModel?.let { ud ->
            ud.loadUserLogout()?.observe(this, Observer {
                when (it) {
                    is AnyInfoModel -> { // 正常情况下 获取到的数据
                    }
                    is Exception -> { // 数据异常
                        ToastUtils.show(this, R.string.data_exception)
                    }
                }
            })
        }
    }

    private fun userExit() {
        userLogout()
        // A blank UserInfo that carries over only userId replaces the logged-in user, so every
        // other field of that user is dropped.
        val user = UserInfo()
        user.userId = BaseUserData.user.userId
        BaseUserData.user = user

        ActivityManager.finishAllActivity()

        // Started after finishAllActivity, so the login screen is opened only once the existing
        // activities have been told to finish.
        startActivity<LoginActivity>()
        PictureFileUtils.deleteAllCacheDirFile(this)
        StompWebSocketWrap.instance.disConnect()
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id) {
            R.id.practer_cert_ll -> startActivity<ArtistCertificateActivity>()
            R.id.enterprise_cert_ll -> startActivity<EnterpriseCertificationActivity>()
            // The back control logs out fully through userExit rather than returning to the
            // previous screen.
            R.id.back_tv -> {
                userExit()
            }
        }
    }

    /**
     * Called through the NetworkInstable interface and only shows a short toast; nothing is
     * retried.
     */
    override fun networkInstable() {
        val toast = Toast.makeText(this, R.string.netword_is_not_connectted, Toast.LENGTH_SHORT)
        toast.show()
    }
}
