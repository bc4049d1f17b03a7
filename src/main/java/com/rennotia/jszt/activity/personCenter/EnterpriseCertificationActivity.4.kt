package com.rennotia.jszt.activity.personCenter

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.util.RegularValidateUtil
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration
import notL.widgets.library.address.style.citypickerview.CityPickerView
import notL.widgets.library.imagepicker.utils.Utils

/**
 * Enterprise certification form with three date fields, registered capital, registered address and
 * seven media sections. Each section pairs a LocalMedia list, which feeds the picker and grid
 * adapter, with a FileUploadInfo list of upload records that the delete callbacks edit.
 */
class EnterpriseCertificationActivity : BaseActivity() {
    private lateinit var businessEndTimeCt: CustomEditText
    private lateinit var businessStartTimeCt: CustomEditText
    private lateinit var establishingTimeCt: CustomEditText
    private lateinit var registeredAddrCt: CustomEditText
    private lateinit var registeredCapitalCt: CustomEditText

    private lateinit var cardFrontIv: ImageView
    private lateinit var cardBackIv: ImageView
    private lateinit var cardHandIv: ImageView
    private lateinit var cardFrontDel: LinearLayout
    private lateinit var cardBackDel: LinearLayout
    private lateinit var cardHandIvDel: LinearLayout

    /**
     * 提交
     */
    private lateinit var submitAction: TextView

    /**
     * 城市选择器
     */
    private lateinit var mCityPickerView: CityPickerView


    /**
     * 图片选择器
     */
    private lateinit var licenseRv: RecyclerView
    private lateinit var legalRv: RecyclerView
    private lateinit var taxRv: RecyclerView
    private lateinit var culturalRv: RecyclerView
    private lateinit var elegantRv: RecyclerView
    private lateinit var avatarRv: RecyclerView
    private lateinit var videoRv: RecyclerView


    /**
     * maxSelectNum (legal person and tax) and maxSelectNum1 (license, avatar and video) are both 1
     * and must match the maxSelectNum(1) given to those pickers.
     */
    private var maxSelectNum = 1

    private var maxSelectNum1 = 1
    private var licenseAdapter: GridImageAdapter ?= null
    private var legalAdapter: GridImageAdapter ?= null
    private var taxAdapter: GridImageAdapter ?= null
    private var culturalAdapter: GridImageAdapter ?= null
    private var elegantAdapter: GridImageAdapter ?= null
    private var avatarAdapter: GridImageAdapter ?= null
    private var videoAdapter: GridImageAdapter ?= null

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


    /**
     * Records which field the shared datePicker is filling: "1" for establishing time, "2" for
     * business start, "3" for business end.
     */
    private var selectTime:String ?= null


    /**
     * All seven pickers return through PictureConfig.CHOOSE_REQUEST, so the request code alone
     * does not tell which section a result belongs to.
     */
    private val onAddPicClickListener1 = // 营业执照
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                // These listeners are created as properties before initViewAttr builds the
                // adapters; the null check keeps a click from opening the picker before its
                // section is set up.
                if (licenseAdapter != null) {
                    // 进入相册
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .isNotPreviewDownload(false) //预览图片长按是否可以下载
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)
                        .maxSelectNum(1) // 最大图片选择数量
                        .videoQuality(0) // 视频录制质量 0 or 1
                        .videoMaxSecond(15) // 显示多少秒以内的视频or音频也可适用
                        .videoMinSecond(2)
                        .recordVideoSecond(15) //视频秒数录制 默认60s
                        .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE - 单选 or PictureConfig.MULTIPLE - 可多选
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true) // 是否显示拍照按钮
                        .compress(false) // 是否压缩
                        .putExtra(PictureConfig.EXTRA_CAMERA_FACING, false)
                        .enableCrop(true) // 是否裁剪
                        .compressSavePath(getPath()) //压缩图片保存地址
                        .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                        .compressQuality(80) // 压缩质量 1- 100
                        .minimumCompressSize(1024) //小于1024kb的图片不压缩
                        .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .circleDimmedLayer(false) // 是否圆形裁剪
                        .openClickSound(false) // 是否开启点击声音
                        .hideBottomControls(true)
                        .isDragFrame(false)
                        .selectionMedia(licenseList) // 是否传入已选图片
                        .previewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .cropCompressQuality(90) // 裁剪压缩质量 默认为100
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                    //结果回调onActivityResult code
                }
            }
        }

    private val onAddPicClickListener2 = // 文化执照
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                if (culturalAdapter != null) {
                    // 进入相册
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .isNotPreviewDownload(false) //预览图片长按是否可以下载
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)
                        .maxSelectNum(5) // 最大图片选择数量
                        .recordVideoSecond(10) //视频秒数录制 默认60s
                        .selectionMode(PictureConfig.MULTIPLE) //PictureConfig.SINGLE - 单选 or PictureConfig.MULTIPLE - 可多选
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true) // 是否显示拍照按钮
                        .compress(false) // 是否压缩
                        .enableCrop(false) // 是否裁剪
                        .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                        .compressQuality(80) // 压缩质量 1- 100
                        .minimumCompressSize(1024) //小于1024kb的图片不压缩
                        .hideBottomControls(true)
                        .selectionMedia(culturalList) // 是否传入已选图片
                        .previewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .forResult(PictureConfig.CHOOSE_REQUEST)

                    //结果回调onActivityResult code
                }
            }
        }

    private val onAddPicClickListener3 =
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                if (elegantAdapter != null) {
                    // 进入相册
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .isNotPreviewDownload(false) //预览图片长按是否可以下载
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)
                        .maxSelectNum(5) // 最大图片选择数量
                        .recordVideoSecond(10) //视频秒数录制 默认60s
                        .selectionMode(PictureConfig.MULTIPLE) //PictureConfig.SINGLE - 单选 or PictureConfig.MULTIPLE - 可多选
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true) // 是否显示拍照按钮
                        .compress(false) // 是否压缩
                        .enableCrop(false) // 是否裁剪
                        .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                        .compressQuality(80) // 压缩质量 1- 100
                        .minimumCompressSize(1024) //小于1024kb的图片不压缩
                        .hideBottomControls(true)
                        .selectionMedia(elegantList) // 是否传入已选图片
                        .previewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .forResult(PictureConfig.CHOOSE_REQUEST)

                    //结果回调onActivityResult code
                }
            }
        }

    private val onAddPicClickListener4 =
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                if (avatarAdapter != null) {
                    // 进入相册
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .isNotPreviewDownload(false) //预览图片长按是否可以下载
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)
                        .maxSelectNum(1) // 最大图片选择数量
                        .recordVideoSecond(10) //视频秒数录制 默认60s
                        .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE - 单选 or PictureConfig.MULTIPLE - 可多选
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true) // 是否显示拍照按钮
                        .compress(false) // 是否压缩
                        .enableCrop(false) // 是否裁剪
                        .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                        .compressQuality(80) // 压缩质量 1- 100
                        .minimumCompressSize(1024) //小于1024kb的图片不压缩
                        .hideBottomControls(true)
                        .selectionMedia(avatarList) // 是否传入已选图片
                        .previewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .forResult(PictureConfig.CHOOSE_REQUEST)

                    //结果回调onActivityResult code
                }
            }
        }

    private val onAddPicClickListener5 = // 视频
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                if (videoAdapter != null) {
                    // 进入相册
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .isNotPreviewDownload(false) //预览图片长按是否可以下载
                        .openGallery(PictureMimeType.ofVideo()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1) // 最大图片选择数量
                        .recordVideoSecond(10) //视频秒数录制 默认60s
                        .videoQuality(0) // 视频录制质量 0 or 1
                        .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE - 单选 or PictureConfig.MULTIPLE - 可多选
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true) // 是否显示拍照按钮
                        .compress(false) // 是否压缩
                        .videoMaxSecond(15) // 显示多少秒以内的视频or音频也可适用
                        .enableCrop(false) // 是否裁剪
                        .minSelectNum(1)
                        .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                        .compressQuality(80) // 压缩质量 1- 100
                        .minimumCompressSize(1024) //小于1024kb的图片不压缩
                        .hideBottomControls(true)
                        .selectionMedia(videoList) // 是否传入已选图片
                        .forResult(PictureConfig.CHOOSE_REQUEST)

                    //结果回调onActivityResult code
                }
            }
        }

    private val onAddPicClickListener6 = // 法人身份证
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                if (legalAdapter != null) {
                    // 进入相册
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .isNotPreviewDownload(false) //预览图片长按是否可以下载
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)
                        .maxSelectNum(1) // 最大图片选择数量
                        .videoQuality(0) // 视频录制质量 0 or 1
                        .videoMaxSecond(15) // 显示多少秒以内的视频or音频也可适用
                        .videoMinSecond(2)
                        .recordVideoSecond(15) //视频秒数录制 默认60s
                        .videoQuality(0) // 视频录制质量 0 or 1
                        .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE - 单选 or PictureConfig.MULTIPLE - 可多选
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true) // 是否显示拍照按钮
                        .compress(false) // 是否压缩
                        .putExtra(PictureConfig.EXTRA_CAMERA_FACING, false)
                        .enableCrop(true) // 是否裁剪
                        .compressSavePath(getPath()) //压缩图片保存地址
                        .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                        .compressQuality(80) // 压缩质量 1- 100
                        .minimumCompressSize(1024) //小于1024kb的图片不压缩
                        .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .circleDimmedLayer(false) // 是否圆形裁剪
                        .openClickSound(false) // 是否开启点击声音
                        .hideBottomControls(true)
                        .isDragFrame(false)
                        .selectionMedia(legalList) // 是否传入已选图片
                        .previewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .cropCompressQuality(90) // 裁剪压缩质量 默认为100
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                    //结果回调onActivityResult code
                }
            }
        }

    private val onAddPicClickListener7 = // 税务执照
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                if (taxAdapter != null) {
                    // 进入相册
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .isNotPreviewDownload(false) //预览图片长按是否可以下载
                        .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)
                        .maxSelectNum(1) // 最大图片选择数量
                        .videoQuality(0) // 视频录制质量 0 or 1
                        .videoMaxSecond(15) // 显示多少秒以内的视频or音频也可适用
                        .videoMinSecond(2)
                        .recordVideoSecond(15) //视频秒数录制 默认60s
                        .videoQuality(0) // 视频录制质量 0 or 1
                        .selectionMode(PictureConfig.SINGLE) //PictureConfig.SINGLE - 单选 or PictureConfig.MULTIPLE - 可多选
                        .previewVideo(true) // 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true) // 是否显示拍照按钮
                        .compress(false) // 是否压缩
                        .putExtra(PictureConfig.EXTRA_CAMERA_FACING, false)
                        .enableCrop(true) // 是否裁剪
                        .compressSavePath(getPath()) //压缩图片保存地址
                        .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                        .compressQuality(80) // 压缩质量 1- 100
                        .minimumCompressSize(1024) //小于1024kb的图片不压缩
                        .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .circleDimmedLayer(false) // 是否圆形裁剪
                        .openClickSound(false) // 是否开启点击声音
                        .hideBottomControls(true)
                        .isDragFrame(false)
                        .selectionMedia(taxList) // 是否传入已选图片
                        .previewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                        .cropCompressQuality(90) // 裁剪压缩质量 默认为100
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                    //结果回调onActivityResult code
                }
            }
        }

    /**
     * Removes only the first record whose imgUrl equals imgUrl, so a duplicate URL leaves later
     * copies in place; no match leaves the list unchanged. The break is required because indices
     * is fixed before the loop, and indexing on after removeAt shifts the items would skip one or
     * run past the end.
     */
    private fun delFile(imgUrl: String, imgList: ArrayList<FileUploadInfo>) {
        for (i in imgList.indices) {
            if (imgUrl == imgList[i].imgUrl) {
                imgList.removeAt(i)
                break
            }
        }
    }

    private fun initViewAttr() {

        // The city picker is initialised with this activity before any use.
        mCityPickerView = CityPickerView()
        mCityPickerView.init(this)

        establishingTimeCt.setOnCstSkipLayListener(object :
            CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(view: View?) {
                datePicker.show(true)
                tvValidityPeriod.visibility = View.GONE
                selectTime = "1"
                hintKbTwo()
            }
        })
        businessStartTimeCt.setOnCstSkipLayListener(object :
            CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(view: View?) {
                datePicker.show(true)
                tvValidityPeriod.visibility = View.GONE
                selectTime = "2"
                hintKbTwo()
            }
        })
        // The end date can only be picked once a start date exists; otherwise a toast asks for the
        // start date and no picker opens.
        businessEndTimeCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(view: View?) {
                if (TextUtils.isEmpty(businessStartTimeCt.skipText)) {
                    Toast.makeText(this@EnterpriseCertificationActivity, "请先选择经营开始时间", Toast.LENGTH_SHORT).show()
                } else {
                    datePicker.show(true)
                    // tvValidityPeriod is shown only while picking the business end time and
                    // hidden for the other two dates.
                    tvValidityPeriod.visibility = View.VISIBLE
                    selectTime = "3"
                    hintKbTwo()
                }
            }
        })

        // The activity itself is the click listener, so these views are told apart by view in its
        // onClick.
        submitAction.setOnClickListener(this)
        cardFrontIv.setOnClickListener(this)
        cardBackIv.setOnClickListener(this)
        cardHandIv.setOnClickListener(this)
        cardFrontDel.setOnClickListener(this)
        cardBackDel.setOnClickListener(this)
        cardHandIvDel.setOnClickListener(this)

        // 10dp gaps for a 3-column grid; the column count must match the span count of each
        // FullyGridLayoutManager below.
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
        // Upper bound for the capital field: 8 integer digits and 2 decimals, matching the limits
        // the watcher below enforces.
        val capitalLimit = "99999999.99";//注册资本最大值限制
        registeredCapitalCt.setWatcher(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Reads the text back from the widget instead of using str. Empty text and the exact
            // maximum return at once; anything that is not a decimal number is cleared whole
            // rather than trimmed.
            override fun afterTextChanged(str: Editable?) {
                val s = registeredCapitalCt.edittext.toString()
                val ss = s.trim()
                if ((TextUtils.isEmpty(ss)) || (ss == capitalLimit))return
                if (!RegularValidateUtil.isNumberDecimal(ss)){
                    registeredCapitalCt.edittext = ""
                    return
                }

                // Kotlin's split with a String argument splits on a literal ".", not a regex, so
                // "12.5" gives ["12", "5"].
                val array = ss.split(".")
                if (array.isEmpty())return
                // More than 8 integer digits keeps only the first 8 characters of the whole text,
                // which also drops any decimals, e.g. "123456789.5" becomes "12345678".
                if (array[0].length > 8) {
                    ToastUtils.show(BaseActivity.getInstance(), "注册资本最大为$capitalLimit")
                    registeredCapitalCt.edittext = ss.substring(0, 8)
                    // Replacing the text would otherwise leave the cursor away from the end; this
                    // moves it back after the last character.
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
            override fun onLayClick(view: View?) {
                hintKbTwo()


            }
        })


        // Every RecyclerView gets a new layout manager instance, because RecyclerView does not
        // allow one LayoutManager to be attached to two views at once.
        var imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        licenseRv.layoutManager = imgManager
        licenseAdapter = GridImageAdapter(this)
        licenseAdapter?.list = licenseList

        licenseAdapter?.setPicClickListener(onAddPicClickListener1)
        licenseAdapter?.selectMax = maxSelectNum1
        licenseAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Preview opens only when the section has media; position indexes directly into
                // the same list the adapter shows.
                if (licenseList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, licenseList)
                }
            }

        })

        licenseAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                // Only the upload record list is edited here before the grid is redrawn.
                delFile(url, licenseZList)
                licenseAdapter?.notifyDataSetChanged()
            }

        })

        licenseRv.adapter = licenseAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        culturalRv.layoutManager = imgManager
        culturalAdapter = GridImageAdapter(this)
        imgManager.setAutoMeasureEnabled(true)
        culturalAdapter?.list = culturalList

        culturalAdapter?.setPicClickListener(onAddPicClickListener2)
        culturalAdapter?.selectMax = 5
        culturalAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (culturalList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, culturalList)
                }
            }
        })

        culturalAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, culturalZList)
                culturalAdapter?.notifyDataSetChanged()
            }

        })

        culturalRv.adapter = culturalAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        elegantRv.layoutManager = imgManager
        elegantAdapter = GridImageAdapter(this)
        elegantAdapter?.list = elegantList

        elegantAdapter?.setPicClickListener(onAddPicClickListener3)
        elegantAdapter?.selectMax = 5
        elegantAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (elegantList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, elegantList)
                }
            }
        })

        elegantAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, elegantZList)
                elegantAdapter?.notifyDataSetChanged()
            }

        })

        elegantRv.adapter = elegantAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        avatarRv.layoutManager = imgManager
        avatarAdapter = GridImageAdapter(this)
        avatarAdapter?.list = avatarList

        avatarAdapter?.setPicClickListener(onAddPicClickListener4)
        avatarAdapter?.selectMax = maxSelectNum1
        avatarAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (avatarList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, avatarList)
                }
            }
        })

        avatarAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, avatarZList)
                avatarAdapter?.notifyDataSetChanged()
            }

        })

        avatarRv.adapter = avatarAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        videoRv.layoutManager = imgManager
        videoAdapter = GridImageAdapter(this)
        videoAdapter?.list = videoList

        videoAdapter?.setPicClickListener(onAddPicClickListener5)
        videoAdapter?.selectMax = maxSelectNum1
        videoAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (videoList.size > 0) {
                    // Video items open through externalPictureVideo with the file path instead of
                    // the image preview used by the other sections.
                    externalPictureVideo(videoList[position].path)
                }
            }
        })

        videoAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                // Video records can carry an empty imgUrl. Copying videoUrl into it lets delFile,
                // which compares imgUrl only, match them. The copy stays on the record after this
                // call.
                for (file in videoZList) {
                    if (TextUtils.isEmpty(file.imgUrl)) {
                        file.imgUrl = file.videoUrl
                    }
                }
                delFile(url, videoZList)
                videoAdapter?.notifyDataSetChanged()
            }

        })

        videoRv.adapter = videoAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        legalRv.layoutManager = imgManager
        legalAdapter = GridImageAdapter(this)
        legalAdapter?.list = legalList

        legalAdapter?.setPicClickListener(onAddPicClickListener6)
        legalAdapter?.selectMax = maxSelectNum
        legalAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (legalList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, legalList)
                }
            }
        })

        legalAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, legalZList)
                legalAdapter?.notifyDataSetChanged()
            }

        })

        legalRv.adapter = legalAdapter

        imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        taxRv.layoutManager = imgManager
        taxAdapter = GridImageAdapter(this)
        taxAdapter?.list = taxList

        taxAdapter?.setPicClickListener(onAddPicClickListener7)
        taxAdapter?.selectMax = maxSelectNum
        taxAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (taxList.size > 0) {
                    PictureSelector.create(this@EnterpriseCertificationActivity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, taxList)
                }
            }
        })

        taxAdapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                delFile(url, taxZList)
                taxAdapter?.notifyDataSetChanged()
            }

        })

        taxRv.adapter = taxAdapter
    }


}
