/*
 * Renders the enterprise user's personal-center page: a profile header, four audit counters and
 * menu rows that each open another screen. onCreateView looks up every view into lateinit fields,
 * so initUserData and setView must run only after it. onViewCreated then wires clicks and fills
 * the header from BaseUserData. Each onResume asks UserViewModel for the counts again, and a
 * successful AuditCountInfoModel is kept in mAuditCountInfo before setView copies it into the
 * counters. onClick maps the clicked row's id to the activity it starts, and networkUnavailable
 * shows a toast.
 */
package com.rennotia.jszt.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.AboutActivity
import com.rennotia.jszt.activity.personCenter.AccountSettingActivity
import com.rennotia.jszt.activity.personCenter.CertificateManagerActivity
import com.rennotia.jszt.activity.personCenter.CompanyIntroActivity
import com.rennotia.jszt.activity.personCenter.FeedBackActivity
import com.rennotia.jszt.activity.product.BatchManagerActivity
import com.rennotia.jszt.activity.product.ProcessManagerActivity
import com.rennotia.jszt.activity.product.ProductTemplateActivity
import com.rennotia.jszt.common.AuditCountInfoModel
import com.rennotia.jszt.common.BaseFragment
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.model.AuditCountInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.viewmodel.user.UserViewModel

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.clip.CircleImageView

import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

class EnterpriseCenterFragment : BaseFragment(), BaseViewModel.NetworkUnavailable, View.OnClickListener {

    private val userViewModel by viewModels<UserViewModel>()
    /**
     * Latest audit counts from a successful response; it stays null until then, and setView shows
     * that as zeros.
     */
    private var mAuditCountInfo: AuditCountInfo? = null

    private lateinit var userAvatarIv: CircleImageView
    private lateinit var userNameTv: TextView
    private lateinit var userUserTv: TextView
    private lateinit var certificateLl: LinearLayout
    private lateinit var batchLl: LinearLayout
    private lateinit var processLl: LinearLayout
    private lateinit var productTempLl: LinearLayout
    private lateinit var aboutUsLl: LinearLayout
    private lateinit var contactUsLl: LinearLayout
    private lateinit var feedBackLl: LinearLayout
    private lateinit var settingLl: LinearLayout
    private lateinit var tracingTv:TextView
    private lateinit var pendingTv:TextView
    private lateinit var auditingTv:TextView
    private lateinit var nopassTv:TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_enterprise_center, null)
        userNameTv = view.findViewById(R.id.user_name_tv)
        certificateLl = view.findViewById(R.id.certificate_ll)
        userUserTv = view.findViewById(R.id.user_info_tv)
        userAvatarIv = view.findViewById(R.id.user_avatar_iv)
        batchLl = view.findViewById(R.id.batch_ll)
        contactUsLl = view.findViewById(R.id.contact_ll)
        aboutUsLl = view.findViewById(R.id.about_us_ll)
        productTempLl = view.findViewById(R.id.product_temp_ll)
        processLl = view.findViewById(R.id.process_ll)
        feedBackLl = view.findViewById(R.id.help_feedback_ll)
        settingLl = view.findViewById(R.id.person_setting)
        tracingTv = view.findViewById(R.id.tracing_tv)
        pendingTv = view.findViewById(R.id.pending_tv)
        auditingTv = view.findViewById(R.id.auditing_tv)
        nopassTv = view.findViewById(R.id.nopass_tv)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUserData()
    }

    private fun initUserData() {

        // The fragment itself is the single listener for all eight rows, and onClick tells them
        // apart by view id.
        batchLl.setOnClickListener(this)
        productTempLl.setOnClickListener(this)
        feedBackLl.setOnClickListener(this)
        contactUsLl.setOnClickListener(this)
        aboutUsLl.setOnClickListener(this)
        certificateLl.setOnClickListener(this)
        processLl.setOnClickListener(this)
        settingLl.setOnClickListener(this)
        userNameTv.text = BaseUserData.user.userName

        // The avatar loads asynchronously with the GlideOptions.avatarOption settings, tied to
        // this fragment's lifecycle through Glide.with(this).
        Glide.with(this).load(BaseUserData.user.userAvatar).apply(GlideOptions.avatarOption()).into(userAvatarIv)

        // Only userType "2" and "1" get a role label; any other value leaves it empty, so the line
        // reads as the phone number followed by two spaces.
        var roleNmae = ""
        if (BaseUserData.user.userType== "2") {
            roleNmae = "认证从业者"
        } else if(BaseUserData.user.userType== "1") {
            roleNmae = "认证企业"
        }
        userUserTv.text = "${BaseUserData.user.phone}  $roleNmae"
    }

    override fun onResume() {
        super.onResume()
        // The counts are fetched on every resume, not just once, so they are requested again each
        // time the user comes back from a screen opened here.
        getShViewCount()
    }

    private fun setView() {
        // Each counter falls back to "0" when the info is still null or that field is null; for
        // example, a response with submitWaitNum null and reviewWaitNum "3" shows 0 pending and 3
        // auditing.
        tracingTv.text = if(mAuditCountInfo?.tracingOverNum==null) "0" else mAuditCountInfo?.tracingOverNum
        pendingTv.text = if(mAuditCountInfo?.submitWaitNum==null) "0" else mAuditCountInfo?.submitWaitNum
        auditingTv.text = if(mAuditCountInfo?.reviewWaitNum==null) "0" else mAuditCountInfo?.reviewWaitNum
        nopassTv.text = if(mAuditCountInfo?.reviewNoPassNum==null) "0" else mAuditCountInfo?.reviewNoPassNum
    }


    /**
     * 获取审核数量
     */
    private fun getShViewCount() {
        // loadShViewCount returns a nullable LiveData; when it is null, nothing is observed and
        // the counters keep their last values.
        val data = userViewModel.loadShViewCount()
        if (data != null) {
            // Observed with the fragment as lifecycle owner, so updates are delivered only while
            // it is at least started.
            data.observe(this, {
                when (it) {
                    is AuditCountInfoModel -> {
                        // Responses with any other code are ignored, leaving the previous counts
                        // on screen.
                        if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            //成功
                            mAuditCountInfo = it.data
                            setView()
                        }

                    }
                    is Exception -> {
                        //异常
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        // Unmatched ids and a null view fall through without starting anything.
        when (v?.id) {
            R.id.process_ll -> startActivity<ProcessManagerActivity>()
            R.id.batch_ll -> startActivity<BatchManagerActivity>()
            R.id.certificate_ll -> startActivity<CertificateManagerActivity>()
            R.id.product_temp_ll -> startActivity<ProductTemplateActivity>()
            R.id.help_feedback_ll -> startActivity<FeedBackActivity>()
            R.id.contact_ll -> startActivity(intentFor<CompanyIntroActivity>())
            R.id.person_setting -> startActivity<AccountSettingActivity>()
            R.id.about_us_ll -> startActivity<AboutActivity>()
        }
    }

    override fun networkUnavailable() {
        // Called through BaseViewModel.NetworkUnavailable; it uses requireContext, so the fragment
        // must be attached when this runs.
        ToastUtils.show(requireContext(), R.string.netword_is_not_connectted)
    }
}
