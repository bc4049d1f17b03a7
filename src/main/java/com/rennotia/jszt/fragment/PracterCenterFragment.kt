/*
 * Shows the signed-in user's profile header and two review counters, and sends taps on four menu
 * rows to other screens. onCreateView looks up and stores the views. onViewCreated fills the
 * header from BaseUserData and wires the click listener. Each onResume asks UserViewModel for the
 * counts; its observer stores a successful result in mAuditCountInfo and then calls setView to
 * render it.
 */
package com.rennotia.jszt.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.AboutActivity
import com.rennotia.jszt.activity.personCenter.AccountSettingActivity
import com.rennotia.jszt.activity.personCenter.CompanyIntroActivity
import com.rennotia.jszt.activity.personCenter.FeedBackActivity
import com.rennotia.jszt.common.AuditCountInfoModel
import com.rennotia.jszt.common.BaseFragment
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.model.AuditCountInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.viewmodel.user.UserViewModel
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.clip.CircleImageView

class PracterCenterFragment: BaseFragment(), BaseViewModel.NetworkUnavailable, View.OnClickListener {

    private lateinit var userNameTv: TextView
    private lateinit var userUserTv: TextView
    private lateinit var contactUsLl: LinearLayout
    private lateinit var aboutUsLl: LinearLayout
    private lateinit var userAvatarIv: CircleImageView
    private lateinit var feedBackLl: LinearLayout
    private lateinit var settingLl: LinearLayout
    private lateinit var auditedTv: TextView
    private lateinit var auditingTv: TextView
    /**
     * Last successful count response; null until one arrives, which setView shows as zero.
     */
    private var mAuditCountInfo: AuditCountInfo?=null

    /**
     * viewModels() scopes this view model to the fragment.
     */
    private val userViewModel: UserViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val viewRoot =  inflater.inflate(R.layout.fragment_practer_center,null)
        userNameTv = viewRoot.findViewById(R.id.user_name_tv)
        userUserTv = viewRoot.findViewById(R.id.user_info_tv)
        userAvatarIv = viewRoot.findViewById(R.id.user_avatar_iv)

        contactUsLl = viewRoot.findViewById(R.id.contact_ll)
        aboutUsLl = viewRoot.findViewById(R.id.about_us_ll)
        feedBackLl = viewRoot.findViewById(R.id.help_feedback_ll)
        settingLl = viewRoot.findViewById(R.id.person_setting)

        auditedTv = viewRoot.findViewById(R.id.audited_tv)
        auditingTv = viewRoot.findViewById(R.id.auditing_tv)
        return viewRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView returns, so every lateinit view is already assigned before
        // listeners and text are set.
        initUserData()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the counters each time the fragment returns to the foreground,
        // for example after coming back from one of the screens opened in onClick.
        getShViewCount()
    }

    private fun initUserData() {
        feedBackLl.setOnClickListener(this)
        contactUsLl.setOnClickListener(this)
        aboutUsLl.setOnClickListener(this)
        settingLl.setOnClickListener(this)
        userNameTv.text = BaseUserData.user.userName
        Glide.with(this).load(BaseUserData.user.userAvatar).apply(GlideOptions.avatarOption()).into(userAvatarIv)
        // A userType of "2" or "1" picks one of two role labels; any other value leaves the label
        // empty, so only the phone number and two spaces show.
        var roleNmae = ""
        if(BaseUserData.user.userType == "2"){
            roleNmae = "认证从业者"
        }else if(BaseUserData.user.userType == "1"){
            roleNmae = "认证企业"
        }
        userUserTv.text = BaseUserData.user.phone +"  " + roleNmae
    }

    /**
     * Each counter gets the unit suffix appended, so a reviewOverNum of "5" shows "5个", while a
     * null value (no response yet, or a missing field) falls back to "0个".
     */
    private fun setView() {
        if (TextUtils.isEmpty(mAuditCountInfo?.reviewOverNum)){
            auditedTv.text = mAuditCountInfo?.reviewOverNum ?: "0个"
        }else{
            auditedTv.text = mAuditCountInfo?.reviewOverNum+"个"
        }
        if (TextUtils.isEmpty(mAuditCountInfo?.reviewWaitNum)){
            auditingTv.text = mAuditCountInfo?.reviewWaitNum ?: "0个"
        }else{
            auditingTv.text = mAuditCountInfo?.reviewWaitNum+"个"
        }
    }

    private fun getShViewCount() {
        // The view model may return null, in which case nothing is observed and the counters keep
        // their current text.
        val data = userViewModel.loadShViewCount()
        data?.observe(this, Observer {
            // Only an AuditCountInfoModel with the success code changes mAuditCountInfo and
            // redraws; any other result leaves both unchanged.
            if (it is AuditCountInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    mAuditCountInfo = it.data
                    setView()
                }
            } else if (it is Exception) {
            }
        })
    }

    /**
     * Callback from BaseViewModel.NetworkUnavailable; requireContext throws if the fragment is not
     * attached when this runs.
     */
    override fun networkUnavailable() {
        ToastUtils.show(requireContext(), R.string.netword_is_not_connectted)
    }

    override fun onClick(v: View?) {
        // Matches the ids of the four rows given this listener in initUserData; any other id, or a
        // null view, does nothing.
        when(v?.id){
            R.id.help_feedback_ll ->{
                requireActivity().startActivity(Intent(requireActivity(), FeedBackActivity::class.java))
            }
            R.id.contact_ll ->{
                startActivity(Intent(requireActivity(), CompanyIntroActivity::class.java))
            }
            R.id.person_setting ->{
                requireActivity().startActivity(Intent(requireActivity(), AccountSettingActivity::class.java))
            }
            R.id.about_us_ll ->{
                requireActivity().startActivity(Intent(requireActivity(), AboutActivity::class.java))
            }
        }
    }

}
