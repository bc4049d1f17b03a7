/*
 * Runs a form where a user applies for practitioner certification or reviews an application
 * already on record. initView binds the views and creates the three view models, then loads the
 * user profile and any saved record; when a record exists, setViewWithArtistInfo fills the form
 * and, for every audit status except "0", locks it through setNotLayClick. Each image pick goes
 * through startPictureSelector after the shared field selected is set (1 avatar grid, 2 ID front,
 * 3 ID back, 4 handheld), and both onActivityResult and the upload observer branch on that field.
 * Uploaded server records are kept in imgZList and cardFront/cardBack/cardHand, and
 * submitPersonCerfiticateApply checks the form, copies it into artistInfo and sends it. After a
 * successful submit the token is refreshed, the profile is reloaded, and the submit button's tag
 * turns it into a route to MainActivity.
 */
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
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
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
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.model.ArtistInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.ImageInfo
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.util.RegularValidateUtil
import com.rennotia.jszt.viewmodel.artist.ArtistViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.ZtImageLoader
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration

import java.io.File
import java.util.ArrayList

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
 * Open so that a subclass can override mask and getUserInfo. Every view registered in initViewAttr
 * passes the activity itself as its click listener, so all those clicks arrive in onClick.
 */
open class ArtistCertificateActivityNoIDAuth : BaseActivity(){

    /**
     * CustomEditText fields are read with getEdittext or getSkipText and filled with setEdittext
     * or setSkipText; the plain EditText fields use text and setText.
     */
    private lateinit var personNameCt : CustomEditText
    private lateinit var personSexCt : CustomEditText
    private lateinit var personTitleCt : CustomEditText
    private lateinit var personStoreUrlEt : EditText
    private lateinit var personIntroduceEt : EditText
    private lateinit var personIntroduceDetailEt : EditText
    private lateinit var idCardCt : CustomEditText
    /**
     * Shows the audit outcome: the rejection reason, the under-review hint, or nothing.
     */
    private lateinit var auditReasonTv : TextView
    private lateinit var phoneCt: CustomEditText
    private lateinit var professionalCt: CustomEditText
    private lateinit var graduateSchoolCt: CustomEditText
    private lateinit var highestEducationCt: CustomEditText
    /**
     * Holds only the province, city and district text written by the city picker, and is read with
     * getSkipText.
     */
    private lateinit var residentialAddressCt : CustomEditText
    /**
     * Free-text detail address. When a record loads it receives the whole stored
     * residentialAddress, region part included.
     */
    private lateinit var residentialDetailAddressCt : EditText
    /**
     * A tag of 2 makes a click open the home page instead of submitting; the tag is set only after
     * a successful submit.
     */
    private lateinit var submitAction : TextView

    /**
     * ID card slots. setNotLayClick sets tag 2 on all three, which makes onClick preview the image
     * instead of picking a new one.
     */
    private lateinit var cardFrontIv: ImageView
    private lateinit var cardBackIv: ImageView
    private lateinit var cardHandIv: ImageView
    /**
     * Delete buttons for the three card slots, visible only while the slot holds an uploaded image
     * and the form is editable.
     */
    private lateinit var cardFrontDel: LinearLayout
    private lateinit var cardBackDel: LinearLayout
    private lateinit var cardHandIvDel: LinearLayout

    private lateinit var mCityPickerView: CityPickerView
    private lateinit var loading: LoadingDialog
    /**
     * Target slot of the current pick and upload: 1 avatar grid, 2 front, 3 back, 4 handheld.
     * While it is 0, no branch in onActivityResult or the upload observer matches.
     */
    private var selected = 0
    /**
     * Set by getUserInfo when the reloaded permission list differs from the cached one. Back
     * navigation then finishes the running MainActivity before starting a new one.
     */
    private var isStartUpMain = false

    private var artistViewModel :ArtistViewModel? = null
    protected var userViewModel: UserViewModel? = null
    private var fileViewModel: UploadFileViewModel? = null
    /**
     * Replaced by the loaded record and then reused as the submit body, so fields the form never
     * writes, such as id, are sent with their loaded values.
     */
    private var artistInfo = ArtistInfo()
    /**
     * "0" for the first radio option and "1" for the second; the default matches
     * setFirstCheck(true) in initViewAttr.
     */
    private var sexCode = "0"
    /** Sent as dataMaskGroup with the record request (ArtistCertificateActivity passes its "mask" extra). */
    protected open val mask = ""

    /**
     * Caps both the number of images the gallery allows and the grid size set through
     * setSelectMax.
     */
    private val maxSelectNum = 1
    /**
     * Server records of the uploaded avatar images. This list, not imgList, is what submit places
     * in artistInfo.imgList.
     */
    private var imgZList = ArrayList<FileUploadInfo>()

    /**
     * Uploaded server records for the three card slots. Null means the slot is empty, and submit
     * refuses to continue while any of them is null.
     */
    private var cardFront:FileUploadInfo? = null
    private var cardBack:FileUploadInfo? = null
    private var cardHand:FileUploadInfo? = null

    /**
     * Limits the gallery to images.
     */
    private val chooseMode = PictureMimeType.ofImage()

    /**
     * The LocalMedia entries shown in the grid. After an upload it is rebuilt from imgZList's
     * server URLs, so both lists then describe the same images.
     */
    private var imgList = ArrayList<LocalMedia>()
    private lateinit var recyclerView: RecyclerView

    private var maxSelectNum1 = 1
    private var mAdapter: GridImageAdapter? = null
    /**
     * URLs used for previews when the form is locked, or "" when the slot never held an image.
     */
    private var cardFrontImage = ""
    private var cardBackImage = ""
    private var cardHandlerImage = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_practer_cert
    }

    /**
     * The lateinit views, view models, loading dialog and adapter must all be assigned before the
     * calls at the end run, because their callbacks read these fields.
     */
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
        // create builds each view model straight from the application factory rather than through
        // a ViewModelProvider, so every run of initView gets new instances.
        fileViewModel = AndroidViewModelFactory.getInstance(application).create(UploadFileViewModel::class.java)
        artistViewModel = AndroidViewModelFactory.getInstance(application).create(ArtistViewModel::class.java)
        userViewModel = AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)

        // The upload, record load and submit paths each show this dialog and dismiss it in their
        // observers.
        loading = LoadingDialog(this)

        // The picker has to be initialised with this activity before initAddressSelect configures
        // it and before showCityPicker is called.
        mCityPickerView = CityPickerView()
        mCityPickerView.init(this)

        // Registers the image loader for the zoom preview library before any preview can be
        // opened.
        ZoomMediaLoader.getInstance().init(ZtImageLoader())

        initViewAttr()
        getUserInfo()
        getArtistInfo()
        initAddressSelect()
    }

    /**
     * Sets up a province, city and district wheel with preset starting entries. A confirmed choice
     * writes the region text into residentialAddressCt.
     */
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

        mCityPickerView.setOnCityItemClickListener(object :
            OnCityItemClickListener() {
            override fun onSelected(
                province: ProvinceBean?,
                city: CityBean?,
                district: DistrictBean?
            ) {
                // Each non-null part is followed by a space. For example, three names A, B and C
                // give "A B C ", and a null district gives "A B ".
                val stringBuilder = StringBuilder()
                province?.let { stringBuilder.append("${it.name} ") }
                city?.let { stringBuilder.append("${it.name} ") }
                district?.let { stringBuilder.append("${it.name} ") }
                residentialAddressCt.setSkipText(stringBuilder.toString())
                // Right after a load, the detail field holds the full stored address, region
                // included. It is cleared when a new region is picked so the old region is not
                // sent twice on submit.
                if (residentialDetailAddressCt.text.toString() == artistInfo.residentialAddress) {
                    residentialDetailAddressCt.setText("")
                }
            }

            override fun onCancel() {}
        })
        mCityPickerView.setConfig(cityConfig)
    }

    /**
     * Wires clicks, the four-column avatar grid with its add, preview and delete handlers, and the
     * sex radio pair.
     */
    private fun initViewAttr() {
        submitAction.setOnClickListener(this)
        highestEducationCt.setOnClickListener(this)
        cardFrontIv.setOnClickListener(this)
        cardBackIv.setOnClickListener(this)
        cardHandIv.setOnClickListener(this)
        cardFrontDel.setOnClickListener(this)
        cardBackDel.setOnClickListener(this)
        cardHandIvDel.setOnClickListener(this)
        // Four columns with 15dp spacing, matching the four-column layout manager on the next
        // lines.
        recyclerView.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 15f), 4))
        val imgManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = imgManager

        mAdapter = GridImageAdapter(this)
        // onActivityResult later replaces imgList with a new list, so code that rebuilds the grid
        // passes the current list again through mAdapter?.list.
        mAdapter?.list = imgList
        mAdapter?.setPicClickListener(onAddAvatarClickListener)
        mAdapter?.setSelectMax(maxSelectNum)
        // The region field opens the wheel picker instead of taking typed input. The keyboard is
        // hidden first so it does not cover the picker.
        residentialAddressCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener{
            override fun onLayClick(v: View?) {
                hideKeyboard()
                mCityPickerView.showCityPicker()
            }

        })
        // Opens the full-screen preview at the tapped position, but only when the grid holds
        // images.
        mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (imgList.size > 0) {
                    PictureSelector.create(this@ArtistCertificateActivityNoIDAuth)
                        .themeStyle(R.style.picture_default_style)   // 使用pictureSelect 主题
                        .openExternalPreview(position, imgList)
                }
            }
        })

        // Removes every imgZList record whose URL matches. The iterator allows removal while
        // looping, since a for-each loop would fail.
        mAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(imgUrl: String) {
                val iterator = imgZList.iterator()
                while (iterator.hasNext()) {
                    if (imgUrl == iterator.next().imgUrl) {
                        iterator.remove()
                    }
                }
                // 仅删除已上传到服务器的图片
                if (imgUrl.contains("https://images.example/web/huawei")) {
                    // Asks the server to delete the file only when the URL carries the fixed
                    // server prefix, so local file paths are never sent for deletion.
                    delFile(imgUrl)
                }
            }

        }

        recyclerView.adapter = mAdapter
        // Preselects the first option so the screen agrees with sexCode's default of "0".
        personSexCt.setFirstCheck(true)
        personSexCt.setOnCstRadioCheckListener(object :CustomEditText.OnCstRadioCheckListener{
            override fun onFirstClick() {
                sexCode = "0"
            }

            override fun onSecondClick() {
                sexCode = "1"
            }

        })
    }

    /**
     * The network check comes first, so with no connection the user sees a toast even if the list
     * is empty. An empty or null list then returns without showing anything.
     */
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
            // Uses the compressed copy when the picker made one and the original path otherwise.
            // For example, a compressed pick is uploaded from compressPath.
            if (it.isCompressed) {
                files.add(File(it.compressPath))
            } else {
                files.add(File(it.path))
            }
        }
        uploadFileByNet(fileTp, files)
    }

    /**
     * Registers a new observer for each upload, owned by this activity. The result is routed by
     * the value selected holds when the callback runs, so selected must not change before the
     * upload returns.
     */
    private fun uploadFileByNet(fileType: String, files: List<File>) {
        loading.show()
        fileViewModel?.uploadFiles(fileType, files)?.observe(this, object : Observer<Any?> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onChanged(fileUploadModels: Any?) {
                // The observed value is either a FileUploadModels response or an Exception; any
                // other value only dismisses the loading dialog.
                if (fileUploadModels is FileUploadModels) {
                    if (fileUploadModels.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        when (selected) {
                            1 -> {
                                // Appends the new records, then rebuilds the grid from all of
                                // imgZList so the grid shows server URLs instead of local paths.
                                imgZList.addAll(fileUploadModels.data ?: ArrayList())
                                imgList.clear()
                                for (item in imgZList) {
                                    val localMedia = LocalMedia()
                                    localMedia.path = item.imgUrl ?: ""
                                    // With isCompressed false, code that reads this media, such as
                                    // uploadFiles, uses path, which now holds the server URL.
                                    localMedia.isCut = false
                                    localMedia.isCompressed = false
                                    imgList.add(localMedia)
                                }
                                mAdapter?.list = imgList
                                mAdapter?.notifyDataSetChanged()
                            }
                            2 -> {
                                // Each card slot holds one image, so only the first returned
                                // record is kept. The record fills the submit field, the preview
                                // URL and the visible image together.
                                if (fileUploadModels.data != null) {
                                    cardFrontDel.visibility = View.VISIBLE
                                    cardFront = fileUploadModels.data!![0]
                                    cardFrontImage = fileUploadModels.data!![0].imgUrl ?: ""
                                    Glide.with(this@ArtistCertificateActivityNoIDAuth).load(fileUploadModels.data!![0].imgUrl).apply(GlideOptions.flowOption()).into(cardFrontIv)
                                }
                            }
                            3 -> {
                                if (fileUploadModels.data != null) {
                                    cardBackDel.visibility = View.VISIBLE
                                    cardBack = fileUploadModels.data!![0]
                                    cardBackImage = fileUploadModels.data!![0].imgUrl ?: ""
                                    Glide.with(this@ArtistCertificateActivityNoIDAuth).load(fileUploadModels.data!![0].imgUrl).apply(GlideOptions.flowOption()).into(cardBackIv)
                                }
                            }
                            4 -> {
                                if (fileUploadModels.data != null) {
                                    cardHand = fileUploadModels.data!![0]
                                    cardHandlerImage = fileUploadModels.data!![0].imgUrl ?: ""
                                    cardHandIvDel.visibility = View.VISIBLE
                                    Glide.with(this@ArtistCertificateActivityNoIDAuth).load(fileUploadModels.data!![0].imgUrl).apply(GlideOptions.flowOption()).into(cardHandIv)
                                }
                            }
                        }
                        // Falls back to a fixed success text when the server sends no message.
                        toast(fileUploadModels.msg ?: "上传成功")
                    } else {
                        toast(fileUploadModels.msg ?: "上传失败")
                        // This clears only the displayed grid, and only when the avatar upload
                        // failed. imgZList, which is what gets submitted, is left as it was.
                        if (selected == 1) resetViewWithFail()
                    }
                } else if (fileUploadModels is Exception) {
                    toast(resources.getString(R.string.disconnect_server))
                    if (selected == 1) resetViewWithFail()
                }
                // Runs for every outcome, so the dialog shown in uploadFileByNet is always closed.
                loading.dismiss()

            }

        })
    }

    /**
     * Sends the delete request and ignores the result; the empty observer only subscribes to it.
     */
    private fun delFile(imgUrl: String) {
        fileViewModel?.deleteFile(imgUrl)?.observe(this, Observer<Any?> { })
    }

    /**
     * Empties the grid after a failed avatar upload.
     */
    private fun resetViewWithFail() {
        imgList.clear()
        mAdapter?.list = imgList
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Sends a broadcast with a fixed action, limited to this package, through the in-app
     * LocalBroadcastManager.
     */
    private fun sendBrodcast() {
        val intent = Intent()
        intent.action = "com.yuwl.jszt.action.user"
        intent.setPackage(this.packageName)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    // 提交从业者认证申请
    private fun submitPersonCerfiticateApply() {
        // Each check below shows one toast and returns at the first failure, so the user sees one
        // problem at a time. Title, profession, school, education and the detailed intro are
        // optional.
        hideKeyboard()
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
        // A phone number passes if Util accepts it as either a mobile number or a fixed-line
        // number.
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

        // The avatar check reads the grid list imgList, while the list that is sent is imgZList.
        if (imgList.isEmpty()) {
            longToast("个人头像不能为空")
            return
        }
        // The store link is optional, but it must pass verifyUrl whenever one is entered.
        if(!TextUtils.isEmpty(personStoreUrl)){
            if(!RegularValidateUtil.verifyUrl(personStoreUrl)){
                longToast("店铺链接不合法")
                return
            }
        }
        if(cardFront == null){
            longToast("法定代表人身份证正面不能为空")
            return
        }
        if(cardBack == null){
            longToast("法定代表人身份证反面不能为空")
            return
        }
        if(cardHand == null){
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
        // The region text already ends in a space, so the region "A B C " and the detail "Road 1"
        // are stored as "A B C  Road 1".
        artistInfo.residentialAddress = "$residentialAddress $residentialDetailAddress"

        artistInfo.phone = phone
        artistInfo.idCard = idCard
        artistInfo.professional = professional
        artistInfo.graduateSchool = graduateSchool
        artistInfo.highestEducation = highestEducation
        // The order is front, back, handheld, and setViewWithArtistInfo reads indices 0, 1 and 2
        // in that same order.
        artistInfo.idCardImg = arrayListOf(cardFront!!,
            cardBack!!,
            cardHand!!
        )
        loading.show()
        artistViewModel?.loadArtistCertificate(artistInfo)?.observe(this
        ) { anyInfoModel ->
            if (anyInfoModel is AnyInfoModel) {
                if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // setNotLayClick hides submitAction, so making it visible again must come
                    // after that call. The button then becomes a tag-2 "go to home page" button.
                    setNotLayClick()
                    // Refreshes the token, which in turn reloads the user profile after the
                    // application was accepted.
                    getUserToken()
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
        // Looks up the record by the cached user's relatedArtist, or "" when there is none. mask
        // is passed along, and subclasses can set it. On failure artistInfo stays a blank
        // ArtistInfo.
        loading.show()
        artistViewModel?.loadArtistDetail(BaseUserData.user.relatedArtist ?: "", mask)
            ?.observe(this) { artistInfoModel ->
                if (artistInfoModel is ArtistInfoModel) {
                    if (artistInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null payload becomes a new ArtistInfo, and setViewWithArtistInfo stops
                        // early whenever its id is null.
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

    /**
     * On success, the new token is stored in the cached user and added as the default HTTP header,
     * and then the profile is reloaded. Failures are ignored without any message.
     */
    private fun getUserToken() {
        userViewModel?.loadRefreshToken()?.observe(this) { userInfoModel ->
            if (userInfoModel is UserInfoModel) {
                if (userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // The token becomes "" when the response carries none, which keeps the !! on
                    // the next call from throwing.
                    BaseUserData.user = BaseUserData.user.also { it.token = userInfoModel.data?.token ?: "" }
                    JsztApplication.instance.addHttpHeaders(
                        ZTConstants.Common.HTTP_HEADER_TOKEN,
                        BaseUserData.user.token!!
                    )
                    getUserInfo()
                }
            }
        }
    }

    // 加载用户信息
    protected open fun getUserInfo() {
        userViewModel?.loadUserInfo()?.observe(this) { userInfoModel ->
            if (userInfoModel is UserInfoModel) {
                if (userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    val userInfo = userInfoModel.data
                    // 判断权限是否有更新
                    if (JSON.toJSON(userInfo?.permissionList) != JSON.toJSON(
                            BaseUserData.user.permissionList
                        )
                    ) {
                        isStartUpMain = true
                    }
                    // Copies the cached token onto the fetched profile before it replaces the
                    // cache, so the token survives. A null profile is replaced by a blank
                    // UserInfo.
                    userInfo?.token = BaseUserData.user.token
                    BaseUserData.user = userInfo ?: UserInfo()
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setViewWithArtistInfo() {
        // A null id means there is no record, so the form stays empty and editable.
        if (artistInfo.id == null) return
        // Only "0" and "1" change the radio; any other value leaves the default first option.
        if (artistInfo.artistSex == "0") {
            personSexCt.setFirstCheck(true)
        } else if (artistInfo.artistSex == "1") {
            personSexCt.setFirstCheck(false)
        }
        titleTv?.text = "从业者认证信息"
        personNameCt.setEdittext(artistInfo.artistName)
        personTitleCt.setEdittext(artistInfo.artistType)
        personStoreUrlEt.setText( artistInfo.artistStore)
        personIntroduceEt.setText(artistInfo.introdution)
        personIntroduceEt.setText(artistInfo.artistIntro)
        personIntroduceDetailEt.setText(artistInfo.artistDesc)
        idCardCt.setEdittext(artistInfo.idCard)
        phoneCt.setEdittext(artistInfo.phone)
        professionalCt.setEdittext(artistInfo.professional)
        graduateSchoolCt.setEdittext(artistInfo.graduateSchool)
        highestEducationCt.setEdittext(artistInfo.highestEducation)
        // Puts the whole stored address into the detail field and leaves the region field empty;
        // initAddressSelect clears this text once a new region is picked.
        residentialDetailAddressCt.setText(artistInfo.residentialAddress)
        // Card images are restored only when exactly three records exist; with any other count,
        // all three slots stay empty.
        if (artistInfo.idCardImg != null && artistInfo.idCardImg!!.size == 3) {
            val imgList = artistInfo.idCardImg!!
            cardFront = imgList[0]
            cardFrontImage = imgList[0].imgUrl ?: ""
            Glide.with(this).load(imgList[0].imgUrl).apply(GlideOptions.flowOption()).into(cardFrontIv)
            cardFrontDel.visibility = View.VISIBLE
            cardBack = imgList[1]
            cardBackImage = imgList[1].imgUrl ?: ""
            Glide.with(this).load(imgList[1].imgUrl).apply(GlideOptions.flowOption()).into(cardBackIv)
            cardBackDel.visibility = View.VISIBLE
            cardHand = imgList[2]
            cardHandlerImage = imgList[2].imgUrl ?: ""
            Glide.with(this).load(imgList[2].imgUrl).apply(GlideOptions.flowOption()).into(cardHandIv)
            cardHandIvDel.visibility = View.VISIBLE
        }
        // imgZList takes the loaded list itself, or a new empty list. Only the first record is
        // added to the grid, appended to whatever this.imgList already holds.
        val imgList = artistInfo.imgList
        imgZList = imgList ?: ArrayList()
        if (artistInfo.imgList != null && artistInfo.imgList!!.isNotEmpty()) {
            val fileInfo = artistInfo.imgList!![0]
            val localMedia = LocalMedia()
            localMedia.path = fileInfo.imgUrl ?: ""
            localMedia.isCut = false
            localMedia.isCompressed = false
            this.imgList.add(localMedia)
            mAdapter?.notifyDataSetChanged()
        }
        // "0" means rejected: the form stays editable, the reason is shown, and the button reads
        // "confirm and submit". "1" and "2" lock the form; for "2" the reason text is set but
        // hidden. Any other value, including null, also locks it.
        if (artistInfo.shStatus == "0") {
            auditReasonTv.visibility = View.VISIBLE
            auditReasonTv.text = "对不起，您的从业者认证申请审核未通过。\n原因为：${artistInfo.shDesc ?: ""}"
            submitAction.text = "确认并提交"
        } else if (artistInfo.shStatus == "1") {
            setNotLayClick()
            auditReasonTv.visibility = View.VISIBLE
            auditReasonTv.text = resources.getText(R.string.auditing_hint)
        } else if (artistInfo.shStatus == "2") {
            setNotLayClick()
            auditReasonTv.visibility = View.GONE
            auditReasonTv.text = "审核原因：${artistInfo.shDesc ?: ""}"
        } else {
            setNotLayClick()
        }

    }

    /**
     * Makes the whole form read-only. Fields, inputs and the region label stop taking input, the
     * card images switch to preview through tag 2, the grid stops adding and previewing, and the
     * submit and delete buttons are hidden.
     */
    private fun setNotLayClick(){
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

    /**
     * Builds the success dialog. Its cancel button only closes it, and its "go to home page"
     * button closes it and opens MainActivity.
     */
    private fun showMsgDialog() {
        val dialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.common_tip_dialog, null)
        val submitTv = view.findViewById<TextView>(R.id.cancel_tv)
        val productSubmitTv = view.findViewById<TextView>(R.id.submit_tv)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        titleTv.text = "温馨提示"
        val introTv: SelectableTextView = view.findViewById(R.id.id_text_view)
        submitTv.text = "取消"
        productSubmitTv.text = "前往首页"
        introTv.text = resources.getString(R.string.artist_certificate_success_hint)
        introTv.movementMethod = ScrollingMovementMethod.getInstance()
        // Shows the dialog only while the activity is not finishing and the dialog is not already
        // on screen. Sizing and content are applied to its window afterwards.
        if (!this.isFinishing() && !dialog.isShowing()) {
            dialog.show()
        }
        val dm = getResources().getDisplayMetrics()
        var p: WindowManager.LayoutParams? = null
        if (dialog.window != null) {
            p = dialog.window!!.attributes
        }
        if (p != null) {
            // Sets the size from the screen: 40% of the height and 85% of the width. For example,
            // a 1080 by 2340 screen gives 918 by 936 pixels.
            p.height = (dm.heightPixels * 0.4).toInt()
        }
        if (p != null) {
            p.width = (dm.widthPixels * 0.85).toInt()
        }
        if (dialog.window != null) {
            dialog.window!!.attributes = p
        }
        dialog.setCanceledOnTouchOutside(true)
        if (dialog.window != null) {
            dialog.window!!.setContentView(view)
        }
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.edit_bg_white
                )
            )
        }
        if (dialog.window != null) {
            dialog.window!!.setGravity(Gravity.CENTER)
        }
        // Clearing this flag lets the dialog window take part in soft-keyboard focus.
        if (dialog.window != null) {
            dialog.window!!
                .clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        submitTv.setOnClickListener { dialog.dismiss() }
        productSubmitTv.setOnClickListener {
            dialog.dismiss()
            startMainActivity()
        }
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 结果回调
        super.onActivityResult(requestCode, resultCode, data)

        // Handles only successful gallery results. A cancelled pick leaves selected set but starts
        // no upload.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    when (selected) {
                        1 -> {
                            // Replaces imgList with the picked media. The grid does not change
                            // until the upload observer rebuilds it from server URLs.
                            imgList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                            // 上传选中的图片
                            uploadFiles(imgList, "files")
                        }
                        2,3,4 -> {
                            // Card picks use their own list, so the avatar grid is not touched.
                            var backmediaList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                            uploadFiles(backmediaList, "files")
                        }
                    }
                }
            }
        }
    }

    /**
     * A property initializer runs when the activity is constructed, so this listener already
     * exists when initViewAttr hands it to the adapter.
     */
    private val onAddAvatarClickListener: GridImageAdapter.PicClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 1
            startPictureSelector(false)
        }
    }

    /**
     * Asks for storage and camera permissions first and opens the gallery only if they are
     * granted. isGraphCut turns cropping on, and only the card slots pass true. The result returns
     * to onActivityResult under CHOOSE_REQUEST.
     */
    private fun startPictureSelector(isGraphCut:Boolean) {
        PermissionsUtil.requestPermission(this, object : PermissionListener {
            override fun permissionGranted(permissions: Array<String>) {
                val uCropOptions = UCropOptions()
                uCropOptions.setCropFrameStrokeWidth(8)
                // 进入相册
                PictureSelector.create(this@ArtistCertificateActivityNoIDAuth)
                    .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())// 主题样式配置
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(
                        PictureConfig.MULTIPLE
                    )// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isPreviewImage(true)// 是否可预览图片 true or false
                    .isPreviewVideo(false)// 是否可预览视频 true or false
                    .isEnablePreviewAudio(false)// 是否可播放音频 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 开启图片缩放动画 true or false
                    .isEnableCrop(isGraphCut)// 是否裁剪 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 true or false
                    .isDragFrame(false)// 是否可拖动裁剪框(固定) true or false
                    .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                    .isMultipleSkipCrop(true)// 多图裁剪时是否支持跳过 true or false
                    .setCropDimmedColor(
                        ContextCompat.getColor(
                            this@ArtistCertificateActivityNoIDAuth,
                            R.color.crop_bg
                        )
                    )// 设置裁剪背景色值
                    .basicUCropConfig(uCropOptions)// 对外提供所有UCrop裁剪参数配置
                    .cropImageWideHigh(1024, 768)// 裁剪宽高 int
                    .withAspectRatio(4, 3)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int int
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .isCompress(true)// 是否压缩 true or false
                    .cutOutQuality(60)// 裁剪输出质量
                    .synOrAsy(true)//同步or异步压缩
                    .isGif(false)// 是否显示gif图片
                    .minimumCompressSize(100)// 小于多少kb的图片不压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }

            // On denial only a toast is shown, and selected keeps the slot that was set before the
            // request.
            override fun permissionDenied(permissions: Array<String>) {
                longToast("您未授权，无法使用该功能!")
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
    }

    // 预览图片
    private fun setPreviewImg(view: View, imgList: ArrayList<ImageInfo>, position: Int) {
        // Opens the shared image preview at the given position through imagePreviewActivity.
        imagePreviewActivity(imgList, position)
    }

    /**
     * Opens MainActivity and finishes this activity through ActivityManager.
     */
    private fun startMainActivity() {
        startActivity<MainActivity>()
        ActivityManager.finishActivity(this)
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden before any click is handled.
        hideKeyboard()
        when(v?.id){
            R.id.header_back_rl,R.id.left_img->{
                // When permissions changed, the existing MainActivity is finished first so that
                // the one started next loads from scratch.
                if (isStartUpMain) {
                    // 当前授权信息有过变更 销毁主页面 重新加载
                    ActivityManager.finishActivity(MainActivity::class.java)
                }
                startMainActivity()
                ActivityManager.finishActivity(this@ArtistCertificateActivityNoIDAuth)
            }
            R.id.submit_action->{
                // Tag 2 is set only after a successful submit; before that the button sends the
                // application.
                if (submitAction.tag == 2) {
                    startMainActivity()
                } else {
                    submitPersonCerfiticateApply()
                }
            }
            R.id.card_front_iv->{
                // Once the form is locked the image only previews. Otherwise selected is set
                // before the picker opens so that the upload lands in this slot.
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo>()
                    imgList.add(ImageInfo(cardFrontImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 2
                    startPictureSelector(true)
                }
            }
            R.id.card_back_iv->{
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo>()
                    imgList.add(ImageInfo(cardBackImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 3
                    startPictureSelector(true)
                }
            }
            R.id.card_handheld_iv->{
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo>()
                    imgList.add(ImageInfo(cardHandlerImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 4
                    startPictureSelector(true)
                }
            }
            // Clears the slot on screen and asks the server to delete its file, sending "" if the
            // slot was already empty. The null record blocks submit until a new image is uploaded.
            R.id.card_front_ll ->{
                cardFrontDel.visibility = View.INVISIBLE
                cardFrontIv.setImageResource(R.mipmap.ic_add_img)
                fileViewModel?.deleteFile(cardFront?.imgUrl ?: "")?.observe(this, Observer<Any?> { })
                cardFront = null
            }
            R.id.card_back_ll->{
                cardBackDel.visibility = View.INVISIBLE
                cardBackIv.setImageResource(R.mipmap.ic_add_img)
                fileViewModel?.deleteFile(cardBack?.imgUrl ?: "")?.observe(this, Observer<Any?> { })
                cardBack = null
            }
            R.id.card_handheld_ll->{
                cardHandIvDel.visibility = View.INVISIBLE
                cardHandIv.setImageResource(R.mipmap.ic_add_img)
                fileViewModel?.deleteFile(cardHand?.imgUrl ?: "")?.observe(this, Observer<Any?> { })
                cardHand = null
            }
        }
    }
}
