/*
 * A profile screen fragment that shows the current user's name, phone, avatar and certification
 * rows, all read from the shared BaseUserData.user, and sends taps on those rows to other
 * activities. Views are bound in onCreateView, then listeners are set and fields filled in
 * onViewCreated. onResume fills them again, so changes made in screens opened from here show up on
 * return. The view model is created in onActivityCreated and is used only by the exit tap, which
 * also resets the shared user, opens the login screen and finishes the host activity.
 */
package com.rennotia.jszt.activity.government

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.PictureFileUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.ArtistCertificateActivity
import com.rennotia.jszt.activity.personCenter.CompanyIntroActivity
import com.rennotia.jszt.activity.personCenter.EnterpriseCertificationActivity
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseFragment
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.viewmodel.user.UserViewModel

import notL.widgets.library.clip.CircleImageView

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class GoverCenterFragment: BaseFragment(), BaseViewModel.NetworkUnavailable, View.OnClickListener {

    /**
     * Null until onActivityCreated runs, and every call goes through ?., so a logout tap before
     * then sends no request.
     */
    private var userViewModel: UserViewModel? = null
    private lateinit var exitActionTv: TextView
    private lateinit var artistCertificatLl: LinearLayout
    private lateinit var enterpriceCertificatLl:LinearLayout
    private lateinit var userNameTv: TextView
    private lateinit var enterpriceTv: TextView
    private lateinit var artistTv: TextView
    private lateinit var userPhoneTv: TextView
    private lateinit var userAvatarIv: CircleImageView
    private lateinit var personSetting: LinearLayout
    private lateinit var contactUsLv: LinearLayout
    private lateinit var aboutUsLv: LinearLayout
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so root layout attributes that depend on a parent are not
        // applied.
        val view = inflater.inflate(R.layout.activity_gover_center, null)
        exitActionTv = view.findViewById(R.id.exit_action)
        artistCertificatLl = view.findViewById(R.id.user_certificatl_ll)
        enterpriceCertificatLl = view.findViewById(R.id.enterprice_certificat_ll)
        userNameTv = view.findViewById(R.id.user_name_tv)
        enterpriceTv = view.findViewById(R.id.enterprice_tv)
        artistTv = view.findViewById(R.id.artist_tv)
        userPhoneTv = view.findViewById(R.id.user_phone_tv)
        userAvatarIv = view.findViewById(R.id.user_avatar_iv)
        personSetting = view.findViewById(R.id.person_setting)
        contactUsLv = view.findViewById(R.id.contact_ll)
        aboutUsLv = view.findViewById(R.id.about_us_ll)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        exitActionTv.setOnClickListener(this)
        artistCertificatLl.setOnClickListener(this)
        personSetting.setOnClickListener(this)
        contactUsLv.setOnClickListener(this)
        aboutUsLv.setOnClickListener(this)
        enterpriceCertificatLl.setOnClickListener(this)
        // Together with onResume, this fills the fields twice when the fragment is first shown.
        initUserData()
    }

    private fun initUserData() {
        userNameTv.text = BaseUserData.user.userName
        userPhoneTv.text = BaseUserData.user.phone
        Glide.with(this)
                .load(BaseUserData.user.userAvatar)
                .apply(GlideOptions.avatarOption())
                .into(userAvatarIv)

        // Status "1" relabels the enterprise row and hides the artist row, and "2" does the
        // reverse. Any other value, including null, changes nothing. No branch makes a hidden row
        // visible again or restores a label, so a status change while this view exists keeps the
        // earlier row hidden.
        when (BaseUserData.user.certificationStatus) {
            "1" -> {
                //企业
                enterpriceTv.text = "企业信息"
                artistCertificatLl.visibility = View.GONE
            }

            "2" -> {
                //从业者
                artistTv.text = "从业者信息"
                enterpriceCertificatLl.visibility = View.GONE
            }
        }
    }
    override fun onResume() {
        super.onResume()
        initUserData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The factory is called directly rather than through a provider tied to an owner, so each
        // call yields a new instance.
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            .create(UserViewModel::class.java)
    }

    private fun userLogout(){
        // Observed with the fragment as lifecycle owner. Only an Exception result shows a toast;
        // an AnyInfoModel or any other result is ignored.
        userViewModel?.loadUserLogout()?.observe(this, Observer{ result ->
            if (result !is AnyInfoModel){
                if (result is Exception) {
                    Toast.makeText(requireActivity(), R.string.data_exception, Toast.LENGTH_SHORT).show()
                    return@Observer
                }
            }
        })
    }

    /**
     * Callback from BaseViewModel.NetworkUnavailable; it shows a short toast on the host activity.
     */
    override fun networkUnavailable() {
        Toast.makeText(requireActivity(), R.string.netword_is_not_connectted, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.exit_action ->{
                // The request only starts here. Right after, the shared user is replaced with an
                // empty UserInfo and the host is finished, without waiting for a result.
                userLogout()
                BaseUserData.user = UserInfo()
                requireActivity().startActivity<GoverLoginActivity>()
                requireActivity().finish()
                // Runs after finish(), which only schedules teardown, so the activity can still
                // serve as the context for clearing the picture cache.
                PictureFileUtils.deleteAllCacheDirFile(requireActivity())
            }

            R.id.contact_ll->{
                // Launched through the fragment with an explicit intent, whereas the other rows
                // launch through the host activity.
                startActivity(requireActivity().intentFor<CompanyIntroActivity>())
            }

            R.id.about_us_ll ->{
                requireActivity().startActivity<GoverAboutActivity>()
            }

            R.id.user_certificatl_ll ->{
                requireActivity().startActivity<ArtistCertificateActivity>()
            }

            R.id.enterprice_certificat_ll ->{ //设置企业信息
                requireActivity().startActivity<EnterpriseCertificationActivity>()
            }
        }
    }
}
