package com.rennotia.jszt.activity.personCenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.widget.CustomEditText
import notL.widgets.library.tagview.LabelsView

class EnterpriseCertificationActivity : BaseActivity() {

    private var avatarAdapter: GridImageAdapter? = null
    private var avatarList: ArrayList<LocalMedia>? = null
    private var videoAdapter: GridImageAdapter? = null
    private var videoList: ArrayList<LocalMedia>? = null
    private var licenseAdapter: GridImageAdapter? = null
    private var licenseList: ArrayList<LocalMedia>? = null
    private var culturalAdapter: GridImageAdapter? = null
    private var culturalList: ArrayList<LocalMedia>? = null
    private var elegantAdapter: GridImageAdapter? = null
    private var elegantList: ArrayList<LocalMedia>? = null
    private var legalAdapter: GridImageAdapter? = null
    private var legalList: ArrayList<LocalMedia>? = null
    private var taxAdapter: GridImageAdapter? = null
    private var taxList: ArrayList<LocalMedia>? = null
    /**
     * Picker slot awaiting a result: 1 licence, 2 cultural permit, 3 elegant, 4 avatar, 5 video, 6
     * legal authorisation, 7 tax grade, 8 to 10 upload only. 0 matches no slot.
     */
    private var selected: Int = 0
    private lateinit var businessStartTimeCt: CustomEditText
    lateinit var businessEndTimeCt: CustomEditText
    private lateinit var tagView: LabelsView

    private lateinit var enterpriseNameCt: CustomEditText
    private lateinit var enterpriseContactCt: CustomEditText
    private lateinit var enterpriseContactPhoneCt: CustomEditText
    private lateinit var enterpriseStoreEt: EditText
    private lateinit var enterpriseAddressEt: EditText
    private lateinit var enterpriseIntroductionEt: EditText
    private lateinit var creditCodeCt: CustomEditText
    private lateinit var legalPersonCt: CustomEditText
    private lateinit var establishingTimeCt: CustomEditText
    private lateinit var registeredCapitalCt: CustomEditText
    private lateinit var registeredAddrCt: CustomEditText
    private lateinit var registeredDetailAddrEt: EditText

    private lateinit var enterpriseInfo: EnterpriseInfo

    private lateinit var cardFrontIv: ImageView
    private lateinit var cardBackIv: ImageView
    private lateinit var cardHandIv: ImageView

    /**
     * These hold the URLs of the card images currently shown and stay null until one is loaded.
     */
    private var cardFrontImage: String? = null
    private var cardBackImage: String? = null
    private var cardHandlerImage: String? = null
    private lateinit var cardFrontDel: LinearLayout
    private lateinit var cardBackDel: LinearLayout
    private lateinit var cardHandIvDel: LinearLayout
    private var cardHand: FileUploadInfo? = null
    private var cardFront: FileUploadInfo? = null
    private var cardBack: FileUploadInfo? = null

    /** 设置法人身份证照片  */
    private fun setLegalIDCardImage() {
        val idCardImg = enterpriseInfo.legalRepresentativeImg
        // With no stored images the card slots keep whatever they already show.
        if (idCardImg == null || idCardImg.isEmpty()) return
        // Order gives the role: index 0 is the front, 1 the back and 2 the hand-held photo.
        // Entries past index 2 are ignored, and with fewer than three the later slots keep their
        // previous state.
        for (i in idCardImg.indices) {
            when (i) {
                0 -> {
                    cardFront = idCardImg[i]
                    // An entry with no URL is recorded as an empty string rather than null, so
                    // null here means no card was loaded at all.
                    cardFrontImage = cardFront?.imgUrl ?: ""
                    Glide.with(this).load(cardFront?.imgUrl).apply(GlideOptions.flowOption()).into(
                        cardFrontIv
                    )
                    cardFrontDel.visibility = View.VISIBLE
                }
                1 -> {
                    cardBack = idCardImg[i]
                    cardBackImage = cardBack?.imgUrl ?: ""
                    Glide.with(this).load(cardBack?.imgUrl).apply(GlideOptions.flowOption()).into(
                        cardBackIv
                    )
                    cardBackDel.visibility = View.VISIBLE
                }
                2 -> {
                    cardHand = idCardImg[i]
                    cardHandlerImage = cardHand?.imgUrl ?: ""
                    Glide.with(this).load(cardHand?.imgUrl).apply(GlideOptions.flowOption()).into(
                        cardHandIv
                    )
                    cardHandIvDel.visibility = View.VISIBLE
                }
            }
        }
    }


    /** 设置页面不可点击  */
    private fun setNotLayClick() {
        // Every card view gets the same tag as click handling is turned off.
        cardBackIv.tag = 2
        cardFrontIv.tag = 2
        cardHandIv.tag = 2
        // Each adapter needs notifyDataSetChanged after setShow so rows already on screen redraw
        // in the read-only state.
        avatarAdapter?.setShow(false)
        avatarAdapter?.notifyDataSetChanged()
        taxAdapter?.setShow(false)
        taxAdapter?.notifyDataSetChanged()
        videoAdapter?.setShow(false)
        videoAdapter?.notifyDataSetChanged()
        licenseAdapter?.setShow(false)
        // The label view is switched together with the image grids so the whole form is locked at
        // once.
        tagView.setIndicator(true)
        licenseAdapter?.notifyDataSetChanged()
        culturalAdapter?.setShow(false)
        culturalAdapter?.notifyDataSetChanged()
        elegantAdapter?.setShow(false)
        elegantAdapter?.notifyDataSetChanged()
        legalAdapter?.setShow(false)
        legalAdapter?.notifyDataSetChanged()
        taxAdapter?.setShow(false)
        taxAdapter?.notifyDataSetChanged()
        enterpriseNameCt.setLayCanClick(false)
        enterpriseContactCt.setLayCanClick(false)
        enterpriseContactPhoneCt.setLayCanClick(false)
        enterpriseStoreEt.isEnabled = false
        enterpriseAddressEt.isEnabled = false
        enterpriseIntroductionEt.isEnabled = false
        creditCodeCt.setLayCanClick(false)
        legalPersonCt.setLayCanClick(false)
        establishingTimeCt.setLayCanClick(false)
        registeredCapitalCt.setLayCanClick(false)
        registeredAddrCt.setLayCanClick(false)
        registeredDetailAddrEt.isEnabled = false
        businessStartTimeCt.setLayCanClick(false)
        businessEndTimeCt.setLayCanClick(false)
        cardHandIv.isClickable = false
        // INVISIBLE rather than GONE keeps the space of the delete buttons, so the layout does not
        // shift when editing is locked.
        cardHandIvDel.visibility = View.INVISIBLE
        cardFrontDel.visibility = View.INVISIBLE
        cardFrontIv.isClickable = false
        cardBackDel.visibility = View.INVISIBLE
        cardBackIv.isClickable = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick falls through, so every list keeps its previous contents.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        // Selected decides which slot the picked files belong to, so it must be
                        // set before the picker opens. Values outside 1 to 10 drop the result.
                        when (selected) {
                            4 -> {
                                //头像
                                avatarList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(avatarList!!, "files")
                            }
                            5 -> {
                                //视频
                                videoList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(videoList!!, "files")
                            }
                            // The business licence alone goes to OCR instead of a plain upload, so
                            // its recognised fields can fill the form.
                            1 -> {
                                //营业执照
                                licenseList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                getOcrEnterpriseInfo(licenseList!!)
                            }
                            2 -> {
                                //文化经营许可证
                                culturalList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(culturalList!!, "files")
                            }
                            3 -> {
                                elegantList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(elegantList!!, "files")
                            }
                            6 -> {
                                //法人委托书
                                legalList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(legalList!!, "files")
                            }
                            7 -> {
                                //企业纳税等级证明
                                taxList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(taxList!!, "files")
                            }
                            // Slots 8, 9 and 10 upload their picks without keeping the list in a
                            // field.
                            8 -> {
                                val mediaList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(mediaList, "files")
                            }
                            9, 10 -> {
                                val mediaList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                                uploadFiles(mediaList, "files")
                            }
                        }
                    }
                }
            }
        }
    }
}
