package com.rennotia.jszt.activity.personCenter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.UCropOptions
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration
import com.rennotia.jszt.widget.common.LengthFilter

import java.io.File
import java.util.Locale

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.imagepicker.utils.Utils

class PatentCertAddActivity : BaseActivity(){
    private lateinit var nameEt : XEditText
    private lateinit var submitTv : TextView
    private lateinit var cancleTv : TextView
    private lateinit var pTitleTv : TextView
    private lateinit var recyclerView : RecyclerView
    private var fileViewModel : UploadFileViewModel? = null
    private var inspImageAdapter  : GridImageAdapter?= null
    private lateinit var loading : LoadingDialog
    private var type = 0
    private var selected = 0
    /**
     * Grid capacity. The picker is opened with only the remaining room, e.g. 3 images already
     * shown leaves 5 - 3 = 2.
     */
    private var maxSelectNum = 5
    private var patentInfo = PatentInfo()
    /**
     * LocalMedia entries for the grid adapter, whose paths are set to the remote image URLs of the
     * upload records.
     */
    private var inspImageList: ArrayList<LocalMedia> = ArrayList()
    /**
     * Records of images already on the server. This is the list that submit sends and that delete
     * edits.
     */
    private var inspImageZList = ArrayList<FileUploadInfo>()
    /**
     * Storage and camera permissions, requested before the picker opens; the picker opens only if
     * all of them are granted.
     */
    private val permissonArray = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
    private var userViewModel : UserViewModel? = null
    private var channel = ""
    /**
     * Uploads started but not yet answered. The loading dialog stays up until this count returns
     * to zero.
     */
    private var pendingUploads = 0

    override fun setLayoutId() = R.layout.activity_patent_cert

    override fun initView() {
        setWindowAttr()
        nameEt = findViewById(R.id.name_ct)
        submitTv = findViewById(R.id.submit_tv)
        cancleTv = findViewById(R.id.cancel_tv)
        pTitleTv = findViewById(R.id.insp_title_tv)
        recyclerView = findViewById(R.id.id_recycler)
        fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(
            UploadFileViewModel::class.java)
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(
                UserViewModel::class.java)
        nameEt.filters = arrayOf<InputFilter>(
            EditSpSymFilter(instance), LengthFilter(
                    instance, 10))
        loading = LoadingDialog(this)
    }

    /**
     * Makes the window fill the screen width while its height wraps the content.
     */
    private fun setWindowAttr(){
        val metrics = this@PatentCertAddActivity.getResources().getDisplayMetrics();
        val p: WindowManager.LayoutParams? = getWindow()?.getAttributes()
        p?.height =  WindowManager.LayoutParams.WRAP_CONTENT

        p?.width = WindowManager.LayoutParams.MATCH_PARENT

        getWindow()?.setAttributes(p)
    }


    override fun initData() {
        // A missing type gives 0, which sets no title; a missing channel gives an empty string.
        type = intent?.getIntExtra("type",0)?:0
        val patent = intent?.getSerializableExtra("patent")
        channel = intent?.getStringExtra("channel")?:""
        // The title is set in rising priority: first by type, then replaced by the edit title when
        // a patent extra is present, then by the detail title when channel is "select". For
        // example, type 2 with a patent extra shows the edit title.
        if(type == 1){
            pTitleTv.text = "新增专利证书"
        }else if(type == 2){
            pTitleTv.text = "新增著作权证书"
        }
        patent?.apply {
            // The extra must be a PatentInfo, or this cast throws ClassCastException.
            patentInfo = patent as PatentInfo
            pTitleTv.text = "编辑证书"
        }

        if(channel == "select"){
            pTitleTv.text = "证书详情"
        }

        submitTv.setOnClickListener(this)
        cancleTv.setOnClickListener(this)

        // Runs before the adapter receives inspImageList, so the saved images of an edited
        // certificate appear in the first layout.
        handlerInspInfo()
        nameEt.filters = arrayOf<InputFilter>(
                EditSpSymFilter(instance), LengthFilter(
                instance, 10))
        nameEt.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        recyclerView.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10F), 3))
        val imgManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = imgManager
        inspImageAdapter = GridImageAdapter(this)
        inspImageAdapter?.list = inspImageList
        inspImageAdapter?.setPicClickListener(object : GridImageAdapter.PicClickListener{
            override fun onAddPicClick() {
                selected = 2
                // Asks the picker only for the slots left, so the grid cannot go past
                // maxSelectNum.
                startPictureSelector(maxSelectNum - inspImageList.size, PictureMimeType.ofImage(), true, false)

            }

        })
        inspImageAdapter?.setSelectMax(maxSelectNum)
        inspImageAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener { override fun onItemClick(position: Int, v: View) {
            // Opens a full-screen preview at the tapped position over the display list.
            if (inspImageList.isNotEmpty()) {
                // 外部预览
                PictureSelector.create(this@PatentCertAddActivity)
                    .themeStyle(R.style.picture_default_style)
                    .openExternalPreview(
                        position,
                        inspImageList
                    )
            }
        } })
        inspImageAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener{
            // Drops every upload record with this URL, so the deleted image is no longer
            // submitted.
            override fun delete(url : String) {
                delFile(url, inspImageZList)
                inspImageAdapter?.notifyDataSetChanged()
            }
        }
        recyclerView.adapter = inspImageAdapter
    }

    /**
     * 上传图片手机本地图片
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun uploadFiles(inspImageList: ArrayList<LocalMedia>?, fileType: String){
        // When offline nothing is sent; the grid is rebuilt from the uploaded records only, and
        // the picked files are discarded.
        if(NetworkUtil.isNetworkAvailable(this)) {
            // A null or empty pick result starts no upload and leaves the dialog untouched.
            if(inspImageList == null || inspImageList.isEmpty()) return
            val files = ArrayList<File>()
            val model = ArrayList<FileUploadInfo>()
            // Every file is checked before any upload starts, so one file of the wrong format or
            // size stops the whole batch and nothing is sent.
            for (img in inspImageList) {
                // A file with no mime type skips the format check and goes straight to the size
                // check.
                if (img.mimeType != null) {
                    val mimeType = img.mimeType
                    val lowerMimeType = mimeType.lowercase(Locale.ROOT)
                    if (!(lowerMimeType.contains("jpeg") || lowerMimeType.contains("jpg") ||
                                lowerMimeType.contains("png"))
                    ) {
                        com.luck.picture.lib.tools.ToastUtils.show(
                                instance,
                                "请上传jpeg或者png图片"
                        )
                        return
                    }
                }
                val srcPath = img.path
                var picFile = File(srcPath)
                // When the picker compressed the image, the compressed copy is the one measured
                // and uploaded.
                if (img.isCompressed) {
                    val compressPath = img.compressPath
                    picFile = File(compressPath)
                }
                // The limit is 2048 * 1024 = 2,097,152 bytes, so a file of 2,100,000 bytes is
                // refused.
                if (picFile.length() > 2048 * 1024) {
                    com.luck.picture.lib.tools.ToastUtils.show(
                            instance,
                            "图片大小不能超过2M,请重新上传"
                    )
                    return
                }
                files.add(picFile)
                // Pausing 10 ms makes consecutive millisecond timestamps differ, so each file in
                // the batch gets its own name.
                Thread.sleep(10)
                val fileName = "${System.currentTimeMillis()}.png"
                val size = "${img.size}"
                val fileExt = "." + img.mimeType
                val fileAddr = picFile.absolutePath
                model.add(FileUploadInfo(fileName, size, fileExt, fileAddr))
            }
            // Each file gets its own request and observer, so results can arrive in any order.
            for (item in model) {
                awsSubmitFiles(item)
            }
        }else{
            resetViewWithFail()
            Toast.makeText(this, "网络不稳定,请稍后提交", Toast.LENGTH_LONG).show()
        }
    }

    private fun awsSubmitFiles(model: FileUploadInfo){
        // Counted before the dialog is shown, once per file, so a batch of three raises the count
        // to 3.
        pendingUploads++
        loading.show()
        // The dialog cannot be dismissed while an upload runs. The observer makes it cancelable
        // again once the last result arrives.
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        val imgUrl = fileViewModel?.awsUploadFile(model)
        imgUrl?.observe(this, Observer {
            // A success clears the local path, then appends the record and redraws the grid.
            if (it is FileUploadInfo) {
                it.localPath = ""
                setImageView(arrayListOf(it))
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
            } else if (it is Exception) {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show()
            }
            // Decremented for every emission, success or failure. With three files the dialog
            // closes only after the third answer arrives.
            pendingUploads--
            if (pendingUploads <= 0) {
                // Clamps the count at zero so a later batch starts from a clean count.
                pendingUploads = 0
                loading.dismiss()
                loading.setCancelable(true)
                loading.setCanceledOnTouchOutside(true)
            }
        })
    }

    /**
     * 返显
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setImageView(inspImageList : ArrayList<FileUploadInfo>){
        // New records are appended, then the whole display list is rebuilt from every uploaded
        // record, not only the new ones.
        inspImageZList.addAll(inspImageList)
        this.inspImageList.clear()
        for (img in inspImageZList){
            val media = LocalMedia()
            // A record without a URL shows an empty path.
            media.path = img.imgUrl?:""
            media.isCut = false
            media.isCompressed = false
            this.inspImageList.add(media)
        }
        inspImageAdapter?.list = this.inspImageList

        inspImageAdapter?.notifyDataSetChanged()
    }

    /**
     * 上传图片，网络上传
     */
    private fun uploadFileByNet(fileType: String, files: List<File>){
        loading.show()
        val data = fileViewModel?.uploadFiles(fileType, files)
        data?.observe(this, Observer {
            if (it is FileUploadModels) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    val model = it.data
                    setImageView(model ?: ArrayList())
                    Toast.makeText(this,  it.msg?:"上传成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this,  it.msg?:"上传失败", Toast.LENGTH_SHORT).show()
                    resetViewWithFail()
                }
            } else if (it is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                resetViewWithFail()
            }
            loading.dismiss()
        })
    }

    /**
     * 删除此文件
     */
    private fun delFile(imgUrl: String, inspImageList: ArrayList<FileUploadInfo>){
        // An empty list returns at once; otherwise every record whose URL matches is removed,
        // duplicates included.
        if (inspImageList.isEmpty()) return
        val iterator = inspImageList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (imgUrl == next.imgUrl) {
                iterator.remove()
            }
        }
    }

    /**
     * 重置逻辑
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun resetViewWithFail(){
        // The uploaded list is the source of truth; the grid is rebuilt from it alone.
        inspImageList.clear()
        for(item in inspImageZList){
            val media = LocalMedia()
            media.path = item.imgUrl ?: ""
            media.isCut = false
            media.isCompressed = false
            inspImageList.add(media)
        }
        inspImageAdapter?.list = inspImageList
        inspImageAdapter?.notifyDataSetChanged()
    }

    /**
     * 提交证书
     */
    private fun submitInspReport(){
        // Checks run in order: empty name, length over 20, then no images. Only the first failure
        // is reported.
        hideKeyboard()

        val inspName = nameEt.text.toString()
        if (TextUtils.isEmpty(inspName)) {
            Toast.makeText(this, "证书名称不能为空", Toast.LENGTH_LONG).show()
            return
        }
        if(inspName.length > 20){
            Toast.makeText(this, "证书名称在20字以内", Toast.LENGTH_LONG).show()
            return
        }
        // Only finished uploads count, because records enter this list only when an upload result
        // arrives.
        if (inspImageZList.isEmpty()){
            Toast.makeText(this, "证书图片不能为空", Toast.LENGTH_LONG).show()
           return
        }
        // Overwrites the name, images and type on the edited or new PatentInfo before sending it.
        patentInfo.patentName = inspName
        patentInfo.imgList = inspImageZList
        patentInfo.type = type
        loading.show()
        val data = userViewModel?.loadAddOrUpdatePatent(patentInfo)
        data?.observe(this, Observer {
            if (it is AnyInfoModel){
                if(it.code == BaseHttpRequest.RequestCode.SUCCESS){
                    // The screen closes first, then an event tagged "patent" is posted so
                    // listeners can refresh.
                    finish()
                    LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("patent"))
                }else{
                    // Shows the server message, or an empty string when it is null.
                    com.luck.picture.lib.tools.ToastUtils.s(
                            this@PatentCertAddActivity,
                            it.msg?:""
                    )
                }
            }
            // The dialog is dismissed for any emission, whether or not it is an AnyInfoModel.
            loading.dismiss()
        })
    }

    /**
     * 处理信息
     */
    private fun handlerInspInfo(){
        // A null name shows as empty, and the cursor is placed after the last character.
        nameEt.setText(patentInfo.patentName?:"")
        nameEt.setSelection(nameEt.text.toString().length)
        // A certificate with no image list starts with an empty one.
        inspImageZList = patentInfo.imgList?: ArrayList()
        for (item in inspImageZList){
            val media = LocalMedia()
            media.path = item.imgUrl?:""
            media.isCut = false
            media.isCompressed = false
            inspImageList.add(media)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns nothing here, so the grid and the records stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // The picker result goes straight to the upload; after an upload, setImageView
                    // or resetViewWithFail rebuild the display list from inspImageZList and hand it
                    // back to the adapter.
                    val picked = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    uploadFiles(picked, "files")
                }
            }
        }
    }

    private fun startPictureSelector(maxSelectNum: Int,
                                     chooseMode: Int,
                                     isCamera: Boolean,
                                     enableCrop: Boolean) {
        XXPermissions.with(this)
            .permission(permissonArray)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, all: Boolean) {
                    // The gallery opens only when every requested permission is granted.
                    if (all) {
                        // Crop settings take effect only when enableCrop is true; the add-image
                        // click passes false.
                        val cropOptions = UCropOptions()
                        cropOptions.setCropFrameStrokeWidth(8)
                        PictureSelector.create(this@PatentCertAddActivity)
                            .openGallery(chooseMode)
                            .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                            .maxSelectNum(maxSelectNum) // 最大图片选择数量
                            .minSelectNum(1) // 最小选择数量
                            .imageSpanCount(4) // 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE) //多选
                            .isPreviewImage(true) // 是否可预览图片
                            .isPreviewVideo(false) // 是否可预览视频
                            .isEnablePreviewAudio(false) // 是否可播放音频
                            .isCamera(isCamera) // 是否显示拍照按钮
                            .isZoomAnim(true) // 图片列表点击 缩放效果
                            .isEnableCrop(enableCrop) // 是否裁剪
                            .showCropFrame(true) // 是否显示裁剪矩形边框
                            .showCropGrid(false) // 是否显示裁剪矩形网格
                            .isDragFrame(false) //是否可拖动裁剪框(固定)
                            .rotateEnabled(false) // 裁剪是否可旋转图片
                            .isMultipleSkipCrop(true) //多图裁剪时是否支持跳过
                            .setCropDimmedColor(ContextCompat.getColor(this@PatentCertAddActivity, R.color.crop_bg))
                            .cropImageWideHigh(1024, 1820) // 裁剪宽高比
                            .basicUCropConfig(cropOptions)
                            .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                            .isCompress(true) //是否压缩
                            .cutOutQuality(60)
                            .synOrAsy(true)
                            .isGif(false) // 是否显示gif图片
                            .minimumCompressSize(100)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }else{
                        // When only some permissions are granted, a prompt is shown and the picker
                        // stays closed.
                        val string = resources.getString(R.string.partial_permissions_success_prompt)
                        Toast.makeText(this@PatentCertAddActivity, string, Toast.LENGTH_SHORT).show()
                    }
                }

                // A denial is ignored, so the picker simply does not open.
                override fun onDenied(permissions: List<String?>, never: Boolean) {

                }
            })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The keyboard is hidden on any click before the button is handled.
        hideKeyboard()
        when (v?.id) {
           R.id.submit_tv -> {
               submitInspReport()
            }
            R.id.cancel_tv -> {
                finish()
            }
            else -> {
            }
        }
    }
}
