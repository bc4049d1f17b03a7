package com.rennotia.jszt.activity.personCenter

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.widget.CustomEditText

class EnterpriseCertificationActivity : BaseActivity() {

    private lateinit var submitAction : TextView
    private lateinit var enterpriseNameCt : CustomEditText
    private lateinit var enterpriseContactCt : CustomEditText
    private lateinit var enterpriseContactPhoneCt : CustomEditText
    private lateinit var enterpriseStoreEt : EditText
    private lateinit var enterpriseAddressEt : EditText
    private lateinit var enterpriseIntroductionEt : EditText
    private lateinit var creditCodeCt : CustomEditText

    private lateinit var legalPersonCt : CustomEditText
    private lateinit var establishingTimeCt : CustomEditText
    private lateinit var registeredCapitalCt : CustomEditText
    private lateinit var registeredDetailAddrEt :EditText
    private lateinit var businessStartTimeCt : CustomEditText
    lateinit var businessEndTimeCt : CustomEditText
    lateinit var foreverTime : String


    private lateinit var videoTv: CustomEditText

    private var avatarAdapter : GridImageAdapter? = null
    private var videoAdapter : GridImageAdapter? = null
    private var licenseAdapter : GridImageAdapter? = null
    private var culturalAdapter : GridImageAdapter? = null
    private var elegantAdapter : GridImageAdapter? = null
    private var taxAdapter : GridImageAdapter? = null

    private var avatarList : ArrayList<LocalMedia> = ArrayList()
    private var videoList : ArrayList<LocalMedia> = ArrayList()
    private var licenseList: ArrayList<LocalMedia> = ArrayList()
    private var culturalList: ArrayList<LocalMedia> = ArrayList()
    private var elegantList: ArrayList<LocalMedia> = ArrayList()
    private var taxList: ArrayList<LocalMedia> = ArrayList()

    //服务器返回fileInfo
    private var avatarZList : ArrayList<FileUploadInfo> = ArrayList()
    private var videoZList : ArrayList<FileUploadInfo> = ArrayList()
    private var licenseZList : ArrayList<FileUploadInfo> = ArrayList()
    private var culturalZList: ArrayList<FileUploadInfo> = ArrayList()
    private var elegantZList: ArrayList<FileUploadInfo> = ArrayList()
    private var taxZList: ArrayList<FileUploadInfo> = ArrayList()

    private lateinit var enterpriseInfo : EnterpriseInfo

    private var cardFrontImage : String? = ""
    private var cardBackImage : String? = ""
    private var cardHandlerImage : String? = ""

    private lateinit var videoRv : RecyclerView

    private var cardFront : FileUploadInfo? = null
    private var cardBack : FileUploadInfo? = null
    private var cardHand : FileUploadInfo? = null

    private lateinit var cardFrontIv : ImageView
    private lateinit var cardFrontDel : LinearLayout
    private lateinit var cardBackIv : ImageView
    private lateinit var cardBackDel : LinearLayout
    private lateinit var cardHandIv : ImageView
    private lateinit var cardHandIvDel : LinearLayout

    private var mask : String? = null

    /**
     * Fills the form from enterpriseInfo; isCache picks where the ID card images come from. Media
     * lists are appended to, never cleared, so a second call shows each item twice.
     */
    private fun setViewWithEnterpriseInfo(isCache: Boolean) {
        enterpriseNameCt.edittext = enterpriseInfo.enterpriseName
        // Puts the cursor after the last character of the name just filled in.
        enterpriseNameCt.cuseditEdit.setSelection(enterpriseNameCt.edittext.length)
        enterpriseContactCt.edittext = enterpriseInfo.enterpriseLed
        enterpriseContactPhoneCt.edittext = enterpriseInfo.ledPhone
        enterpriseStoreEt.setText(enterpriseInfo.relatedStore)
        enterpriseAddressEt.setText(enterpriseInfo.enterpriseAddr)
        enterpriseIntroductionEt.setText(enterpriseInfo.enterpriseInfo)
        creditCodeCt.edittext = enterpriseInfo.unifiedCreditCode
        legalPersonCt.edittext = enterpriseInfo.legalRepresentative
        establishingTimeCt.skipText = enterpriseInfo.establishingTime
        registeredCapitalCt.edittext = enterpriseInfo.registeredCapital
        registeredDetailAddrEt.setText(enterpriseInfo.registeredAddr?.trim())
        businessStartTimeCt.skipText = enterpriseInfo.businessStart
        // 2099-12-31 stands for an unlimited business term
        if (enterpriseInfo.businessEnd.equals("2099-12-31")) {
            businessEndTimeCt.skipText = "长期"
            // The field shows "长期" but foreverTime keeps the raw date.
            foreverTime = "2099-12-31"
        } else {
            businessEndTimeCt.skipText = enterpriseInfo.businessEnd
            // A null end date is kept as an empty string in foreverTime.
            foreverTime = enterpriseInfo.businessEnd ?: ""
        }
        if (isCache) {
            setIDCardImageByCache()
        } else {
            setLegalIDCardImage()
        }

        // The server lists replace earlier ones, and a null list becomes an empty one, so the
        // loops below never see null.
        elegantZList = enterpriseInfo.elegantList ?: ArrayList()
        culturalZList = enterpriseInfo.culturalList ?: ArrayList()
        avatarZList  = enterpriseInfo.avatarImg ?: ArrayList()
        licenseZList = enterpriseInfo.bussinessImg ?: ArrayList()
        videoZList = enterpriseInfo.enterpriseVideoInfo ?: ArrayList()
        taxZList = enterpriseInfo.generalNAImg ?: ArrayList()

        businessStartTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        establishingTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        businessEndTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // Appends to what the list already holds before the adapter refreshes.
        avatarList.addAll(toLocalMedia(avatarZList))
        avatarAdapter?.notifyDataSetChanged()
        licenseList.addAll(toLocalMedia(licenseZList))
        licenseAdapter?.notifyDataSetChanged()
        culturalList.addAll(toLocalMedia(culturalZList))
        culturalAdapter?.notifyDataSetChanged()
        elegantList.addAll(toLocalMedia(elegantZList))
        elegantAdapter?.notifyDataSetChanged()
        taxList.addAll(toLocalMedia(taxZList))
        taxAdapter?.notifyDataSetChanged()


        // Video entries are built from videoUrl rather than through toLocalMedia. A null URL gives
        // an empty path. With no videos, both the list and its label are hidden.
        if (videoZList.isNotEmpty()){
            for (fileInfo in videoZList) {
                val media = LocalMedia()
                media.path = fileInfo.videoUrl ?: ""
                media.isCut = false
                media.isCompressed = false
                videoList.add(media)
            }
            videoAdapter?.notifyDataSetChanged()
            videoRv.visibility = View.VISIBLE
            videoTv.visibility = View.VISIBLE
        }else{
            videoRv.visibility = View.GONE
            videoTv.visibility = View.GONE
        }
        // A null or unmatched shStatus falls through both branches and leaves the button
        // unchanged.
        if (enterpriseInfo.shStatus.equals("0")) {
            //审核中
            submitAction.text = "确认并提交"
        }else if (enterpriseInfo.shStatus.equals("1")) {
            //已认证
            submitAction.visibility = View.GONE
        }
        // Runs after the status check, so for the user's own saved record it overrides the text to
        // "编辑" and tag 3. A button hidden for status "1" stays hidden. A null mask never matches.
        if (!TextUtils.isEmpty(enterpriseInfo.id) && mask.equals("self")) {
            setNotLayClick()
            submitAction.text = "编辑"
            submitAction.tag = 3
        }
    }

    /**
     * Each side is loaded and gets its delete button only when present. A missing side sets its
     * FileUploadInfo to null but leaves its image path and view as they were.
     */
    private fun setIDCardImageByCache() {
        cardFront = enterpriseInfo.cardFront
        cardFront?.let {
            // A null imgUrl is stored as an empty string.
            cardFrontImage = it.imgUrl ?: ""
            Glide.with(this@EnterpriseCertificationActivity).load(cardFront?.imgUrl).apply(GlideOptions.flowOption()).into(cardFrontIv)
            cardFrontDel.visibility = View.VISIBLE
        }
        cardBack = enterpriseInfo.cardBack
        cardBack?.let {
            cardBackImage = it.imgUrl ?: ""
            Glide.with(this@EnterpriseCertificationActivity).load(cardBack?.imgUrl).apply(GlideOptions.flowOption()).into(cardBackIv)
            cardBackDel.visibility = View.VISIBLE
        }
        cardHand = enterpriseInfo.cardHand
        cardHand?.let {
            cardHandlerImage = it.imgUrl ?: ""
            Glide.with(this@EnterpriseCertificationActivity).load(cardHand?.imgUrl).apply(GlideOptions.flowOption()).into(cardHandIv)
            cardHandIvDel.visibility = View.VISIBLE
        }
    }
}
