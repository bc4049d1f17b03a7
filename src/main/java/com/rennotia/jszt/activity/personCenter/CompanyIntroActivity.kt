/*
 * Shows company contact details with two tappable views. Tapping the phone text asks for
 * CALL_PHONE through XXPermissions and then opens the dialer prefilled with that text. Tapping the
 * WeChat image opens a confirm dialog; confirming asks for storage permission and then has
 * ImageUtil write a bundled drawable out as PNG. Both views send clicks to this activity's
 * onClick, which lets BaseActivity handle the click first.
 */
package com.rennotia.jszt.activity.personCenter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.util.ImageUtil

class CompanyIntroActivity : BaseActivity() {

    private lateinit var contactPhoneTv: TextView
    private lateinit var companyWxImg: ImageView

    override fun setLayoutId(): Int {
        return R.layout.activity_company_intro
    }

    override fun initView() {
        contactPhoneTv = findViewById(R.id.contact_phone_tv)
        companyWxImg = findViewById(R.id.company_wx_img)

        // Passing this compiles only because BaseActivity is a View.OnClickListener; clicks arrive
        // at the onClick override below.
        contactPhoneTv.setOnClickListener(this)
        companyWxImg.setOnClickListener(this)
    }

    override fun initData() {
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id) {
            R.id.contact_phone_tv -> {
                XXPermissions.with(this)
                    .permission(Permission.CALL_PHONE)
                    .request(object: OnPermissionCallback {
                        // The all flag is not checked, so the dialer opens whenever this callback
                        // fires.
                        override fun onGranted(
                            permissions: MutableList<String>?,
                            all: Boolean
                        ) {
                            val intent = Intent(Intent.ACTION_DIAL)
                            // The number is read from whatever the TextView shows at tap time, so
                            // the dial URI is "tel:" followed by that displayed text.
                            intent.data = Uri.parse("tel:${contactPhoneTv.text}")
                            startActivity(intent)
                        }

                        // Only delegates to the library default; this activity gives the user no
                        // feedback of its own.
                        override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                            super.onDenied(permissions, never)
                        }
                    })
            }
            R.id.company_wx_img -> {
                // Cancel only dismisses. Save dismisses first and then starts the storage
                // permission request.
                var builder = AlertDialog.Builder(this)
                builder.setTitle("温馨提示!").setMessage("保存二维码到本地")
                    .setNegativeButton("取消") {dialog, _ ->
                        dialog?.dismiss()
                    }
                    .setPositiveButton("保存") {dialog, _ ->
                        dialog?.dismiss()
                        // Inside this lambda, this is still the activity. Inside the anonymous
                        // callback below it is not, which is why the callback uses
                        // this@CompanyIntroActivity.
                        XXPermissions.with(this)
                            .permission(Permission.Group.STORAGE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(
                                    permissions: MutableList<String>?,
                                    all: Boolean
                                ) {
                                    // Saves the packaged ic_wx_public resource rather than reading
                                    // from companyWxImg, so changing the image in the layout alone
                                    // would not change what is saved.
                                    ImageUtil.drawableToFile(ContextCompat.getDrawable(this@CompanyIntroActivity, R.mipmap.ic_wx_public), Bitmap.CompressFormat.PNG)
                                }

                                override fun onDenied(
                                    permissions: MutableList<String>?,
                                    never: Boolean
                                ) {
                                    super.onDenied(permissions, never)
                                }
                            })
                    }
                    .create().show()
            }
        }
    }
}
