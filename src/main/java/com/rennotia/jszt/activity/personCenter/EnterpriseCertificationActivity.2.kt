package com.rennotia.jszt.activity.personCenter

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.util.MKUtil
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.EditMobileFilter
import com.rennotia.jszt.widget.common.EditSpSymFilter3
import com.rennotia.jszt.widget.common.EditSpSymFilter4
import com.rennotia.jszt.widget.common.LengthFilter
import notL.widgets.library.tagview.LabelsView

class EnterpriseCertificationActivity : BaseActivity() {
    private lateinit var enterpriseNameCt: CustomEditText
    private lateinit var enterpriseContactCt: CustomEditText
    private lateinit var enterpriseContactPhoneCt: CustomEditText
    private lateinit var enterpriseStoreEt: EditText
    private lateinit var enterpriseAddressEt: EditText
    private lateinit var enterpriseIntroductionEt: EditText
    private lateinit var submitAction: TextView
    private lateinit var cardFrontIv: ImageView
    private lateinit var cardBackIv: ImageView
    private lateinit var cardHandIv: ImageView
    private lateinit var cardFrontDel: LinearLayout
    private lateinit var cardBackDel: LinearLayout
    private lateinit var cardHandIvDel: LinearLayout
    private lateinit var creditCodeCt: CustomEditText
    private lateinit var legalPersonCt: CustomEditText
    private lateinit var establishingTimeCt: CustomEditText
    internal lateinit var businessEndTimeCt: CustomEditText
    private lateinit var registeredCapitalCt: CustomEditText
    private lateinit var registeredAddrCt: CustomEditText
    private lateinit var registeredDetailAddrEt: EditText
    private lateinit var businessStartTimeCt: CustomEditText
    private lateinit var enterpriseInfo: EnterpriseInfo
    private lateinit var tagView: LabelsView
    private lateinit var videoTv: CustomEditText
    private lateinit var regaddrSizeTv: TextView
    private lateinit var addressSizeTv: TextView
    private lateinit var storeSizeTv: TextView
    private lateinit var introSizeTv: TextView
    private lateinit var avatarRv: RecyclerView
    private lateinit var videoRv: RecyclerView
    private lateinit var licenseRv: RecyclerView
    private lateinit var culturalRv: RecyclerView
    private lateinit var elegantRv: RecyclerView
    private lateinit var legalRv: RecyclerView
    private lateinit var taxRv: RecyclerView
    private lateinit var enterpriseData: String
    private lateinit var mask: String
    private lateinit var loading: LoadingDialog

    override fun initView() {
        getTitleTv()?.text = "企业认证"
        enterpriseNameCt = findViewById(R.id.enterprise_name_ct)
        enterpriseContactCt = findViewById(R.id.enterprise_contact_ct)
        enterpriseContactPhoneCt = findViewById(R.id.enterprise_contact_phone_ct)
        enterpriseStoreEt = findViewById(R.id.enterprise_store_ct)
        enterpriseAddressEt = findViewById(R.id.enterprise_address_et)
        enterpriseIntroductionEt = findViewById(R.id.enterprise_introduction)
        submitAction = findViewById(R.id.submit_action)
        cardFrontIv = findViewById(R.id.card_front_iv)
        cardBackIv = findViewById(R.id.card_back_iv)
        cardHandIv = findViewById(R.id.card_handheld_iv)
        cardFrontDel = findViewById(R.id.card_front_ll)
        cardBackDel = findViewById(R.id.card_back_ll)
        cardHandIvDel = findViewById(R.id.card_handheld_ll)
        creditCodeCt = findViewById(R.id.credit_code_ct)
        legalPersonCt = findViewById(R.id.legal_person_ct)
        establishingTimeCt = findViewById(R.id.establishing_time_ct)
        registeredCapitalCt = findViewById(R.id.registered_capital_ct)
        registeredAddrCt = findViewById(R.id.registered_addr_ct)
        registeredDetailAddrEt = findViewById(R.id.registered_detailaddr_ct)
        businessStartTimeCt = findViewById(R.id.business_start_time_ct)
        businessEndTimeCt = findViewById(R.id.business_end_time_ct)
        tagView = findViewById(R.id.id_tag_view)
        videoTv = findViewById(R.id.video_tv)
        regaddrSizeTv = findViewById(R.id.regaddr_size_tv)
        addressSizeTv = findViewById(R.id.address_size_tv)
        storeSizeTv = findViewById(R.id.store_size_tv)
        introSizeTv = findViewById(R.id.intro_size_tv)
        avatarRv = findViewById(R.id.avatar_recyclerView)
        videoRv = findViewById(R.id.video_recyclerView)
        licenseRv = findViewById(R.id.license_recyclerView)
        culturalRv = findViewById(R.id.cultural_recyclerView)
        elegantRv = findViewById(R.id.elegant_recyclerView)
        legalRv = findViewById(R.id.legal_recyclerView)
        taxRv = findViewById(R.id.tax_recyclerView)
        loading = LoadingDialog(this)


        // This asks for a phone keypad. It only shapes the keyboard, and the filters in
        // addEditViewFilter do the length and character checks.
        enterpriseContactPhoneCt.cuseditEdit.inputType = InputType.TYPE_CLASS_PHONE
    }

    override fun initData() {
        initDatePicker()
        initViewAttr()
        initAddressPicker()
        // These counter limits are the same lengths as the LengthFilter limits set for these
        // fields in addEditViewFilter.
        textChanged(enterpriseAddressEt, addressSizeTv, 255)
        textChanged(registeredDetailAddrEt, regaddrSizeTv, 200)
        textChanged(enterpriseIntroductionEt, introSizeTv, 400)
        textChanged(enterpriseStoreEt, storeSizeTv, 256)


        // If the intent carries no "mask" extra, this defaults to "self".
        mask = intent?.getStringExtra("mask") ?: "self"
        // The draft cache key is per user, so drafts of different accounts on one device stay
        // apart.
        enterpriseData = "enterprise_" + BaseUserData.user.userId
        // An empty shStatus means nothing to fetch from the server, so the form is filled from
        // dictionary "2000" and the locally cached draft instead.
        if (TextUtils.isEmpty(BaseUserData.user.shStatus)) {
            mask = ""
            getDictionaryInfo("2000")
            getEnterpriseInfoCache()
        } else {
            // The mask is passed through, so the request uses the same value that later decides
            // whether filters are added.
            getEnterpriceInfo(mask)
        }

        // Input filters are added only when mask is not "self". Because an empty shStatus resets
        // mask to "", a first-time form always gets them.
        if (mask != "self") {
            addEditViewFilter()
        }
    }

    private fun textChanged(view: EditText, sizeView: TextView, sizeLimit: Int) {
        // This sets the counter once before any edit, so text already in the field is counted.
        setSizeLimit(view.text.toString(), sizeView, sizeLimit)
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    s: CharSequence, start: Int, count: Int, after: Int
                                          ) {
            }

            override fun onTextChanged(
                    s: CharSequence, start: Int, before: Int, count: Int
                                      ) {
            }

            override fun afterTextChanged(editable: Editable) {
                setSizeLimit(view.text.toString(), sizeView, sizeLimit)
            }
        })
    }

    /**
     * The counter shows "length/limit". For example, 12 characters with a limit of 255 shows
     * "12/255".
     */
    private fun setSizeLimit(content: String, sizeView: TextView, sizeLimit: Int) {
        sizeView.text = content.length.toString() + "/" + sizeLimit
        // Empty content shows "0/limit".
        if (TextUtils.isEmpty(content)) {
            sizeView.text = "0/$sizeLimit"
        }
    }

    private fun addEditViewFilter() {
        // Assigning filters replaces any filters the field already had, so each field keeps only
        // the filters set here. They run in array order.
        enterpriseNameCt.cuseditEdit?.run {
            this.filters = arrayOf(
                    LengthFilter(instance, 32), EditSpSymFilter4(instance)
                                  )
        }
        creditCodeCt.cuseditEdit?.run {
            this.filters =
                    arrayOf(EditSpSymFilter3(instance), LengthFilter(instance, 18))
        }
        legalPersonCt.cuseditEdit.filters = arrayOf(
                EditSpSymFilter4(instance), LengthFilter(this, 20)
                                                   )
        enterpriseContactCt.cuseditEdit.filters = arrayOf(
                EditSpSymFilter4(instance), LengthFilter(this, 20)
                                                         )
        // The phone field takes at most 13 characters, after EditMobileFilter has run.
        enterpriseContactPhoneCt.cuseditEdit.filters = arrayOf(
                EditMobileFilter(instance), LengthFilter(instance, 13)
                                                              )
        registeredDetailAddrEt.filters = arrayOf(
                EditEmojiFilter(instance), LengthFilter(instance, 200)
                                                )
        enterpriseStoreEt.filters = arrayOf(
                EditEmojiFilter(instance), LengthFilter(instance, 256)
                                           )
        enterpriseAddressEt.filters = arrayOf(
                EditEmojiFilter(instance), LengthFilter(instance, 255)
                                             )
        enterpriseIntroductionEt.filters = arrayOf(
                EditEmojiFilter(instance), LengthFilter(instance, 400)
                                                  )
    }

    override fun onPause() {
        super.onPause()
        // Saving here keeps the draft whenever the screen is paused, including when it is finished
        // or sent to the background.
        setEnterpriseInfoCache()
    }

    /**
     * 缓存保存
     */
    private fun setEnterpriseInfoCache() {
        // The draft is cached only while enterpriseInfo has no id.
        // submitEnterpriseCertificate(false) runs first, so the JSON written is enterpriseInfo as
        // it stands after that call.
        if (enterpriseInfo.id == null) {
            submitEnterpriseCertificate(false)
            MKUtil.getInstance().putString(enterpriseData, JSON.toJSONString(enterpriseInfo))
        }
    }

    private fun getEnterpriseInfoCache() {
        val enterpriseInfoCache = MKUtil.getInstance().getString(enterpriseData)
        // A missing or empty cache leaves enterpriseInfo and the views as they are.
        if (!TextUtils.isEmpty(enterpriseInfoCache)) {
            enterpriseInfo = JSON.parseObject(enterpriseInfoCache, EnterpriseInfo::class.java)
            setViewWithEnterpriseInfo(true)
        }
    }

}
