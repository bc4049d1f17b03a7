/*
 * Shows the signed-in user's name, email, phone and avatar from the shared BaseUserData.user
 * record, and lets a two-option sex field record a code. initView binds the views, wires click
 * listeners, creates the view model and then fills the fields. onActivityResult writes text
 * returned under ZTConstants.Common.EDIT_CONTENT into the name or email view, chosen by request
 * code. A lost network connection produces a short toast.
 */
package com.rennotia.jszt.activity.personCenter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.CustomEditText
import notL.common.library.http.NetworkInstable

class UserDetailActivity : BaseActivity(), NetworkInstable, View.OnClickListener {

    private lateinit var userNameEt: TextView
    private lateinit var userAvatarIv: ImageView
    private lateinit var userPhoneTv: TextView
    private lateinit var userEmailTv: TextView
    private lateinit var userSexEt: CustomEditText
    private lateinit var userViewModel: UserViewModel
    /**
     * Stays empty until the user taps an option of userSexEt; the radio listener then sets "1" for
     * the first option and "2" for the second.
     */
    private var sexCode = ""
    /**
     * Request codes that onActivityResult compares to decide whether returned text goes to the
     * name view or the email view.
     */
    private val EDIT_USER_NAME = 1
    private val EDIT_USER_EMAIL = 2

    override fun setLayoutId(): Int {
        return R.layout.activity_user_info
    }

    override fun initData() {

    }

    override fun initView() {
        userNameEt = findViewById(R.id.user_name_tv)
        userAvatarIv = findViewById(R.id.user_avatar_iv)
        userPhoneTv = findViewById(R.id.user_phone_tv)
        userEmailTv = findViewById(R.id.user_email_tv)
        userSexEt = findViewById(R.id.user_sex_et)

        userAvatarIv.setOnClickListener(this)
        userEmailTv.setOnClickListener(this)
        userNameEt.setOnClickListener(this)
        // Runs before the radio listener is attached below, so this pre-selection cannot reach
        // sexCode through that listener.
        userSexEt.setFirstCheck(true)
        userSexEt.lineView?.visibility = View.GONE
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
        userSexEt.setOnCstRadioCheckListener(object : CustomEditText.OnCstRadioCheckListener{
            override fun onFirstClick() {
                sexCode = "1"
            }

            override fun onSecondClick() {
                sexCode = "2"
            }
        })
        // Must follow the findViewById calls above, because it writes into the lateinit views they
        // assign.
        initUserData()
    }

    private fun initUserData(){
        userNameEt.text = BaseUserData.user.userName
        userEmailTv.text = BaseUserData.user.email
        userPhoneTv.text = BaseUserData.user.phone
        Glide.with(this)
                .load(BaseUserData.user.userAvatar)
                .apply(GlideOptions.avatarOption())
                .into(userAvatarIv)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id){
            R.id.user_name_tv -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_USER_NAME){
            // With a null intent or a missing extra the safe call yields null, and the view ends
            // up with no text.
            userNameEt.text = data?.getStringExtra(ZTConstants.Common.EDIT_CONTENT)
        }else if (requestCode == EDIT_USER_EMAIL){
            userEmailTv.text = data?.getStringExtra(ZTConstants.Common.EDIT_CONTENT)
        }
    }


    /**
     * Called back through the NetworkInstable interface.
     */
    override fun networkInstable() {
        Toast.makeText(this,R.string.netword_is_not_connectted,Toast.LENGTH_SHORT).show()
    }
}
