package com.rennotia.jszt.activity.personCenter

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.UCropOptions
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.ArtistInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.model.ArtistInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.ImageInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.util.RegularValidateUtil
import com.rennotia.jszt.viewmodel.artist.ArtistViewModel
import com.rennotia.jszt.viewmodel.common.GeneralViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.ZtImageLoader
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration

import java.io.File

import notL.common.library.http.BaseHttpRequest
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.common.library.util.ActivityManager
import notL.common.library.util.NetworkUtil
import notL.common.library.util.Util
import notL.widgets.library.address.Interface.OnCityItemClickListener
import notL.widgets.library.address.bean.CityBean
import notL.widgets.library.address.bean.DistrictBean
import notL.widgets.library.address.bean.ProvinceBean
import notL.widgets.library.address.citywheel.CityConfig
import notL.widgets.library.address.style.citypickerview.CityPickerView
import notL.widgets.library.advancedtextview.SelectableTextView
import notL.widgets.library.imagepicker.utils.Utils
import notL.widgets.library.previewlibrary.ZoomMediaLoader

import org.jetbrains.anko.longToast
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 从业者认证: the practitioner certification form. It shows the practitioner record of the stored
 * user (the "mask" extra is sent with that request as dataMaskGroup), lets an unsubmitted or
 * rejected record be filled in, uploads the avatar and the three ID-card photos, and submits the
 * record; afterwards the token and the stored user are refreshed.
 *
 * Same screen and flow as ArtistCertificateActivityNoIDAuth, with these differences: the view
 * models come from the activity's ViewModelStore (the ArtistCertificateActivityViewModelFactory/
 * Store pairs, what `by viewModels()` expands to), and the user refresh only replaces the stored
 * user (ArtistCertificateActivityGetUserInfoObserver), without noting permission changes.
 */
class ArtistCertificateActivity : BaseActivity() {

    private lateinit var personNameCt: CustomEditText
    private lateinit var personSexCt: CustomEditText
    private lateinit var personTitleCt: CustomEditText
    private lateinit var personStoreUrlEt: EditText
    private lateinit var personIntroduceEt: EditText
    private lateinit var personIntroduceDetailEt: EditText
    private lateinit var idCardCt: CustomEditText
    private lateinit var auditReasonTv: TextView
    private lateinit var phoneCt: CustomEditText
    private lateinit var professionalCt: CustomEditText
    private lateinit var graduateSchoolCt: CustomEditText
    private lateinit var highestEducationCt: CustomEditText
    private lateinit var residentialAddressCt: CustomEditText
    private lateinit var residentialDetailAddressCt: EditText
    private lateinit var submitAction: TextView

    private lateinit var cardFrontIv: ImageView
    private lateinit var cardBackIv: ImageView
    private lateinit var cardHandIv: ImageView
    private lateinit var cardFrontDel: LinearLayout
    private lateinit var cardBackDel: LinearLayout
    private lateinit var cardHandIvDel: LinearLayout

    private lateinit var mCityPickerView: CityPickerView
    private lateinit var loading: LoadingDialog

    private val fileViewModel: UploadFileViewModel by ViewModelLazy(
        UploadFileViewModel::class,
        ArtistCertificateActivityViewModelStore2(this),
        ArtistCertificateActivityViewModelFactory1(this)
    )
    private val artistViewModel: ArtistViewModel by ViewModelLazy(
        ArtistViewModel::class,
        ArtistCertificateActivityViewModelStore4(this),
        ArtistCertificateActivityViewModelFactory3(this)
    )
    private val userViewModel: UserViewModel by ViewModelLazy(
        UserViewModel::class,
        ArtistCertificateActivityViewModelStore6(this),
        ArtistCertificateActivityViewModelFactory5(this)
    )

    /**
     * The fourth view model of this screen (app-classes.md §1.2.1). Nothing here reads it: the
     * education field has no picker.
     */
    @Suppress("unused")
    private val generalViewModel: GeneralViewModel by ViewModelLazy(
        GeneralViewModel::class,
        ArtistCertificateActivityViewModelStore8(this),
        ArtistCertificateActivityViewModelFactory7(this)
    )

    /**
     * Which picture slot the current pick and upload belong to: 1 avatar grid, 2 card front, 3
     * card back, 4 handheld card.
     */
    private var selected = 0
    private var artistInfo = ArtistInfo()
    private var sexCode = "0"

    /**
     * Sent as dataMaskGroup with the record request; "self" unless the caller passes another value
     * (CertAuditActivity passes "" after a rejection).
     */
    private var mask = "self"

    private val maxSelectNum = 1
    private var imgZList = ArrayList<FileUploadInfo>()

    private var cardFront: FileUploadInfo? = null
    private var cardBack: FileUploadInfo? = null
    private var cardHand: FileUploadInfo? = null

    private val chooseMode = PictureMimeType.ofImage()

    private var imgList = ArrayList<LocalMedia>()
    private lateinit var recyclerView: RecyclerView

    private var mAdapter: GridImageAdapter? = null
    private var cardFrontImage = ""
    private var cardBackImage = ""
    private var cardHandlerImage = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_practer_cert
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        titleTv?.text = "从业者认证"
        personNameCt = findViewById(R.id.person_name_ct)
        personSexCt = findViewById(R.id.person_sex_ct)
        personTitleCt = findViewById(R.id.person_title_ct)
        personStoreUrlEt = findViewById(R.id.person_store_url_et)
        personIntroduceEt = findViewById(R.id.person_introduce_et)
        personIntroduceDetailEt = findViewById(R.id.person_introduce_detail_ct)
        recyclerView = findViewById(R.id.id_recyclerView)
        submitAction = findViewById(R.id.submit_action)
        idCardCt = findViewById(R.id.idCard_ct)
        auditReasonTv = findViewById(R.id.audit_reason_tv)
        residentialAddressCt = findViewById(R.id.residential_address_ct)
        phoneCt = findViewById(R.id.phone_ct)
        professionalCt = findViewById(R.id.professional_ct)
        graduateSchoolCt = findViewById(R.id.graduate_school_ct)
        highestEducationCt = findViewById(R.id.highest_education_ct)
        residentialDetailAddressCt = findViewById(R.id.detail_address_et)

        cardFrontIv = findViewById(R.id.card_front_iv)
        cardBackIv = findViewById(R.id.card_back_iv)
        cardHandIv = findViewById(R.id.card_handheld_iv)
        cardFrontDel = findViewById(R.id.card_front_ll)
        cardBackDel = findViewById(R.id.card_back_ll)
        cardHandIvDel = findViewById(R.id.card_handheld_ll)

        mask = intent?.getStringExtra("mask") ?: "self"

        loading = LoadingDialog(this)

        mCityPickerView = CityPickerView()
        mCityPickerView.init(this)

        ZoomMediaLoader.getInstance().init(ZtImageLoader())

        initViewAttr()
        // Both requests start together, and each one handles its own response.
        getUserInfo()
        getArtistInfo()
        initAddressSelect()
    }

    override fun initData() {

    }

    private fun initAddressSelect() {
        val cityConfig = CityConfig.Builder().title("选择地址")
            .visibleItemsCount(6)
            .province("云南省")
            .city("昆明市")
            .setCustomItemLayout(R.layout.item_city)
            .setCustomItemTextViewId(R.id.item_city_name_tv)
            .district("五华区")
            .provinceCyclic(false)
            .cityCyclic(false)
            .confirTextColor("#DF6D12")
            .districtCyclic(false)
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
            .setShowGAT(false)
            .build()

        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                val stringBuilder = StringBuilder()
                province?.let { stringBuilder.append("${it.name} ") }
                city?.let { stringBuilder.append("${it.name} ") }
                district?.let { stringBuilder.append("${it.name} ") }
                residentialAddressCt.setSkipText(stringBuilder.toString())
                // A saved record shows its whole combined address in the detail field. If that
                // text is untouched, picking a new region clears it, so the old region is not
                // sent twice.
                if (residentialDetailAddressCt.text.toString() == artistInfo.residentialAddress) {
                    residentialDetailAddressCt.setText("")
                }
            }

            override fun onCancel() {}
        })
        mCityPickerView.setConfig(cityConfig)
    }

    private fun initViewAttr() {
        submitAction.setOnClickListener(this)
        highestEducationCt.setOnClickListener(this)
        cardFrontIv.setOnClickListener(this)
        cardBackIv.setOnClickListener(this)
        cardHandIv.setOnClickListener(this)
        cardFrontDel.setOnClickListener(this)
        cardBackDel.setOnClickListener(this)
        cardHandIvDel.setOnClickListener(this)
        recyclerView.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 15f), 4))
        recyclerView.layoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)

        mAdapter = GridImageAdapter(this)
        mAdapter?.list = imgList
        mAdapter?.setPicClickListener(onAddPicClickListener1)
        mAdapter?.setSelectMax(maxSelectNum)
        residentialAddressCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(v: View?) {
                hintKbTwo()
                mCityPickerView.showCityPicker()
            }
        })
        mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (imgList.size > 0) {
                    PictureSelector.create(this@ArtistCertificateActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, imgList)
                }
            }
        })
        mAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                val iterator = imgZList.iterator()
                while (iterator.hasNext()) {
                    if (url == iterator.next().imgUrl) {
                        iterator.remove()
                    }
                }
                // 仅删除已上传到服务器的图片
                if (url.contains("https://images.example/web/huawei")) {
                    delFile(url)
                }
            }
        }
        recyclerView.adapter = mAdapter
        // The first option is checked by default, matching the initial sexCode of "0".
        personSexCt.setFirstCheck(true)
        personSexCt.setOnCstRadioCheckListener(object : CustomEditText.OnCstRadioCheckListener {
            override fun onFirstClick() {
                sexCode = "0"
            }

            override fun onSecondClick() {
                sexCode = "1"
            }
        })
    }

    private fun uploadFiles(mediaList: ArrayList<LocalMedia>?, fileTp: String) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            longToast("网络不稳定,请稍后提交")
            return
        }
        if (mediaList == null || mediaList.isEmpty()) {
            return
        }
        val files: MutableList<File> = ArrayList()
        for (it in mediaList) {
            // The picker compresses, so the compressed file is sent when there is one.
            if (it.isCompressed) {
                files.add(File(it.compressPath))
            } else {
                files.add(File(it.path))
            }
        }
        uploadFileByNet(fileTp, files)
    }

    private fun uploadFileByNet(fileType: String, files: List<File>) {
        loading.show()
        fileViewModel.uploadFiles(fileType, files)?.observe(this, object : Observer<Any?> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(fileUploadModels: Any?) {
                if (fileUploadModels is FileUploadModels) {
                    if (fileUploadModels.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Routed by the slot picked last: 1 the avatar grid, 2 the card front,
                        // 3 the back, 4 the handheld photo.
                        when (selected) {
                            1 -> {
                                // The grid is rebuilt from the server copies, so it shows their URLs.
                                imgZList.addAll(fileUploadModels.data ?: ArrayList())
                                imgList.clear()
                                for (item in imgZList) {
                                    val localMedia = LocalMedia()
                                    localMedia.path = item.imgUrl ?: ""
                                    localMedia.isCut = false
                                    localMedia.isCompressed = false
                                    imgList.add(localMedia)
                                }
                                mAdapter?.list = imgList
                                mAdapter?.notifyDataSetChanged()
                            }
                            2 -> {
                                fileUploadModels.data?.let {
                                    cardFrontDel.visibility = View.VISIBLE
                                    cardFront = it[0]
                                    Glide.with(this@ArtistCertificateActivity).load(it[0].imgUrl).apply(GlideOptions.flowOption()).into(cardFrontIv)
                                }
                            }
                            3 -> {
                                fileUploadModels.data?.let {
                                    cardBackDel.visibility = View.VISIBLE
                                    cardBack = it[0]
                                    Glide.with(this@ArtistCertificateActivity).load(it[0].imgUrl).apply(GlideOptions.flowOption()).into(cardBackIv)
                                }
                            }
                            4 -> {
                                fileUploadModels.data?.let {
                                    cardHandIvDel.visibility = View.VISIBLE
                                    cardHand = it[0]
                                    Glide.with(this@ArtistCertificateActivity).load(it[0].imgUrl).apply(GlideOptions.flowOption()).into(cardHandIv)
                                }
                            }
                        }
                        toast(fileUploadModels.msg ?: "上传成功")
                    } else {
                        toast(fileUploadModels.msg ?: "上传失败")
                        resetViewWithFail()
                    }
                } else if (fileUploadModels is Exception) {
                    toast(resources.getString(R.string.disconnect_server))
                    resetViewWithFail()
                }
                loading.dismiss()
            }
        })
    }

    private fun delFile(imgUrl: String) {
        fileViewModel.deleteFile(imgUrl)?.observe(this, ArtistCertificateActivityDelFileObserver)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun resetViewWithFail() {
        imgList.clear()
        mAdapter?.list = imgList
        mAdapter?.notifyDataSetChanged()
    }

    // 提交从业者认证申请
    private fun submitPersonCerfiticateApply() {
        hintKbTwo()
        val personName = personNameCt.getEdittext()
        val personTitle = personTitleCt.getEdittext()
        val personStoreUrl = personStoreUrlEt.text.toString()
        val personIntroduce = personIntroduceEt.text.toString()
        val personIntroduceDetail = personIntroduceDetailEt.text.toString()
        val idCard = idCardCt.getEdittext()
        val residentialAddress = residentialAddressCt.getSkipText()
        val phone = phoneCt.getEdittext()
        val professional = professionalCt.getEdittext()
        val graduateSchool = graduateSchoolCt.getEdittext()
        val highestEducation = highestEducationCt.getEdittext()
        val residentialDetailAddress = residentialDetailAddressCt.text.toString()
        if (TextUtils.isEmpty(personName)) {
            longToast("姓名不能为空")
            return
        }
        if (TextUtils.isEmpty(idCard)) {
            longToast("身份证号不能为空")
            return
        }
        if (TextUtils.isEmpty(phone)) {
            longToast("联系电话不能为空")
            return
        }
        // A number passes if it matches either the mobile or the fixed-line format.
        if (!Util.isMobileNO(phone) && !Util.checkFixedPhone(phone)) {
            toast(R.string.input_phone_faile)
            return
        }
        if (TextUtils.isEmpty(residentialDetailAddress)) {
            longToast("通信详细地址不能为空")
            return
        }
        if (TextUtils.isEmpty(personIntroduce)) {
            longToast("个人简介不能为空")
            return
        }
        if (imgList.isEmpty()) {
            longToast("个人头像不能为空")
            return
        }
        // The store link is optional and is checked only when filled in.
        if (!TextUtils.isEmpty(personStoreUrl) && !RegularValidateUtil.verifyUrl(personStoreUrl)) {
            longToast("店铺链接不合法")
            return
        }
        if (cardFront == null) {
            longToast("法定代表人身份证正面不能为空")
            return
        }
        if (cardBack == null) {
            longToast("法定代表人身份证反面不能为空")
            return
        }
        if (cardHand == null) {
            longToast("法定代表人手持身份证不能为空")
            return
        }
        artistInfo.artistName = personName
        artistInfo.artistSex = sexCode
        artistInfo.artistType = personTitle
        artistInfo.artistStore = personStoreUrl
        artistInfo.artistIntro = personIntroduce
        artistInfo.artistDesc = personIntroduceDetail
        artistInfo.imgList = imgZList
        artistInfo.residentialAddress = "$residentialAddress $residentialDetailAddress"
        artistInfo.phone = phone
        artistInfo.idCard = idCard
        artistInfo.professional = professional
        artistInfo.graduateSchool = graduateSchool
        artistInfo.highestEducation = highestEducation
        // Front, back, handheld: setViewWithArtistInfo reads them back by index.
        artistInfo.idCardImg = arrayListOf(cardFront!!, cardBack!!, cardHand!!)
        loading.show()
        artistViewModel.loadArtistCertificate(artistInfo)?.observe(this) { anyInfoModel ->
            if (anyInfoModel is AnyInfoModel) {
                if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    setNotLayClick()
                    // The token is refreshed first; the user is reloaded once it is stored.
                    getUserToken()
                    // The hidden submit button comes back as a way to the home screen (tag 2).
                    submitAction.visibility = View.VISIBLE
                    submitAction.text = "前往首页"
                    submitAction.tag = 2
                    auditReasonTv.text = resources.getString(R.string.auditing_hint)
                    // 关闭认证类型选择页
                    ActivityManager.finishActivity(CertificateSelectActivity::class.java)
                    showMsgDialog()
                } else {
                    toast(anyInfoModel.msg ?: "")
                }
            } else if (anyInfoModel is Exception) {
                toast(resources.getString(R.string.disconnect_server))
            }
            loading.dismiss()
        }
    }

    /**
     * 获取从业者认证信息
     */
    private fun getArtistInfo() {
        loading.show()
        artistViewModel.loadArtistDetail(BaseUserData.user.relatedArtist ?: "", mask)
            ?.observe(this) { artistInfoModel ->
                if (artistInfoModel is ArtistInfoModel) {
                    if (artistInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        artistInfo = artistInfoModel.data ?: ArtistInfo()
                        setViewWithArtistInfo()
                    } else {
                        longToast(artistInfoModel.msg ?: "")
                    }
                } else if (artistInfoModel is Exception) {
                    longToast(resources.getString(R.string.disconnect_server))
                }
                loading.dismiss()
            }
    }

    private fun getUserToken() {
        userViewModel.loadRefreshToken().observe(this) { userInfoModel ->
            if (userInfoModel is UserInfoModel && userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                // BaseUserData.user is read back from storage on every access, so the token is
                // set on a copy that is then stored.
                val user = BaseUserData.user
                user.token = userInfoModel.data?.token ?: ""
                BaseUserData.user = user
                JsztApplication.instance.addHttpHeaders("v_token", user.token ?: "")
                getUserInfo()
            }
        }
    }

    // 加载用户信息
    private fun getUserInfo() {
        // On success the observer only replaces the stored user, keeping its token.
        userViewModel.loadUserInfo().observe(this, ArtistCertificateActivityGetUserInfoObserver)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setViewWithArtistInfo() {
        // A record without an id means nothing has been submitted yet; the blank form stays
        // editable.
        if (artistInfo.id == null) return
        if (artistInfo.artistSex == "0") {
            personSexCt.setFirstCheck(true)
        } else if (artistInfo.artistSex == "1") {
            personSexCt.setFirstCheck(false)
        }
        titleTv?.text = "从业者认证信息"
        personNameCt.setEdittext(artistInfo.artistName)
        personTitleCt.setEdittext(artistInfo.artistType)
        personStoreUrlEt.setText(artistInfo.artistStore)
        personIntroduceEt.setText(artistInfo.artistIntro)
        personIntroduceDetailEt.setText(artistInfo.artistDesc)
        idCardCt.setEdittext(artistInfo.idCard)
        phoneCt.setEdittext(artistInfo.phone)
        professionalCt.setEdittext(artistInfo.professional)
        graduateSchoolCt.setEdittext(artistInfo.graduateSchool)
        highestEducationCt.setEdittext(artistInfo.highestEducation)
        residentialDetailAddressCt.setText(artistInfo.residentialAddress)
        // The card slots are restored only when all three images come back.
        val cards = artistInfo.idCardImg
        if (cards != null && cards.size == 3) {
            cardFront = cards[0]
            cardFrontImage = cards[0].imgUrl ?: ""
            Glide.with(this).load(cards[0].imgUrl).apply(GlideOptions.flowOption()).into(cardFrontIv)
            cardFrontDel.visibility = View.VISIBLE
            cardBack = cards[1]
            cardBackImage = cards[1].imgUrl ?: ""
            Glide.with(this).load(cards[1].imgUrl).apply(GlideOptions.flowOption()).into(cardBackIv)
            cardBackDel.visibility = View.VISIBLE
            cardHand = cards[2]
            cardHandlerImage = cards[2].imgUrl ?: ""
            Glide.with(this).load(cards[2].imgUrl).apply(GlideOptions.flowOption()).into(cardHandIv)
            cardHandIvDel.visibility = View.VISIBLE
        }
        // Later uploads and deletes change this list, and submit sends it back as imgList.
        imgZList = artistInfo.imgList ?: ArrayList()
        if (imgZList.isNotEmpty()) {
            val localMedia = LocalMedia()
            localMedia.path = imgZList[0].imgUrl ?: ""
            localMedia.isCut = false
            localMedia.isCompressed = false
            imgList.add(localMedia)
            mAdapter?.notifyDataSetChanged()
        }
        // "0" rejected: editable, with the reason. "1" auditing and "2" passed: locked.
        when (artistInfo.shStatus) {
            "0" -> {
                auditReasonTv.visibility = View.VISIBLE
                auditReasonTv.text = "对不起，您的从业者认证申请审核未通过。\n原因为：${artistInfo.shDesc ?: ""}"
                submitAction.text = "确认并提交"
            }
            "1" -> {
                setNotLayClick()
                auditReasonTv.visibility = View.VISIBLE
                auditReasonTv.text = resources.getText(R.string.auditing_hint)
            }
            "2" -> {
                setNotLayClick()
                auditReasonTv.visibility = View.GONE
                auditReasonTv.text = "审核原因：${artistInfo.shDesc ?: ""}"
            }
            else -> setNotLayClick()
        }
    }

    /**
     * Read-only mode: fields are disabled, delete buttons and submit are hidden, and tag 2 on the
     * card images turns a tap into a preview instead of a new pick.
     */
    private fun setNotLayClick() {
        personNameCt.setLayCanClick(false)
        personSexCt.setLayCanClick(false)
        personTitleCt.setLayCanClick(false)
        highestEducationCt.setLayCanClick(false)
        graduateSchoolCt.setLayCanClick(false)
        professionalCt.setLayCanClick(false)
        phoneCt.setLayCanClick(false)
        residentialAddressCt.setLayCanClick(false)
        idCardCt.setLayCanClick(false)
        cardBackIv.tag = 2
        cardFrontIv.tag = 2
        cardHandIv.tag = 2
        personStoreUrlEt.isEnabled = false
        personIntroduceEt.isEnabled = false
        residentialDetailAddressCt.isEnabled = false
        personIntroduceDetailEt.isEnabled = false
        submitAction.visibility = View.GONE
        residentialAddressCt.getSkipTextView()?.visibility = View.INVISIBLE
        mAdapter?.removeOnItemClickListener()
        mAdapter?.setShow(false)
        cardHandIvDel.visibility = View.INVISIBLE
        cardBackDel.visibility = View.INVISIBLE
        cardFrontDel.visibility = View.INVISIBLE
    }

    private fun showMsgDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val view = LayoutInflater.from(this).inflate(R.layout.common_tip_dialog, null)
        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)
        val submitTv = view.findViewById<TextView>(R.id.submit_tv)
        val dialogTitleTv = view.findViewById<TextView>(R.id.title_tv)
        dialogTitleTv.text = "温馨提示"
        val introTv: SelectableTextView = view.findViewById(R.id.id_text_view)
        cancelTv.text = "取消"
        submitTv.text = "前往首页"
        introTv.text = resources.getString(R.string.artist_certificate_success_hint)
        introTv.movementMethod = ScrollingMovementMethod.getInstance()
        // Shown first so its window exists; size, content and background are then set on it.
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }
        val dm = resources.displayMetrics
        dialog.window?.let { window ->
            val p = window.attributes
            p.height = (dm.heightPixels * 0.4).toInt()
            p.width = (dm.widthPixels * 0.85).toInt()
            window.attributes = p
            window.setContentView(view)
            window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
            window.setGravity(Gravity.CENTER)
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        dialog.setCanceledOnTouchOutside(true)
        cancelTv.setOnClickListener(ArtistCertificateActivityShowMsgDialogListener(dialog))
        submitTv.setOnClickListener {
            dialog.dismiss()
            startMainActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            when (selected) {
                1 -> {
                    // The grid shows the local picks until the upload answers.
                    imgList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    uploadFiles(imgList, "files")
                }
                2, 3, 4 -> {
                    uploadFiles(PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>, "files")
                }
            }
        }
    }

    /**
     * The grid's add button fills slot 1 without cropping.
     */
    private val onAddPicClickListener1: GridImageAdapter.PicClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 1
            startPictureSelector(false)
        }
    }

    /**
     * Opens the gallery for one image; the card images pass true and are cropped at 4:3,
     * 1024 x 768.
     */
    private fun startPictureSelector(isGraphCut: Boolean) {
        PermissionsUtil.requestPermission(this, object : PermissionListener {
            override fun permissionGranted(permissions: Array<String>) {
                val uCropOptions = UCropOptions()
                uCropOptions.setCropFrameStrokeWidth(8)
                // 进入相册
                PictureSelector.create(this@ArtistCertificateActivity)
                    .openGallery(chooseMode)
                    .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                    .maxSelectNum(maxSelectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isPreviewImage(true)
                    .isPreviewVideo(false)
                    .isEnablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .isEnableCrop(isGraphCut)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .isDragFrame(false)
                    .rotateEnabled(false)
                    .isMultipleSkipCrop(true)
                    .setCropDimmedColor(ContextCompat.getColor(this@ArtistCertificateActivity, R.color.crop_bg))
                    .basicUCropConfig(uCropOptions)
                    .cropImageWideHigh(1024, 768)
                    .withAspectRatio(4, 3)
                    .freeStyleCropEnabled(false)
                    .isCompress(true)
                    .cutOutQuality(60)
                    .synOrAsy(true)
                    .isGif(false)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            override fun permissionDenied(permissions: Array<String>) {
                longToast("您未授权，无法使用该功能!")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    // 预览图片
    private fun setPreviewImg(imageUrl: String) {
        imagePreviewActivity(arrayListOf(ImageInfo(imageUrl)), 0)
    }

    private fun startMainActivity() {
        startActivity<MainActivity>()
        ActivityManager.finishActivity(this)
    }

    override fun onClick(v: View?) {
        hintKbTwo()
        when (v?.id) {
            R.id.header_back_rl, R.id.left_img -> {
                startMainActivity()
            }
            R.id.submit_action -> {
                // Tag 2 is set after a successful submit.
                if (submitAction.tag == 2) {
                    startMainActivity()
                } else {
                    submitPersonCerfiticateApply()
                }
            }
            R.id.card_front_iv -> {
                if (cardFrontIv.tag == 2) {
                    setPreviewImg(cardFrontImage)
                } else {
                    selected = 2
                    startPictureSelector(true)
                }
            }
            R.id.card_back_iv -> {
                if (cardBackIv.tag == 2) {
                    setPreviewImg(cardBackImage)
                } else {
                    selected = 3
                    startPictureSelector(true)
                }
            }
            R.id.card_handheld_iv -> {
                if (cardHandIv.tag == 2) {
                    setPreviewImg(cardHandlerImage)
                } else {
                    selected = 4
                    startPictureSelector(true)
                }
            }
            // The delete buttons restore the placeholder; the server's answer is not used.
            R.id.card_front_ll -> {
                cardFrontDel.visibility = View.INVISIBLE
                cardFrontIv.setImageResource(R.mipmap.ic_add_img)
                fileViewModel.deleteFile(cardFront?.imgUrl ?: "")?.observe(this, ArtistCertificateActivityOnClickObserver1)
            }
            R.id.card_back_ll -> {
                cardBackDel.visibility = View.INVISIBLE
                cardBackIv.setImageResource(R.mipmap.ic_add_img)
                fileViewModel.deleteFile(cardBack?.imgUrl ?: "")?.observe(this, ArtistCertificateActivityOnClickObserver2)
            }
            R.id.card_handheld_ll -> {
                cardHandIvDel.visibility = View.INVISIBLE
                cardHandIv.setImageResource(R.mipmap.ic_add_img)
                fileViewModel.deleteFile(cardHand?.imgUrl ?: "")?.observe(this, ArtistCertificateActivityOnClickObserver3)
            }
        }
    }
}
