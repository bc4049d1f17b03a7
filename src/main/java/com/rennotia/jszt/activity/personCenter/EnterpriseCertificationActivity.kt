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

class EnterpriseCertificationActivity : BaseActivity() {


    private var avatarAdapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null
    private var licenseAdapter: GridImageAdapter? = null
    private var culturalAdapter: GridImageAdapter? = null
    private var elegantAdapter: GridImageAdapter? = null
    private var legalAdapter: GridImageAdapter? = null
    private var taxAdapter: GridImageAdapter? = null

    private var avatarRv: RecyclerView? = null
    private var videoRv: RecyclerView? = null
    private var licenseRv: RecyclerView? = null
    private var culturalRv: RecyclerView? = null
    private var elegantRv: RecyclerView? = null
    private var legalRv: RecyclerView? = null
    private var taxRv: RecyclerView? = null


    private var cardFrontIv: ImageView? = null
    private var cardFrontDel: LinearLayout? = null
    private var cardFront: FileUploadInfo? = null
    private var cardBackIv: ImageView? = null
    private var cardBackDel: LinearLayout? = null
    private var cardBack: FileUploadInfo? = null
    private var cardHandIv: ImageView? = null
    private var cardHandIvDel: LinearLayout? = null
    private var cardHand: FileUploadInfo? = null

    private var tagView: LabelsView? = null
    private var enterpriseIntroductionEt: EditText? = null
    private var enterpriseStoreEt: EditText? = null
    private var enterpriseAddressEt: EditText? = null
    /**
     * lateinit: reading this before it is assigned throws UninitializedPropertyAccessException, as
     * it does for every lateinit field here.
     */
    private lateinit var registeredDetailAddrEt: EditText
    private var videoTv: CustomEditText? = null
    private var creditCodeCt: CustomEditText? = null
    private lateinit var establishingTimeCt: CustomEditText
    private var enterpriseNameCt: CustomEditText? = null
    private lateinit var registeredAddrCt: CustomEditText
    private var legalPersonCt: CustomEditText? = null
    private lateinit var registeredCapitalCt: CustomEditText
    private lateinit var businessStartTimeCt: CustomEditText
    /**
     * internal rather than private, so other code in the same module can read and set it.
     */
    internal lateinit var businessEndTimeCt: CustomEditText
    private var enterpriseContactCt: CustomEditText? = null
    private var enterpriseContactPhoneCt: CustomEditText? = null

    private var introSizeTv: TextView? = null
    private var storeSizeTv: TextView? = null
    private var addressSizeTv: TextView? = null
    private var regaddrSizeTv: TextView? = null
    internal lateinit var tvValidityPeriod: TextView

    private val userViewModel by viewModels<UserViewModel>()
    private val enterpriseViewModel by viewModels<EnterpriseViewModel>()
    private val fileViewModel by viewModels<UploadFileViewModel>()//文件上传，照片上传
    private val generalViewModel by viewModels<GeneralViewModel>()
    internal lateinit var datePicker: TimePickerView
    private var mCityPickerView: CityPickerView? = null



    /**
     * Upper bound for the multi-pick grids. Listeners 2 and 3 subtract the files already held from
     * it.
     */
    private var maxSelectNum = 5//选择图片或者视频的数量
    private var maxSelectNum1 = 1//选择图片或者视频的数量1
    private var mask: String = ""
    /**
     * Each grid keeps two lists: LocalMedia entries here and FileUploadInfo entries in the
     * matching ZList fields below.
     */
    private var avatarList = ArrayList<LocalMedia>()
    private var videoList = ArrayList<LocalMedia>()
    private var licenseList = ArrayList<LocalMedia>()
    private var culturalList = ArrayList<LocalMedia>()
    private var elegantList = ArrayList<LocalMedia>()
    private var legalList = ArrayList<LocalMedia>()
    private var taxList = ArrayList<LocalMedia>()
    private var avatarZList = ArrayList<FileUploadInfo>()
    private var videoZList = ArrayList<FileUploadInfo>()
    private var licenseZList = ArrayList<FileUploadInfo>()
    private var culturalZList = ArrayList<FileUploadInfo>()
    private var elegantZList = ArrayList<FileUploadInfo>()
    private var legalZList = ArrayList<FileUploadInfo>()
    private var taxZList = ArrayList<FileUploadInfo>()
    private var enterpriseInfo = EnterpriseInfo()

    private var selectTime = ""
    internal var foreverTime = ""
    private lateinit var loading: LoadingDialog
    private lateinit var submitAction: TextView

    private var cardFrontImage: String = ""
    private var cardBackImage: String = ""
    private var cardHandlerImage: String = ""

    private var enterpriseData: String = ""
    /**
     * Set to 1–7 by the add-picture listeners below just before the picker opens, so it names the
     * grid whose add button was tapped last. 0 means no add button has been tapped yet.
     */
    private var selected = 0 //点击添加
    private var epClassifyList = ArrayList<String>()
    private var dicClassifyList = ArrayList<DictionaryInfo>()
    /**
     * Android permission names for external storage read/write and the camera.
     */
    private var permissonArray = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.CAMERA"
    )

    /**
     * Every screen built on BaseActivity supplies its layout resource through this override.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_interprise_certificate
    }

    /**
     * 设置添加图片点击事件
     */
    private val onAddPicClickListener1 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 1
            // Single-image slot: maxSelectNum1 limits this pick to one image.
            startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 2
            // Caps the pick at the room left in this grid. With maxSelectNum at 5 and 2 files
            // already in culturalZList, the picker allows 3 more.
            startPictureSelector(maxSelectNum - culturalZList.size, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddPicClickListener3 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 3
            // Same room-left rule as the cultural grid, counted against elegantZList.
            startPictureSelector(maxSelectNum - elegantZList.size, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddPicClickListener4 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 4
            startPictureSelector(maxSelectNum1, PictureMimeType.ofImage(),true,false)
        }
    }

    private val onAddPicClickListener5 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 5
            // Video pick limited to one file. The third flag is false here, while every image
            // picker passes true.
            startPictureSelector(maxSelectNum1, PictureMimeType.ofVideo(),false,false)
        }
    }

    private val onAddPicClickListener6 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 6
            // Passes the full maxSelectNum of 5 each time, with nothing subtracted for files
            // already held.
            startPictureSelector(maxSelectNum, PictureMimeType.ofVideo(),true,true)
        }
    }

    private val onAddPicClickListener7 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 7
            startPictureSelector(maxSelectNum, PictureMimeType.ofImage(),true,true)
        }
    }

}
