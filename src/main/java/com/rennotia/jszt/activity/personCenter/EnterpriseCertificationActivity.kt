/*
 * Drives an enterprise certification form: the user fills text fields, picks dates and a region,
 * and attaches images and a video in seven grid sections plus three identity-card slots, then
 * everything is submitted as one EnterpriseInfo. Each picked file is checked locally and sent with
 * one upload request per file, and the returned FileUploadInfo records build up in per-section
 * lists that the grids are rebuilt from; a business-license pick goes through OCR instead and also
 * fills the text fields. The shared field selected records which section opened the picker, and
 * onActivityResult, uploadFiles, setImageView and resetViewWithFail all branch on it. While the
 * record has no id and no submission has been accepted, the form is cached as JSON per user on
 * pause and restored on the next open. A saved enterprise opened with mask self is shown
 * read-only, with a button that reopens the screen in edit mode.
 */
package com.rennotia.jszt.activity.personCenter

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.DictionaryInfo
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.viewmodel.common.GeneralViewModel
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import java.util.ArrayList
import notL.widgets.library.address.style.citypickerview.CityPickerView
import notL.widgets.library.datepickview.TimePickerView
import notL.widgets.library.tagview.LabelsView
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.util.MKUtil
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.EditMobileFilter
import com.rennotia.jszt.widget.common.EditCreditCodeFilter
import com.rennotia.jszt.widget.common.EditNameSymFilter
import com.rennotia.jszt.widget.common.LengthFilter
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.rennotia.jszt.util.DateTimeUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import notL.widgets.library.address.Interface.OnCityItemClickListener
import notL.widgets.library.address.bean.CityBean
import notL.widgets.library.address.bean.DistrictBean
import notL.widgets.library.address.bean.ProvinceBean
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.util.RegularValidateUtil
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration
import notL.widgets.library.imagepicker.utils.Utils
import com.bumptech.glide.Glide
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.util.GlideOptions
import java.io.File
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import androidx.lifecycle.Observer
import com.rennotia.jszt.common.IdCardOcrModel
import java.math.RoundingMode
import java.text.DecimalFormat
import notL.common.library.util.Util
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.DictionaryInfoModel
import com.rennotia.jszt.common.EnterpriseInfoModel
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.common.ZTConstants
import notL.common.library.util.ActivityManager
import android.app.Activity
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.config.UCropOptions
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.rennotia.jszt.activity.MainActivity
import com.rennotia.jszt.model.ImageInfo
import notL.widgets.library.advancedtextview.SelectableTextView
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * Each of the seven image sections (avatar, video, license, cultural, elegant, legal, tax) is held
 * by four members: a GridImageAdapter, its RecyclerView, a LocalMedia list the grid displays and a
 * FileUploadInfo list of files the server accepted. After each successful upload, the display list
 * is rebuilt from the accepted records.
 */
class EnterpriseCertificationActivity : BaseActivity() {    private var avatarAdapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null
    private var licenseAdapter: GridImageAdapter? = null
    private var culturalAdapter: GridImageAdapter? = null
    private var elegantAdapter: GridImageAdapter? = null
    private var legalAdapter: GridImageAdapter? = null
    private var taxAdapter: GridImageAdapter? = null

    private lateinit var avatarRv: RecyclerView
    private lateinit var videoRv: RecyclerView
    private lateinit var licenseRv: RecyclerView
    private lateinit var culturalRv: RecyclerView
    private lateinit var elegantRv: RecyclerView
    private lateinit var legalRv: RecyclerView
    private lateinit var taxRv: RecyclerView


    /**
     * The three identity-card slots each pair an ImageView, a delete overlay that becomes visible
     * once an image is set, and the uploaded record; a null record is what
     * submitEnterpriseCertificate treats as a missing card.
     */
    private lateinit var cardFrontIv: ImageView
    private lateinit var cardFrontDel: LinearLayout
    private var cardFront: FileUploadInfo? = null
    private lateinit var cardBackIv: ImageView
    private lateinit var cardBackDel: LinearLayout
    private var cardBack: FileUploadInfo? = null
    private lateinit var cardHandIv: ImageView
    private lateinit var cardHandIvDel: LinearLayout
    private var cardHand: FileUploadInfo? = null

    private lateinit var tagView: LabelsView
    private lateinit var enterpriseIntroductionEt: EditText
    private lateinit var enterpriseStoreEt: EditText
    private lateinit var enterpriseAddressEt: EditText
    private lateinit var registeredDetailAddrEt: EditText
    private lateinit var videoTv: CustomEditText
    private lateinit var creditCodeCt: CustomEditText
    private lateinit var establishingTimeCt: CustomEditText
    private lateinit var enterpriseNameCt: CustomEditText
    private lateinit var registeredAddrCt: CustomEditText
    private lateinit var legalPersonCt: CustomEditText
    private lateinit var registeredCapitalCt: CustomEditText
    private lateinit var businessStartTimeCt: CustomEditText
    internal lateinit var businessEndTimeCt: CustomEditText
    private lateinit var enterpriseContactCt: CustomEditText
    private lateinit var enterpriseContactPhoneCt: CustomEditText

    /**
     * Counters showing the current length against the limit for the four free-text fields,
     * refreshed by textChanged after every edit.
     */
    private lateinit var introSizeTv: TextView
    private lateinit var storeSizeTv: TextView
    private lateinit var addressSizeTv: TextView
    private lateinit var regaddrSizeTv: TextView
    /**
     * Visible only while the date picker was opened for the business end date; the establishing
     * and start date fields hide it when they open the picker.
     */
    internal lateinit var tvValidityPeriod: TextView

    private val userViewModel by viewModels<UserViewModel>()
    private val enterpriseViewModel by viewModels<EnterpriseViewModel>()
    /**
     * Serves uploads, server-side deletions and the license OCR request.
     */
    private val fileViewModel by viewModels<UploadFileViewModel>()//文件上传，照片上传
    private val generalViewModel by viewModels<GeneralViewModel>()
    /**
     * One picker serves all three date fields; selectTime tells onTimeSelect which field the
     * chosen day belongs to.
     */
    internal lateinit var datePicker: TimePickerView
    private lateinit var mCityPickerView: CityPickerView



    /**
     * Cap for the multi-image sections: cultural and elegant subtract what is already uploaded,
     * while legal and tax pass it unchanged.
     */
    private var maxSelectNum = 5//选择图片或者视频的数量
    /**
     * Count used for the single-file pickers: license, avatar, video and the three identity cards.
     */
    private var maxSelectNum1 = 1//选择图片或者视频的数量1
    /**
     * Read from the launch intent, defaulting to self, and cleared in initData when the user has
     * no shStatus. A saved enterprise opens read-only only when it equals self, and any other
     * value attaches the input filters in addEditViewFilter.
     */
    private var mask: String = ""
    /**
     * Lists the grids display. onActivityResult replaces them with new list objects from the
     * picker, so setImageView hands each adapter its list again.
     */
    private var avatarList = ArrayList<LocalMedia>()
    private var videoList = ArrayList<LocalMedia>()
    private var licenseList = ArrayList<LocalMedia>()
    private var culturalList = ArrayList<LocalMedia>()
    private var elegantList = ArrayList<LocalMedia>()
    private var legalList = ArrayList<LocalMedia>()
    private var taxList = ArrayList<LocalMedia>()
    /**
     * Records of files the server accepted, one list per section; submitEnterpriseCertificate
     * writes these into enterpriseInfo, and the grids are rebuilt from them.
     */
    private var avatarZList = ArrayList<FileUploadInfo>()
    private var videoZList = ArrayList<FileUploadInfo>()
    private var licenseZList = ArrayList<FileUploadInfo>()
    private var culturalZList = ArrayList<FileUploadInfo>()
    private var elegantZList = ArrayList<FileUploadInfo>()
    private var legalZList = ArrayList<FileUploadInfo>()
    private var taxZList = ArrayList<FileUploadInfo>()
    /**
     * The form's model, filled from the server, from the cached draft or from the fields on each
     * submitEnterpriseCertificate call; once it has an id, setEnterpriseInfoCache stops writing
     * the draft.
     */
    private var enterpriseInfo = EnterpriseInfo()

    /**
     * Holds 1, 2 or 3 for the establishing, business start or business end date, set by whichever
     * field opened the picker.
     */
    private var selectTime = ""
    /**
     * The business end date that is submitted; it can differ from the shown text, which reads 长期
     * when this is 2099-12-31.
     */
    internal var foreverTime = ""
    private lateinit var loading: LoadingDialog
    private lateinit var submitAction: TextView

    /**
     * Image URLs of the three card slots, used for the full-size preview once setNotLayClick has
     * locked the slots.
     */
    private var cardFrontImage: String = ""
    private var cardBackImage: String = ""
    private var cardHandlerImage: String = ""

    /**
     * Key of the per-user draft in MKUtil; for a userId of 42 it is enterprise_42.
     */
    private var enterpriseData: String = ""
    /**
     * Names the section the next picker result belongs to: 1 license, 2 cultural, 3 elegant, 4
     * avatar, 5 video, 6 legal, 7 tax, and 8 to 10 card front, back and hand-held. Upload
     * observers read it again when results arrive, so results are filed under whatever section it
     * names at that moment.
     */
    private var selected = 0 //点击添加
    /**
     * Number of upload requests still waiting for a result; the loading dialog stays up and cannot
     * be cancelled until this returns to zero.
     */
    private var pendingUploads = 0
    /**
     * Label names in dictionary order, so a selected label index from tagView maps directly to its
     * name in submitEnterpriseCertificate.
     */
    private var epClassifyList = ArrayList<String>()
    private var dicClassifyList = ArrayList<DictionaryInfo>()
    /**
     * Storage and camera permissions; startPictureSelector opens the picker only when every one of
     * them is granted.
     */
    private var permissonArray = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.CAMERA"
    )

    override fun setLayoutId(): Int {
        return R.layout.activity_interprise_certificate
    }

    /**
     * 设置添加图片点击事件
     */
    private val onAddLicenseClickListener = object : GridImageAdapter.PicClickListener {
        // License: one image with the camera allowed and no crop; onActivityResult sends the
        // result to OCR instead of a plain upload.
        override fun onAddPicClick() {
            selected = 1
            startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddCulturalClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 2
            // The picker limit is what remains of five slots; with 2 already uploaded, the picker
            // allows 3.
            startPictureSelector(maxSelectNum - culturalZList.size, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddElegantClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 3
            // Same remaining-slot rule as the cultural section.
            startPictureSelector(maxSelectNum - elegantZList.size, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddAvatarClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 4
            // Avatar: one image with the camera allowed and no crop.
            startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddVideoClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 5
            // Video mode with no camera button and no crop; uploadFiles then rejects files over 10
            // MB.
            startPictureSelector(maxSelectNum1, PictureMimeType.ofVideo(),false,false)
        }
    }

    private val onAddLegalClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 6
            // Legal and tax sections allow five picks at a time, with cropping, however many
            // images are already uploaded.
            startPictureSelector(maxSelectNum, PictureMimeType.ofImage(),true,true)
        }
    }

    private val onAddTaxClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 7
            startPictureSelector(maxSelectNum, PictureMimeType.ofImage(),true,true)
        }
    }

    /**
     * Only binds views and creates the loading dialog; listeners, pickers and data loading happen
     * in initData, which relies on these lateinit fields already being set.
     */
    override fun initView() {
        titleTv?.text = "企业认证"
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


        // Shows a phone keypad for the contact number; in edit mode, EditMobileFilter further
        // limits the characters that are accepted.
        enterpriseContactPhoneCt.cuseditEdit.inputType = InputType.TYPE_CLASS_PHONE
    }

    override fun initData() {
        // initViewAttr must run before initAddressPicker, because it creates mCityPickerView,
        // which initAddressPicker then configures.
        initDatePicker()
        initViewAttr()
        initAddressPicker()
        // These counter limits match the LengthFilter limits set in addEditViewFilter; for
        // example, both use 255 for the business address.
        textChanged(enterpriseAddressEt, addressSizeTv, 255)
        textChanged(registeredDetailAddrEt, regaddrSizeTv, 200)
        textChanged(enterpriseIntroductionEt, introSizeTv, 400)
        textChanged(enterpriseStoreEt, storeSizeTv, 256)


        // Without a shStatus the user has submitted nothing yet, so mask is cleared, the
        // classification dictionary is loaded and the local draft is restored. Otherwise the saved
        // enterprise is fetched with mask, and that path loads the dictionary itself once the
        // record arrives.
        mask = intent?.getStringExtra("mask") ?: "self"
        enterpriseData = "enterprise_" + BaseUserData.user.userId
        if (TextUtils.isEmpty(BaseUserData.user.shStatus)) {
            mask = ""
            // setEnterpriseClassify preselects labels from
            // enterpriseInfo.enterpriseClassification, so the draft has to be in enterpriseInfo
            // before the dictionary result is handled.
            getDictionaryInfo("2000")
            getEnterpriseInfoCache()
        } else {
            getEnterpriceInfo(mask)
        }

        // Filters are attached only when the form is meant to be edited, meaning mask is anything
        // other than self.
        if (mask != "self") {
            addEditViewFilter()
        }
    }

    /**
     * Sets the counter once for the text already present, then refreshes it after every edit by
     * reading the view rather than the Editable it is given.
     */
    private fun textChanged(view: EditText, sizeView: TextView, sizeLimit: Int) {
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

    private fun setSizeLimit(content: String, sizeView: TextView, sizeLimit: Int) {
        // With 12 characters and a limit of 400, this shows 12/400.
        sizeView.text = content.length.toString() + "/" + sizeLimit
        if (TextUtils.isEmpty(content)) {
            sizeView.text = "0/$sizeLimit"
        }
    }

    /**
     * Each assignment replaces any filters the field already had. The length caps match the checks
     * in submitEnterpriseCertificate: 32 for the name, 20 for the legal person and the contact,
     * 200 for the detail address, 400 for the introduction. The credit code cap is 18, the longer
     * of the two lengths that validation accepts.
     */
    private fun addEditViewFilter() {
        enterpriseNameCt.cuseditEdit?.run {
            this.filters = arrayOf(
                    LengthFilter(instance, 32), EditNameSymFilter(instance)
                                  )
        }
        creditCodeCt.cuseditEdit?.run {
            this.filters =
                    arrayOf(EditCreditCodeFilter(instance), LengthFilter(instance, 18))
        }
        legalPersonCt.cuseditEdit.filters = arrayOf(
                EditNameSymFilter(instance), LengthFilter(this, 20)
                                                   )
        enterpriseContactCt.cuseditEdit.filters = arrayOf(
                EditNameSymFilter(instance), LengthFilter(this, 20)
                                                         )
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
        // or sent to the background, until a submission is accepted.
        setEnterpriseInfoCache()
    }

    /**
     * 缓存保存
     */
    private fun setEnterpriseInfoCache() {
        // The draft is cached only while enterpriseInfo has no id and no submission has been
        // accepted.
        // submitEnterpriseCertificate(false) runs first, so the JSON written is enterpriseInfo as
        // it stands after that call.
        if (enterpriseInfo.id == null && submitAction.tag != 2) {
            submitEnterpriseCertificate(false)
            MKUtil.getInstance().putString(enterpriseData, JSON.toJSONString(enterpriseInfo))
        }
    }

    /**
     * A missing or empty cache leaves enterpriseInfo as a fresh object; after an accepted
     * submission the key holds an empty string, so nothing is restored. The draft is shown with
     * isCache true, so the card slots come from the named card fields.
     */
    private fun getEnterpriseInfoCache() {
        val enterpriseInfoCache = MKUtil.getInstance().getString(enterpriseData)
        if (!TextUtils.isEmpty(enterpriseInfoCache)) {
            enterpriseInfo = JSON.parseObject(enterpriseInfoCache, EnterpriseInfo::class.java)
            setViewWithEnterpriseInfo(true)
        }
    }

    private fun initDatePicker()
    {
        //时间选择器 ，自定义布局
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so this is 1 January 1949; the end below is 30 December,
        // 200 years after the current year.
        startDate.set(1949, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 200, 11, 30)
        // *时间选择器
        datePicker = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {

            // Checks the chosen day against the other date fields, according to selectTime. When a
            // check fails, the target field is cleared and a toast explains why, so the rejected
            // date is not kept.
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调
                if (selectTime == "1")
                {
                    // Establishing date: it must not be after today, nor after the business start
                    // if one is set. With a start of 2010-05-01, picking 2011-01-01 is rejected.
                    if (DateTimeUtil.getDateMill(getTime(date)) > System.currentTimeMillis())
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "公司成立时间不能大于当前时间", Toast.LENGTH_LONG).show()
                        establishingTimeCt.skipText = ""
                        return
                    }

                    if (!TextUtils.isEmpty(businessStartTimeCt.skipText))
                    {
                        if (DateTimeUtil.getDateMill(getTime(date)) > DateTimeUtil.getDateMill(businessStartTimeCt.skipText))
                        {
                            Toast.makeText(this@EnterpriseCertificationActivity, "公司成立时间不能大于经营开始时间", Toast.LENGTH_LONG).show()
                            establishingTimeCt.skipText = ""
                            return
                        }

                    }

                    establishingTimeCt.skipText = getTime(date)
                    establishingTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }else if (selectTime == "2")
                {

                    // Picking a start date blanks the shown end date first, whichever way
                    // validation goes. The start requires an establishing date and must not be
                    // earlier than it.
                    businessEndTimeCt.skipText = ""
                    if (TextUtils.isEmpty(establishingTimeCt.skipText))
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "请先选择公司成立时间", Toast.LENGTH_LONG).show()
                        businessStartTimeCt.skipText = ""
                        return
                    }else{
                        if (DateTimeUtil.getDateMill(getTime(date)) < DateTimeUtil.getDateMill(establishingTimeCt.skipText))
                        {
                            Toast.makeText(this@EnterpriseCertificationActivity, "公司经营开始时间不能早于公司注册时间", Toast.LENGTH_LONG).show()
                            businessStartTimeCt.skipText = ""
                            return
                        }else{
                            businessStartTimeCt.skipText = getTime(date)
                            businessStartTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }
                    }

                }else if (selectTime == "3")
                {
                    // End date: it must not be earlier than the business start, and must not be
                    // earlier than the current time.
                    if (DateTimeUtil.getDateMill(businessStartTimeCt.skipText) > DateTimeUtil.getDateMill(getTime(date)))
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "经营结束时间必须大于经营开始时间", Toast.LENGTH_LONG).show()
                        businessEndTimeCt.skipText = ""

                        return
                    }

                    if (DateTimeUtil.getDateMill(getTime(date)) < System.currentTimeMillis())
                    {
                        Toast.makeText(this@EnterpriseCertificationActivity, "经营结束时间不能小于当前时间", Toast.LENGTH_LONG).show()
                        businessEndTimeCt.skipText = ""
                        return
                    }

                    // foreverTime is what gets submitted; the shown text is set to the same day.
                    foreverTime = getTime(date)
                    businessEndTimeCt.skipText = getTime(date)
                    businessEndTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                }
            }
        })
            .setDate(Calendar.getInstance())//初始化时间
            .setRangDate(startDate, endDate)//有效时间
            .setLayoutRes(R.layout.pickerview_common_date, DatePickerCustomLayoutListener(this))//自定义布局 资源layout布局
            .setType(booleanArrayOf(true, true, true, false, false, false)) // 显示的时间单位内容
            .isCenterLabel(false)
            .setCancelColor(ContextCompat.getColor(this@EnterpriseCertificationActivity, R.color.silver_gray))
            .setSubmitColor(ContextCompat.getColor(this@EnterpriseCertificationActivity, R.color.dark_red))
            .setDividerColor(ContextCompat.getColor(this@EnterpriseCertificationActivity, R.color.silver_gray))
            .setLineSpacingMultiplier(1.5f)
            .build()
    }

    private  fun initAddressPicker()
    {
        // Region names are joined with no separator: province A, city B and district C give ABC,
        // and a null level is skipped. The detail field is emptied so it has to be re-entered for
        // the new region; only that detail field feeds enterpriseInfo.registeredAddr on submit.
        mCityPickerView.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                val sb = StringBuilder()
                if (null != province)
                {
                    sb.append(province.name.toString())
                }

                if (null != city)
                {
                    sb.append(city.name.toString())
                }

                if (null != district)
                {
                    sb.append(district.name.toString())
                }

                registeredAddrCt.skipText = sb.toString()
                registeredDetailAddrEt.setText("")
                registeredAddrCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }

            override fun onCancel() {

            }
        })

        mCityPickerView.setConfig(getCityPickerConfig())
    }

    /**
     * 转换时间格式
     *
     * @param date 日期
     */
    private fun getTime(date: Date): String {
        // Produces yyyy-MM-dd, such as 2020-03-07; this is the format that every
        // DateTimeUtil.getDateMill call in this class receives.
        val format = "yyyy-MM-dd"
        val simpleDateFormat = SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE)
        return simpleDateFormat.format(date)
    }

    private fun initViewAttr() {

        // Created and initialised here because initAddressPicker, which runs next in initData,
        // uses it.
        mCityPickerView = CityPickerView()
        mCityPickerView.init(this)

        establishingTimeCt.setOnCstSkipLayListener(object :
            CustomEditText.OnCstSkipLayListener {
            // datePicker is shared, so selectTime is set here, before the user can choose a day,
            // to tell onTimeSelect which field to fill.
            override fun onLayClick(view: View?) {
                datePicker.show(true)
                tvValidityPeriod.visibility = View.GONE
                selectTime = "1"
                hideKeyboard()
            }
        })
        businessStartTimeCt.setOnCstSkipLayListener(object :
            CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(view: View?) {
                datePicker.show(true)
                tvValidityPeriod.visibility = View.GONE
                selectTime = "2"
                hideKeyboard()
            }
        })
        businessEndTimeCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(view: View?) {
                // The end date cannot be opened before a start date exists, because onTimeSelect
                // compares the end against it.
                if (TextUtils.isEmpty(businessStartTimeCt.skipText)) {
                    Toast.makeText(this@EnterpriseCertificationActivity, "请先选择经营开始时间", Toast.LENGTH_SHORT).show()
                } else {
                    datePicker.show(true)
                    tvValidityPeriod.visibility = View.VISIBLE
                    selectTime = "3"
                    hideKeyboard()
                }
            }
        })

        // All of these are handled in onClick, which branches on the view id.
        submitAction.setOnClickListener(this)
        cardFrontIv.setOnClickListener(this)
        cardBackIv.setOnClickListener(this)
        cardHandIv.setOnClickListener(this)
        cardFrontDel.setOnClickListener(this)
        cardBackDel.setOnClickListener(this)
        cardHandIvDel.setOnClickListener(this)

        // Spacing of 10 dp for three columns, matching the three-span FullyGridLayoutManager each
        // grid receives below.
        licenseRv.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f), 3))
        legalRv.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f), 3))
        taxRv.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f), 3))
        culturalRv.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f), 3))
        elegantRv.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f), 3))
        avatarRv.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f), 3))
        videoRv.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f), 3))

        //只能输入数字和.，并限制小数后2位
        registeredCapitalCt.cuseditEdit.inputType =
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Compared with the trimmed text; when the text equals this value exactly, the checks
        // below are skipped.
        val capitalLimit = "99999999.99";//注册资本最大值限制
        registeredCapitalCt.setWatcher(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps at most eight integer digits and two decimals. For 123456789 the integer part
            // has nine digits, so a toast is shown and the text becomes 12345678. For 12.345 there
            // are three decimals, so the text becomes its first 2 + 3 characters, 12.34. Text that
            // RegularValidateUtil.isNumberDecimal rejects is cleared. After each rewrite, the
            // cursor moves to the end.
            override fun afterTextChanged(str: Editable?) {
                val s = registeredCapitalCt.edittext.toString()
                val ss = s.trim()
                if ((TextUtils.isEmpty(ss)) || (ss == capitalLimit))return
                if (!RegularValidateUtil.isNumberDecimal(ss)){
                    registeredCapitalCt.edittext = ""
                    return
                }

                val array = ss.split(".")
                if (array.isEmpty())return
                if (array[0].length > 8) {
                    ToastUtils.show(BaseActivity.instance, "注册资本最大为$capitalLimit")
                    registeredCapitalCt.edittext = ss.substring(0, 8)
                    registeredCapitalCt.cuseditEdit.setSelection(registeredCapitalCt.edittext.toString().length)
                    return
                }
                if (array.size > 1) {
                    if (array[1].length > 2) {
                        //大于2位小数，进行截取
                        registeredCapitalCt.edittext = ss.subSequence(0, array[0].length + 3).toString()
                        registeredCapitalCt.cuseditEdit.setSelection(registeredCapitalCt.edittext.toString().length)
                    }
                }
            }

        })

        registeredAddrCt.setOnCstSkipLayListener(object :
            CustomEditText.OnCstSkipLayListener {
            // The keyboard is hidden first so it does not cover the region picker.
            override fun onLayClick(view: View?) {
                hideKeyboard()
                mCityPickerView.showCityPicker()
            }
        })


        // Each grid gets its own manager, because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        var imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        licenseRv.layoutManager = imgManager
        licenseAdapter = GridImageAdapter(this)
        // The adapter holds this list object; onActivityResult later swaps in a new one, which
        // setImageView attaches again.
        licenseAdapter?.list = licenseList

        licenseAdapter?.setPicClickListener(onAddLicenseClickListener)
        // A limit of one matches the single-image picker opened for the license.
        licenseAdapter?.setSelectMax(maxSelectNum1)
        licenseAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Tapping a thumbnail previews the whole section, starting at the tapped position.
                if (licenseList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, licenseList)
                }
            }

        })

        // Deletion works on the accepted records, matched by the URL the adapter passes, followed
        // by a grid refresh.
        licenseAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, licenseZList)
                licenseAdapter?.notifyDataSetChanged()
            }

        }

        licenseRv.adapter = licenseAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        culturalRv.layoutManager = imgManager
        culturalAdapter = GridImageAdapter(this)
        imgManager.setAutoMeasureEnabled(true)
        culturalAdapter?.list = culturalList

        culturalAdapter?.setPicClickListener(onAddCulturalClickListener)
        culturalAdapter?.setSelectMax(5)
        culturalAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (culturalList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, culturalList)
                }
            }
        })

        culturalAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, culturalZList)
                culturalAdapter?.notifyDataSetChanged()
            }

        }

        // The cultural and elegant grids are capped at five, the same total that their pickers
        // count down from.
        culturalRv.adapter = culturalAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        elegantRv.layoutManager = imgManager
        elegantAdapter = GridImageAdapter(this)
        elegantAdapter?.list = elegantList

        elegantAdapter?.setPicClickListener(onAddElegantClickListener)
        elegantAdapter?.setSelectMax(5)
        elegantAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (elegantList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, elegantList)
                }
            }
        })

        elegantAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, elegantZList)
                elegantAdapter?.notifyDataSetChanged()
            }

        }

        elegantRv.adapter = elegantAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        avatarRv.layoutManager = imgManager
        avatarAdapter = GridImageAdapter(this)
        avatarAdapter?.list = avatarList

        avatarAdapter?.setPicClickListener(onAddAvatarClickListener)
        avatarAdapter?.setSelectMax(maxSelectNum1)
        avatarAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (avatarList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, avatarList)
                }
            }
        })

        avatarAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, avatarZList)
                avatarAdapter?.notifyDataSetChanged()
            }

        }

        avatarRv.adapter = avatarAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        videoRv.layoutManager = imgManager
        videoAdapter = GridImageAdapter(this)
        videoAdapter?.list = videoList

        videoAdapter?.setPicClickListener(onAddVideoClickListener)
        videoAdapter?.setSelectMax(maxSelectNum1)
        videoAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (videoList.size > 0) {
                    // A video is passed to externalPictureVideo with the tapped item's path,
                    // instead of going through the image preview.
                    externalPictureVideo(videoList[position].path)
                }
            }
        })

        videoAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                // A record created from a video may carry its address only in videoUrl; copying it
                // into an empty imgUrl lets delFile, which matches on imgUrl, find that record.
                for (file in videoZList) {
                    if (TextUtils.isEmpty(file.imgUrl)) {
                        file.imgUrl = file.videoUrl
                    }
                }
                delFile(url, videoZList)
                videoAdapter?.notifyDataSetChanged()
            }

        }

        videoRv.adapter = videoAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        legalRv.layoutManager = imgManager
        legalAdapter = GridImageAdapter(this)
        legalAdapter?.list = legalList

        legalAdapter?.setPicClickListener(onAddLegalClickListener)
        legalAdapter?.setSelectMax(maxSelectNum)
        legalAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (legalList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, legalList)
                }
            }
        })

        legalAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, legalZList)
                legalAdapter?.notifyDataSetChanged()
            }

        }

        legalRv.adapter = legalAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        taxRv.layoutManager = imgManager
        taxAdapter = GridImageAdapter(this)
        taxAdapter?.list = taxList

        taxAdapter?.setPicClickListener(onAddTaxClickListener)
        taxAdapter?.setSelectMax(maxSelectNum)
        taxAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (taxList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, taxList)
                }
            }
        })

        taxAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, taxZList)
                taxAdapter?.notifyDataSetChanged()
            }

        }

        taxRv.adapter = taxAdapter
    }

    /*
    * 上传文件到服务器
    * */
    private fun uploadFiles(localMedias: ArrayList<LocalMedia>?, fileType: String ) {
        // With no network, the current section is reset and nothing is sent. Otherwise the loop
        // only collects files, and any rejected file returns before the upload loop starts, so a
        // batch is sent whole or not at all.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            resetViewWithFail()
            Toast.makeText(this, "网络不稳定,请稍后提交", Toast.LENGTH_LONG).show()
            return
        }
        if (localMedias != null && localMedias.isNotEmpty()) {
            val files = arrayListOf<File>()
            val fileUploadModels = arrayListOf<FileUploadInfo>()
            for (localMedia in localMedias) {
                // Video (selected 5): a file over 10485760 bytes, which is 10 × 1024 × 1024,
                // empties the video grid and stops the upload.
                if (selected == 5) {
                    /*如果是视频*/
                    val videoFile = File(localMedia.realPath)
                    if (videoFile.length() > 10485760) {
                        Toast.makeText(this, "视频文件必须小于10M,请重新上传", Toast.LENGTH_LONG).show()
                        videoList.clear()
                        videoAdapter?.notifyDataSetChanged()
                        return;
                    }
                    files.add(File(localMedia.realPath))
                    fileUploadModels.add(FileUploadInfo(System.currentTimeMillis().toString() + ".mp4",
                            localMedia.size.toString(), "." + localMedia.mimeType,localMedia.realPath))
                }else{
                    /*如果是图片*/
                    if (localMedia.mimeType != null) {
                        // The image mime type must contain jpeg, jpg or png, compared in lower
                        // case; a null mime type skips this check.
                        if (!localMedia.mimeType.lowercase(Locale.ROOT).contains("jpeg") && !localMedia.mimeType.lowercase(
                                Locale.ROOT
                            ).contains("jpg")&& !localMedia.mimeType.lowercase(Locale.ROOT).contains("png")
                        ) {
                            ToastUtils.show(instance, "请上传jpeg或者png图片")
                            return
                        }
                    }
                    // The compressed copy is used when the picker produced one, and that file is
                    // tested against the 2 MB limit (2 × 1024 × 1024 bytes).
                    var realFile = File(localMedia.path) //上传原图
                    //上传压缩图
                    if (localMedia.isCompressed){
                        realFile =  File(localMedia.compressPath)
                    }
                    if (realFile.length()>2* 1024 * 1024){
                        ToastUtils.show(instance, "图片大小不能超过2M,请重新上传")
                        return
                    }
                    files.add(realFile)
                    // Each name is built from the current millisecond, and pausing 10 ms makes
                    // consecutive names within one batch differ.
                    Thread.sleep(10)
                    fileUploadModels.add(FileUploadInfo(System.currentTimeMillis().toString() + ".png",
                            localMedia.size.toString(), "." + localMedia.mimeType,realFile.absolutePath))
                }
            }
            /*逐个上传*/
            for (fileModel in fileUploadModels) {
                // One request per file, so the results arrive and are filed through setImageView
                // one by one.
                awsSubmitFiles(fileModel)
            }

        }
    }

    /***
     * 上传单个文件到服务器
     * */
    private fun awsSubmitFiles(fileModel: FileUploadInfo) {
        // The request is counted before the dialog is shown, so overlapping uploads keep the
        // dialog open until the last one reports.
        pendingUploads++
        // The dialog cannot be dismissed while the request runs; the observer restores this once
        // the last result arrives.
        loading.show()
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        fileViewModel.awsUploadFile(fileModel)?.observe(this) {
            when (it) {
                is FileUploadInfo ->{
                    // localPath is blanked before the record joins a section list, so it is not
                    // carried into enterpriseInfo or the draft.
                    it.localPath=""
                    setImageView(arrayListOf(it))
                    Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
                }
                is Exception -> {
                    // A failed upload still calls setImageView, with nothing: a grid section is
                    // rebuilt from its accepted records, and a card slot returns early unchanged.
                    setImageView(arrayListOf())
                    Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show()
                }
            }
            // Clamped at zero so that an extra result cannot leave the counter negative.
            pendingUploads--
            if (pendingUploads <= 0) {
                pendingUploads = 0
                loading.dismiss()
                loading.setCancelable(true)
                loading.setCanceledOnTouchOutside(true)
            }
        }
    }

    /***
     * 上传文件到服务器
     * */
    private fun submitFiles(fileType: String, files: List<File>) {
        loading.show()
        fileViewModel.uploadFiles(fileType, files)?.observe(this) {
            when (it) {
                is FileUploadModels -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {

                        setImageView(it.data ?: arrayListOf())
                        Toast.makeText(this, it.msg ?: "上传成功", Toast.LENGTH_SHORT).show()

                    } else {
                        Toast.makeText(this, it.msg ?: "上传失败", Toast.LENGTH_SHORT).show()
                        resetViewWithFail()
                    }
                }
                is Exception -> {
                    Toast.makeText(
                            this,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT
                    ).show()
                    resetViewWithFail()
                }
            }

            loading.dismiss()
        }

    }

    /***
     * 设置文件上传成功对应控件设值
     * */
    private fun setImageView(fileInfos: ArrayList<FileUploadInfo>) {
        // Files new records under the section named by selected. Grid sections append to the
        // accepted list and rebuild the display list from all of it; two accepted images plus one
        // new one give three thumbnails. Each adapter gets its list again because onActivityResult
        // replaced the list object. Card slots 8 to 10 keep only the first record and show it with
        // Glide.
        when (selected) {
            1 -> {
                licenseList.clear()
                licenseZList.addAll(fileInfos)
                licenseList.addAll(toLocalMedia(licenseZList))
                licenseAdapter?.list = licenseList
                licenseAdapter?.notifyDataSetChanged()
            }
            2 -> {
                culturalList.clear()
                culturalZList.addAll(fileInfos)
                culturalList.addAll(toLocalMedia(culturalZList))
                culturalAdapter?.list = culturalList
                culturalAdapter?.notifyDataSetChanged()
            }
            3 -> {
                elegantList.clear()
                elegantZList.addAll(fileInfos)
                elegantList.addAll(toLocalMedia(elegantZList))
                elegantAdapter?.list = elegantList
                elegantAdapter?.notifyDataSetChanged()
            }
            4 -> {
                avatarList.clear()
                avatarZList.addAll(fileInfos)
                avatarList.addAll(toLocalMedia(avatarZList))
                avatarAdapter?.list = avatarList
                avatarAdapter?.notifyDataSetChanged()

            }
            5 -> {
                videoList.clear()
                videoZList.addAll(fileInfos)
                videoList.addAll(toLocalMedia(videoZList))
                videoAdapter?.list = videoList
                videoAdapter?.notifyDataSetChanged()
            }
            6->{
                legalList.clear()
                legalZList.addAll(fileInfos)
                legalList.addAll(toLocalMedia(legalZList))
                legalAdapter?.list = legalList
                legalAdapter?.notifyDataSetChanged()
            }
            7->{
                taxList.clear()
                taxZList.addAll(fileInfos)
                taxList.addAll(toLocalMedia(taxZList))
                taxAdapter?.list = taxList
                taxAdapter?.notifyDataSetChanged()
            }
            8->{
                // An empty result leaves the slot as it was, including its delete overlay.
                if (fileInfos.isEmpty()) return
                cardFrontDel.visibility=View.VISIBLE
                cardFront=fileInfos[0]
                cardFrontImage = fileInfos[0].imgUrl ?: ""
                Glide.with (this).load (fileInfos[0].imgUrl).apply(GlideOptions.flowOption()).into(cardFrontIv)
            }
            9->{
                if (fileInfos.isEmpty()) return
                cardBackDel.visibility=View.VISIBLE
                cardBack=fileInfos[0]
                cardBackImage = fileInfos[0].imgUrl ?: ""
                Glide.with (this).load (fileInfos[0].imgUrl).apply(GlideOptions.flowOption()).into(cardBackIv)
            }
            10->{
                if (fileInfos.isEmpty()) return
                cardHand=fileInfos[0]
                cardHandlerImage = fileInfos[0].imgUrl ?: ""
                cardHandIvDel.visibility=View.VISIBLE
                Glide.with (this).load (fileInfos[0].imgUrl).apply(GlideOptions.flowOption()).into(cardHandIv)
            }
        }
    }

    /**
     * Turns accepted records into display entries whose path is the record's imgUrl, or empty when
     * that is null; null or empty input yields a new empty list.
     */
    private fun toLocalMedia(files: ArrayList<FileUploadInfo>?): ArrayList<LocalMedia> {
        if (files.isNullOrEmpty()) {
            return ArrayList()
        }
        val imgList = ArrayList<LocalMedia>()
        for (item in files) {
            val media = LocalMedia()
            media.path = item.imgUrl ?: ""
            media.isCut = false
            media.isCompressed = false
            imgList.add(media)
        }
        return imgList
    }

    /**
     * Removes every record whose imgUrl equals the given URL, duplicates included, using the
     * iterator so removal during the loop is allowed. It then asks the server to delete that URL
     * and ignores the answer. An empty list returns before any server call.
     */
    private fun delFile(imgUrl: String?, imgList: ArrayList<FileUploadInfo>) {
        if (imgList.isEmpty()){
            return
        }
        val iterator = imgList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (imgUrl == item.imgUrl) {
                iterator.remove()
            }
        }
        fileViewModel.deleteFile(imgUrl ?: "")?.observe(this, Observer<Any> { })

    }

    // Restores the grid of the currently selected section after a failed upload or recognition
    private fun resetViewWithFail() {
        // Sections 1 to 3 are rebuilt from their accepted records, while sections 4 to 6 are only
        // emptied.
        when (selected) {
            1 -> {
                licenseList.clear()
                licenseList.addAll(toLocalMedia(licenseZList))
                licenseAdapter?.list = licenseList
                licenseAdapter?.notifyDataSetChanged()
            }

            2 -> {
                culturalList.clear()
                culturalList.addAll(toLocalMedia(culturalZList))
                culturalAdapter?.list = culturalList
                culturalAdapter?.notifyDataSetChanged()
            }

            3 -> {
                elegantList.clear()
                elegantList.addAll(toLocalMedia(elegantZList))
                elegantAdapter?.list = elegantList
                elegantAdapter?.notifyDataSetChanged()
            }

            4 -> {
                avatarList.clear()
                avatarAdapter?.list = avatarList
                avatarAdapter?.notifyDataSetChanged()
            }

            5 -> {
                videoList.clear()
                videoAdapter?.list = videoList
                videoAdapter?.notifyDataSetChanged()
            }

            6 -> {
                legalList.clear()
                legalAdapter?.list = legalList
                legalAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies the same type and 2 MB checks as uploadFiles, but all accepted files go to the OCR
     * endpoint in one request under the part name files. On success, setViewByOcr fills the form;
     * on failure, the license grid is reset.
     */
    private fun getOcrEnterpriseInfo(mediaList: ArrayList<LocalMedia>) {
        val files = ArrayList<File>()
        for (media in mediaList) {
            val mimeType = media.mimeType ?: ""
            if (!checkImageMime(mimeType)) {
                ToastUtils.show(instance, "请上传jpeg或者png图片")
                return
            }
            var filePath = File(media.path)
            if (media.isCompressed) {
                filePath = File(media.compressPath)
            }
            if (filePath.length() > (1024 * 1024 * 2)) {
                ToastUtils.show(instance, "图片大小不能超过2M,请重新上传")
                return
            }
            files.add(filePath)
        }
        loading.show()

        val ocrIdCardInfo = fileViewModel.getOcrIdCardInfo(
            "https://ocr.example/ocr-server/ocr/getOcrEnterpriseInfo",
            "files", files
        )
        ocrIdCardInfo?.observe(
            this,
            object : Observer<Any> {
                // The dialog is dismissed after every result, including one that is neither a
                // model nor an exception.
                override fun onChanged(model: Any) {
                    if (model is IdCardOcrModel) {
                        if (model.code != BaseHttpRequest.RequestCode.SUCCESS) {
                            resetViewWithFail()
                            Toast.makeText(this@EnterpriseCertificationActivity, model.msg ?: "上传失败", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            setViewByOcr(model)
                        }
                    } else if (model is Exception) {
                        Toast.makeText(this@EnterpriseCertificationActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                        resetViewWithFail()
                    }
                    loading.dismiss()

                }
            })
    }

    private fun setViewByOcr(idCardOcrModel: IdCardOcrModel) {
        // Without a recognised license entity, no field is filled and no image is added, even if
        // the response carried one.
        if (idCardOcrModel.data?.enterpriseOcrEntity == null) {
            Toast.makeText(this, "未识别出营业执照信息,请重新上传", Toast.LENGTH_SHORT).show()
            return
        }

        if (idCardOcrModel.data?.fileInfo != null) {
            val info = idCardOcrModel.data?.fileInfo ?: FileUploadInfo()
            // selected is still 1 from the license picker here, so setImageView adds the returned
            // record to the license list.
            setImageView(arrayListOf(info))
        }

        val enterpriseOcrEntity = idCardOcrModel.data?.enterpriseOcrEntity

        // 实体名
        enterpriseNameCt.setEdittext(enterpriseOcrEntity?.enterpriseName ?: "")

        // 统一社会信用代码
        creditCodeCt.setEdittext(enterpriseOcrEntity?.unifiedCreditCode ?: "")

        // 法定代表人
        legalPersonCt.setEdittext(enterpriseOcrEntity?.legalRepresentative ?: "")

        // 业务开始的时间
        businessStartTimeCt.setSkipText(enterpriseOcrEntity?.businessStart ?: "")

        // 注册地址
        registeredDetailAddrEt.setText(enterpriseOcrEntity?.registeredAddr ?: "")

        // 注册资本
        if (!TextUtils.isEmpty(enterpriseOcrEntity?.registeredCapital)) {
            // Converts the value to units of 万 with two decimals, rounded up. 100万元 loses 元 and
            // then 万, leaving 100. 1500000元 becomes 1500000 / 10000 = 150, formatted as 150.
            // 12345元 gives 1.2345, which rounds up to 1.24.
            var text = enterpriseOcrEntity?.registeredCapital ?: ""
            text = text.replace("元", "")
            if (text.contains("万")) {
                text = text.replace("万", "")
            } else {
                // 将原有的元换算成万
                val df = DecimalFormat("#.##")
                df.roundingMode = RoundingMode.CEILING
                text = df.format(text.toDouble() / 10000)
            }
            registeredCapitalCt.setEdittext(text)
        }

        // 业务结束的时间
        businessEndTimeCt.setSkipText(enterpriseOcrEntity?.businessEnd ?: "")
        // Kept in step with the shown end date so that submission sends it.
        foreverTime = enterpriseOcrEntity?.businessEnd ?: ""
    }

    /**
     * With isValidate false, the fields are copied into enterpriseInfo without checks; this is how
     * the draft cache gets its data. With true, checks run in field order, and the first failure
     * shows a toast and returns before enterpriseInfo changes. Only when every check passes is
     * enterpriseInfo filled and sent.
     */
    private fun submitEnterpriseCertificate(isValidate:Boolean) {
        hideKeyboard()
        val enterpriseName = enterpriseNameCt.edittext!!.trim()
        val creditCode = creditCodeCt.edittext
        val legalPerson = legalPersonCt.edittext
        val establishingTime = establishingTimeCt.skipText
        val registeredCapital = registeredCapitalCt.edittext
        val registeredDetailAddr = registeredDetailAddrEt.text.toString().trim()
        val businessStartTime = businessStartTimeCt.skipText
        // foreverTime stays "" until an end date (or 长期) has been picked.
        val businessEndTime = foreverTime
        val enterpriseContact = enterpriseContactCt.edittext
        val enterpriseContactPhone = enterpriseContactPhoneCt.edittext
        //企业类别
        val epClsBuilder = StringBuilder()
        for (item in tagView.selectLabels){
            epClsBuilder.append(epClassifyList[item])
            epClsBuilder.append(" | ")
        }
        val epClassify = if (!TextUtils.isEmpty(epClsBuilder)){
            epClsBuilder.substring(0,epClsBuilder.length-3)
        }else{
            ""
        }

        val enterpriseAddress = enterpriseAddressEt.text.toString().trim()
        val enterpriseStore = enterpriseStoreEt.text.toString().trim()
        val enterpriseIntroduction = enterpriseIntroductionEt.text.toString().trim()

        if (isValidate){
            if (TextUtils.isEmpty(enterpriseName)){
                Toast.makeText(this,"企业名称不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (enterpriseName.length<2 || enterpriseName.length >32){
                Toast.makeText(this,"企业名称在2-32字符以内",Toast.LENGTH_LONG).show()
                return
            }
            if (TextUtils.isEmpty(creditCode)){
                Toast.makeText(this,"统一社会信用代码不能为空",Toast.LENGTH_LONG).show()
                return
            }
            // The length must be 15 or 18, and only then is the content checked with
            // RegularValidateUtil.isLicense.
            if (creditCode.length != 18 && creditCode.length != 15){
                Toast.makeText(this,"统一社会信用代码15位或者18位",Toast.LENGTH_LONG).show()
                return
            }

            if (!RegularValidateUtil.isLicense(creditCode)){
                Toast.makeText(this,"统一社会信用代码不合法,请重新输入",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(legalPerson)){
                Toast.makeText(this,"法定代表人不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (legalPerson.length<2 || legalPerson.length >20){
                Toast.makeText(this,"法定代表人在2-20字符以内",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(establishingTime)){
                Toast.makeText(this,"公司成立时间不能为空",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(registeredCapital)){
                Toast.makeText(this,"注册资本不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (tagView.selectLabels.isNullOrEmpty()){
                Toast.makeText(this,"企业分类至少选择一项",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(registeredDetailAddr)){
                Toast.makeText(this,"注册详细地址不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (registeredDetailAddr.length > 200){
                Toast.makeText(this,"注册详细地址长度在200个字以内",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(businessStartTime)){
                Toast.makeText(this,"经营开始时间不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (TextUtils.isEmpty(businessEndTime)){
                Toast.makeText(this,"经营结束时间不能为空",Toast.LENGTH_LONG).show()
                return
            }

            // The end is compared through foreverTime, so a 长期 term is compared as 2099-12-31.
            if (DateTimeUtil.getDateMill(businessStartTime) > DateTimeUtil.getDateMill(foreverTime)){
                Toast.makeText(this,"经营结束时间必须大于经营开始时间",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(enterpriseContact)){
                Toast.makeText(this,"负责人不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (enterpriseContact.length<2 || enterpriseContact.length >20){
                Toast.makeText(this,"负责人在2-20字符以内",Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(enterpriseContactPhone)){
                Toast.makeText(this,"负责人联系电话不能为空",Toast.LENGTH_LONG).show()
                return
            }
            // The number is accepted if it passes either the mobile check or the fixed-line check.
            if (!Util.isMobileNO(enterpriseContactPhone) && !Util.checkFixedPhone(enterpriseContactPhone)){
                Toast.makeText(this,"负责人联系电话不合法,请重新输入",Toast.LENGTH_SHORT).show()
                return
            }
            // The store link is optional, but when given it must pass verifyUrl and fit within 256
            // characters.
            if (!TextUtils.isEmpty(enterpriseStore)){
                if (!RegularValidateUtil.verifyUrl(enterpriseStore)){
                    Toast.makeText(this,"店铺链接不合法",Toast.LENGTH_LONG).show()
                    return
                }
            }
            if (!TextUtils.isEmpty(enterpriseStore) && enterpriseStore.length >256){
                Toast.makeText(this,"店铺链接长度在256字符以内",Toast.LENGTH_LONG).show()
                return
            }
            if (!TextUtils.isEmpty(enterpriseAddress) && enterpriseAddress.length >255){
                Toast.makeText(this,"企业经营地址长度在255字以内",Toast.LENGTH_LONG).show()
                return
            }
            if (TextUtils.isEmpty(enterpriseIntroduction)){
                Toast.makeText(this,"企业简介不能为空",Toast.LENGTH_LONG).show()
                return
            }
            if (enterpriseIntroduction.length >400){
                Toast.makeText(this,"企业简介长度在400字以内",Toast.LENGTH_LONG).show()
                return
            }
            //企业商标图片
            if (avatarZList.size<1){
                Toast.makeText(this,"企业商标/LOGO不能为空",Toast.LENGTH_LONG).show()
                return
            }

            //营业执照
            if (licenseZList.size<1){
                Toast.makeText(this,"营业执照不能为空",Toast.LENGTH_LONG).show()
                return
            }

            //法定代表人身份证
            if (cardFront == null){
                Toast.makeText(this,"请上传法定代表人身份证正面",Toast.LENGTH_LONG).show()
                return
            }

            if (cardBack == null){
                Toast.makeText(this,"请上传法定代表人身份证反面",Toast.LENGTH_LONG).show()
                return
            }

            if (cardHand == null){
                Toast.makeText(this,"请上传法定代表人身份证复印件加盖公司主体公章或法定代表人手持身份证照片",Toast.LENGTH_LONG).show()
                return
            }

            // 荣誉证书与实景照片最多各5张
            if (culturalZList.size > 5){
                Toast.makeText(this,"企业荣誉证书照片(0-5张)",Toast.LENGTH_LONG).show()
                return
            }
            if (elegantZList.size > 5){
                Toast.makeText(this,"企业实景照片(0-5张)",Toast.LENGTH_LONG).show()
                return
            }
        }
        enterpriseInfo.enterpriseName = enterpriseName
        enterpriseInfo.unifiedCreditCode = creditCode
        enterpriseInfo.legalRepresentative = legalPerson
        enterpriseInfo.establishingTime = establishingTime
        enterpriseInfo.registeredCapital = registeredCapital
        enterpriseInfo.registeredAddr = registeredDetailAddr
        enterpriseInfo.businessStart = businessStartTime
        enterpriseInfo.businessEnd = businessEndTime
        enterpriseInfo.enterpriseClassification = epClassify
        enterpriseInfo.enterpriseLed = enterpriseContact
        enterpriseInfo.ledPhone = enterpriseContactPhone
        enterpriseInfo.enterpriseAddr = enterpriseAddress
        enterpriseInfo.relatedStore = enterpriseStore
        enterpriseInfo.enterpriseInfo = enterpriseIntroduction

        enterpriseInfo.avatarImg = avatarZList
        // Video records may hold their address only in videoUrl, so it is copied into an empty
        // imgUrl before they are stored.
        for (item in videoZList) {
            if (TextUtils.isEmpty(item.imgUrl)) {
                item.imgUrl = item.videoUrl
            }
        }
        enterpriseInfo.enterpriseVideo = videoZList
        enterpriseInfo.bussinessImg = licenseZList
        enterpriseInfo.culturalList = culturalZList
        enterpriseInfo.elegantList = elegantZList
        enterpriseInfo.generalNAImg = taxZList
        // Cards are added in front, back, hand-held order and null ones are skipped, so positions
        // match setLegalIDCardImage's 0, 1, 2 only when all three are present. The named card
        // fields are also set, for setIDCardImageByCache.
        val cardArray = ArrayList<FileUploadInfo>()
        cardFront?.let {
            cardArray.add(it)
            enterpriseInfo.cardFront = cardFront
        }
        cardBack?.let {
            cardArray.add(it)
            enterpriseInfo.cardBack = cardBack
        }
        cardHand?.let {
            cardArray.add(it)
            enterpriseInfo.cardHand = cardHand
        }
        enterpriseInfo.legalRepresentativeImg = cardArray

        // Sending happens only on the validated path, after every check has passed.
        if (isValidate){
            enterCertificateToServer()
        }
    }

//提交企业认证给服务器
    private fun enterCertificateToServer() {
        // On success the form is locked, the token refreshed, and the button hidden and tagged 2,
        // which setEnterpriseInfoCache treats as submitted. The draft is then overwritten with an
        // empty string and CertificateSelectActivity is closed. On failure the form stays editable
        // and the server message is shown.
        loading.show()
        val data = enterpriseViewModel.loadEnterpriseCertificate(enterpriseInfo)
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(anyInfoModel: Any) {
                if (anyInfoModel is AnyInfoModel) {
                    if (anyInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        setNotLayClick()//置控件不可点
                        getUserToken()
                        submitAction.visibility = View.GONE
                        submitAction.text = "前往首页"
                        submitAction.tag = 2
                        // An empty string makes getEnterpriseInfoCache skip restoring the next
                        // time the screen opens.
                        MKUtil.getInstance().putString(enterpriseData, "")
                        ActivityManager.finishActivity(CertificateSelectActivity::class.java)
                    } else {
                        val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                                anyInfoModel.msg ?: "",
                                Toast.LENGTH_LONG)
                        toast.show()
                    }
                } else if (anyInfoModel is Exception) {
                    val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_LONG)
                    toast.show()
                }
                loading.dismiss()
            }
        })
    }

    /**
     * Asks for confirmation before a resubmission; only the positive button runs validation and
     * submission, while the negative button just closes the dialog.
     */
    private fun showCompleteInfoDialog() {
        AlertDialog.Builder(this)
                .setTitle("温馨提示!")
                .setMessage("重新提交信息需要重新审核,部分权限等审核通过之后才能使用？")
                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        submitEnterpriseCertificate(true)
                    }
                })
                .create()
                .show()
    }

    /**
     * On success, stores the new token in the user data and registers it as the request header
     * before getUserInfo runs; a failed refresh leaves the user data and header as they were.
     */
    private fun getUserToken() {
        val data = userViewModel.loadRefreshToken()
        data?.observe(this, object : Observer<Any?> {
            override fun onChanged(userInfoModel: Any?) {
                if (userInfoModel is UserInfoModel) {
                    if (userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        BaseUserData.user.token = (userInfoModel.data)?.token ?: ""
                        JsztApplication.instance.addHttpHeaders(ZTConstants.Common.HTTP_HEADER_TOKEN, BaseUserData.user.token!!)
                        getUserInfo()
                    }
                }
            }
        })
    }

    /**
     * Replaces the global user only when the response succeeded and carried data.
     */
    private fun getUserInfo() {
        val data = userViewModel.loadUserInfo()
        data?.observe(this, Observer<Any?> { userInfoModel ->
            if (userInfoModel is UserInfoModel && userInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                userInfoModel.data?.let { BaseUserData.user = it }
            }
        })
    }

    /**
     * Fetches by the user's enterpriseId and mask. A record with an id replaces enterpriseInfo and
     * fills the form as server data (isCache false). Any successful reply then loads the
     * classification dictionary; this comes after filling so labels can be preselected from the
     * loaded classification.
     */
    private fun getEnterpriceInfo(mask: String) {
        loading.show()
        val data = enterpriseViewModel.loadEnterpriseInfo(BaseUserData.user.enterpriseId ?: "", mask)
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(enterpriseInfoModel: Any) {

                if (enterpriseInfoModel is EnterpriseInfoModel) {
                    if (enterpriseInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        val info = enterpriseInfoModel.data ?: EnterpriseInfo()
                        if (!TextUtils.isEmpty(info.id)) {
                            this@EnterpriseCertificationActivity.enterpriseInfo = info
                            titleTv?.text = "企业信息"
                            setViewWithEnterpriseInfo(false)
                        }
                        getDictionaryInfo("2000")
                    } else {
                        val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                                enterpriseInfoModel.msg ?: "", Toast.LENGTH_SHORT)
                        toast.show()
                    }
                } else if (enterpriseInfoModel is Exception) {
                    val toast = Toast.makeText(this@EnterpriseCertificationActivity,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT)
                    toast.show()
                }
                loading.dismiss()
            }
        })
    }

    //获取字典企业分类数据
    private fun  getDictionaryInfo(codeType: String){
        loading.show()
        generalViewModel.loadDictionaryInfo(codeType)?.observe(this,object : Observer<Any> {
            override fun onChanged(modelInfo: Any) {
                if (modelInfo is DictionaryInfoModel){
                    if (modelInfo.code == BaseHttpRequest.RequestCode.SUCCESS){
                        dicClassifyList = modelInfo.data ?: arrayListOf()
                        setEnterpriseClassify()

                    }
                }
                loading.dismiss()
            }
        })
    }

    /**
     * Builds the label list from the dictionary and preselects each entry whose codeName equals
     * one of the stored classification parts. A stored value of A | C against dictionary entries
     * A, B, C selects indices 0 and 2. An empty dictionary leaves the labels as they are.
     */
    private fun setEnterpriseClassify(){
        if (dicClassifyList.isNullOrEmpty()){
            return
        }
        var classify = enterpriseInfo.enterpriseClassification?: ""

        var array:List<String>?=null

        val arrayPos = ArrayList<Int>()

        if (!TextUtils.isEmpty(classify)){
            array = classify.split(" | ")
        }

            for (i in dicClassifyList.indices){
                val labelName = dicClassifyList[i].codeName?: ""
                epClassifyList.add(labelName)
                array?.apply {
                    for (it in this){
                        if (dicClassifyList[i].codeName == it){                        //默认设置选中
                            arrayPos.add(i)
                        }
                    }
                }
            }
            tagView.labels = epClassifyList
            tagView.setSelects(arrayPos)
    }

    /**
     * Copies enterpriseInfo into every field and grid. isCache decides how the card slots are
     * filled: from the named card fields for a draft, or from legalRepresentativeImg positions for
     * server data.
     */
    private fun setViewWithEnterpriseInfo(isCache: Boolean) {
        enterpriseNameCt.edittext = enterpriseInfo.enterpriseName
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
            foreverTime = "2099-12-31"
        } else {
            businessEndTimeCt.skipText = enterpriseInfo.businessEnd
            foreverTime = enterpriseInfo.businessEnd ?: ""
        }
        if (isCache) {
            setIDCardImageByCache()
        } else {
            setLegalIDCardImage()
        }

        // The accepted lists now share the record's list objects, so later uploads append to them
        // directly.
        elegantZList = enterpriseInfo.elegantList ?: ArrayList()
        culturalZList = enterpriseInfo.culturalList ?: ArrayList()
        avatarZList  = enterpriseInfo.avatarImg ?: ArrayList()
        licenseZList = enterpriseInfo.bussinessImg ?: ArrayList()
        // The server answers with enterpriseVideoInfo; a local draft only has what the form wrote,
        // enterpriseVideo.
        videoZList = enterpriseInfo.enterpriseVideoInfo ?: enterpriseInfo.enterpriseVideo ?: ArrayList()
        taxZList = enterpriseInfo.generalNAImg ?: ArrayList()

        businessStartTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        establishingTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        businessEndTimeCt.skipTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // Display lists are appended to, not cleared, before the adapters are told to refresh.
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


        // Video entries are built from videoUrl rather than through toLocalMedia; an upload kept in
        // the draft has only imgUrl. With no videos, both the list and its label are hidden.
        if (videoZList.isNotEmpty()){
            for (fileInfo in videoZList) {
                val media = LocalMedia()
                media.path = fileInfo.videoUrl ?: fileInfo.imgUrl ?: ""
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
        // The status text is set first and the read-only check below comes after, so for a self
        // view with an id the button reads 编辑 whatever the status.
        if (enterpriseInfo.shStatus.equals("0")) {
            //审核中
            submitAction.text = "确认并提交"
        }else if (enterpriseInfo.shStatus.equals("1")) {
            //已认证
            submitAction.visibility = View.GONE
        }
        // Only the self view of a saved enterprise is locked; tag 3 makes the button reopen this
        // screen in edit mode.
        if (!TextUtils.isEmpty(enterpriseInfo.id) && mask.equals("self")) {
            setNotLayClick()
            submitAction.text = "编辑"
            submitAction.tag = 3
        }
    }

    /**
     * Each slot is restored from its own field, so a missing front image does not shift the back
     * or hand-held image into the wrong slot.
     */
    private fun setIDCardImageByCache() {
        cardFront = enterpriseInfo.cardFront
        cardFront?.let {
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

    /** 设置法人身份证照片  */
    private fun setLegalIDCardImage() {
        // Reads positions 0, 1 and 2 as front, back and hand-held; extra entries are ignored, and
        // a shorter list fills only the first slots.
        val idCardImg = enterpriseInfo.legalRepresentativeImg
        if (idCardImg == null || idCardImg.isEmpty()) return
        for (i in idCardImg.indices) {
            when (i) {
                0 -> {
                    cardFront = idCardImg[i]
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
        // Tag 2 on the card images switches onClick from picking a new image to previewing the
        // stored one.
        cardBackIv.tag = 2
        cardFrontIv.tag = 2
        cardHandIv.tag = 2
        // setShow(false) on the adapters, together with the disabled fields below, makes the form
        // read-only; the card delete overlays become invisible but keep their space in the layout.
        avatarAdapter?.setShow(false)
        avatarAdapter?.notifyDataSetChanged()
        taxAdapter?.setShow(false)
        taxAdapter?.notifyDataSetChanged()
        videoAdapter?.setShow(false)
        videoAdapter?.notifyDataSetChanged()
        licenseAdapter?.setShow(false)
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
        cardHandIvDel.visibility = View.INVISIBLE
        cardFrontDel.visibility = View.INVISIBLE
        cardFrontIv.isClickable = false
        cardBackDel.visibility = View.INVISIBLE
        cardBackIv.isClickable = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return with CHOOSE_REQUEST is handled. selected then decides whether
        // the files go to OCR (license), to a section upload or to a card slot.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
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
                            8 -> {
                                // Card slots upload the single picked image, and setImageView
                                // shows it in the slot named by selected.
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

    /**
     * Requests the storage and camera permissions first. If only some are granted, a toast is
     * shown and the picker stays closed; a denial does nothing. With every permission granted, the
     * picker opens with the given mode, count, camera and crop flags, crops at 4:3 and 1024×768,
     * compresses pictures, and returns through onActivityResult with CHOOSE_REQUEST.
     */
    private fun startPictureSelector(maxSelectNum: Int, chooseMode: Int, isCamera: Boolean, enableCrop: Boolean) {
        XXPermissions.with(this).permission(permissonArray).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                if (!all) {
                    toast(resources.getString(R.string.partial_permissions_success_prompt))
                } else {
                    val uCropOptions = UCropOptions()
                    uCropOptions.setCropFrameStrokeWidth(8)
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .openGallery(chooseMode)// 相册 媒体类型 PictureMimeType.ofAll()、ofImage()、ofVideo()、ofAudio()
                        .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())// 主题样式设置
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .isPreviewImage(true)// 是否可预览图片
                        .isPreviewVideo(false)// 是否预览视频 on or off
                        .isEnablePreviewAudio(false) // 是否预览音频(也包含录音预览)
                        .isCamera(isCamera)// 是否显示拍照按钮 true or false
                        .isZoomAnim(true)// 图片列表点击 缩放效果
                        .isEnableCrop(enableCrop)// 是否裁剪  true or false
                        .showCropFrame(true)// 是否显示裁剪框 true or false
                        .showCropGrid(false)// 是否显示裁剪矩形网格
                        .isDragFrame(false)// 是否可拖动裁剪框(固定)
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .isMultipleSkipCrop(true)
                        .setCropDimmedColor(
                            ContextCompat.getColor(
                                this@EnterpriseCertificationActivity,
                                R.color.crop_bg
                            )
                        )
                        .cropImageWideHigh(1024, 768)// 裁剪宽高，设置如果大于图片本身宽高则无效
                        .basicUCropConfig(uCropOptions)
                        .withAspectRatio(4, 3)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(false)// 裁剪框是否可以拉伸
                        .isCompress(true)// 是否压缩
                        .cutOutQuality(60)// 裁剪输出质量
                        .synOrAsy(true)// 同步true或异步false 压缩
                        .isGif(false)// 是否显示gif图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult code
                }
            }

            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
            }
        })
    }

    private fun showMsgDialog(content: String) {
        val dia = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        var p: WindowManager.LayoutParams? = null
        val view = inflater.inflate(R.layout.common_tip_dialog, null)
        val submitTv = view.find<TextView>(R.id.cancel_tv)
        val productSubmitTv = view.find<TextView>(R.id.submit_tv)
        view.find<TextView>(R.id.title_tv).text = "温馨提示"
        val introTv = view.find<SelectableTextView>(R.id.id_text_view)
        submitTv.text = "取消"
        productSubmitTv.text = "前往首页"
        introTv.text = content
        introTv.movementMethod = ScrollingMovementMethod.getInstance()
        if (!isFinishing) {
            if (!dia.isShowing) {
                dia.show()
            }
        }
        val dm = resources.displayMetrics
        p = dia.window?.attributes
        p?.height = (dm.heightPixels * 0.3).toInt()
        p?.width = (dm.widthPixels * 0.85).toInt()
        dia.window?.attributes = p
        dia.setCanceledOnTouchOutside(true)   //点击dialog以外区域可关闭
        dia.window?.setContentView(view)
        dia.window?.setBackgroundDrawable(ContextCompat.getDrawable(this@EnterpriseCertificationActivity, R.drawable.edit_bg_white))
        dia.window?.setGravity(Gravity.CENTER)
        dia.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        submitTv.setOnClickListener { dia.dismiss() }
        productSubmitTv.setOnClickListener {
            dia.dismiss()
            startMainActivity()
        }
    }

    private fun setPreviewImg(view: View, imgList: ArrayList<ImageInfo>?, position: Int) {
        imagePreviewActivity(imgList, position)
    }

    private fun startMainActivity() {
        startActivity<MainActivity>()
        this.finish()
    }

    /**
     * Finishes on the back key's release; onPause then saves the draft as the screen closes.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            //监听到返回按钮点击事件
            finish()//结束当前的activity
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onClick(view: View?) {
        hideKeyboard()
        when (view?.id) {
            R.id.header_back_rl, R.id.left_img -> {
                finish()
            }
            R.id.submit_action -> {
                // Tag 3 (read-only view): reopen this screen with an empty mask so it loads in
                // edit mode, then close this instance.
                if (submitAction.tag == 3) {
                    startActivity<EnterpriseCertificationActivity>("mask" to "")
                    ActivityManager.finishActivity(this)
                    return
                }
                // Tag 2 (just submitted): the button now leads to the home screen.
                if (submitAction.tag == 2) {
                    startMainActivity()
                    return
                }
                // A record with shStatus 2 must be confirmed before validation; any other status
                // validates and submits straight away.
                if (enterpriseInfo.shStatus == "2") {
                    showCompleteInfoDialog()
                } else {
                    submitEnterpriseCertificate(true)
                }
            }
            R.id.card_front_iv -> {
                // Locked slots preview the stored URL; open slots set selected to name the slot
                // and pick a new cropped image.
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo>()
                    imgList.add(ImageInfo(cardFrontImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 8
                    startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(), true, true)
                }
            }
            R.id.card_back_iv -> {
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo>()
                    imgList.add(ImageInfo(cardBackImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 9
                    startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(), true, true)
                }
            }
            R.id.card_handheld_iv -> {
                if (cardFrontIv.tag == 2) {
                    val imgList = ArrayList<ImageInfo>()
                    imgList.add(ImageInfo(cardHandlerImage))
                    setPreviewImg(cardFrontIv, imgList, 0)
                } else {
                    selected = 10
                    startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(), true, true)
                }
            }
            // Deleting a card restores the placeholder, asks the server to delete its URL, and
            // nulls the record so validation asks for the card again.
            R.id.card_front_ll -> {
                cardFrontDel.visibility = View.INVISIBLE
                cardFrontIv.setImageResource(R.mipmap.id_card_front_img)
                fileViewModel.deleteFile(cardFront?.imgUrl ?: "")?.observe(this, Observer { })
                cardFront = null
            }
            R.id.card_back_ll -> {
                cardBackDel.visibility = View.INVISIBLE
                cardBackIv.setImageResource(R.mipmap.id_card_reverse_img)
                fileViewModel.deleteFile(cardBack?.imgUrl ?: "")?.observe(this, Observer { })
                cardBack = null
            }
            R.id.card_handheld_ll -> {
                cardHandIvDel.visibility = View.INVISIBLE
                cardHandIv.setImageResource(R.mipmap.placeholder_img)
                fileViewModel.deleteFile(cardHand?.imgUrl ?: "")?.observe(this, Observer { })
                cardHand = null
            }
        }
    }
}
