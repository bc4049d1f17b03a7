/*
 * Runs a dialog-sized form for adding, editing or viewing an inspection report, made of a name
 * field and a three-column grid of up to five images. Adding images follows one path: a permission
 * request, then the picture selector, then onActivityResult, then local type and size checks in
 * uploadFiles, then one awsSubmitFiles upload per file. Each upload result is appended to
 * inspImageZList, and the grid's inspImageList is rebuilt from it. inspImageZList is what
 * submitInspReport sends, while inspImageList only feeds the adapter. A successful submit closes
 * the screen and posts a ProductEvent.
 */
package com.rennotia.jszt.activity.personCenter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.UCropOptions
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.viewmodel.user.UserViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration
import com.rennotia.jszt.widget.common.LengthFilter

import java.io.File

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.imagepicker.utils.Utils

class InspReportAddActivity : BaseActivity() {

    private lateinit var inspNameEt : XEditText
    private lateinit var submitTv : TextView
    private lateinit var inspTitleTv : TextView
    private lateinit var inspRecycler : RecyclerView
    private lateinit var cancleTv : TextView
    private var inspImageAdapter: GridImageAdapter? = null
    /**
     * Caps both the grid and the picker: the picker is offered only the remaining slots,
     * maxSelectNum minus the images already shown.
     */
    private var maxSelectNum: Int = 5
    /**
     * Both view models are built straight from the factory's create call, so every initView run
     * makes fresh instances instead of reusing stored ones.
     */
    private var fileViewModel : UploadFileViewModel? = null
    private var userViewModel : UserViewModel? = null
    private lateinit var loading: LoadingDialog
    /**
     * Starts empty for a new report and is replaced by the "inspection" extra when editing; submit
     * writes the name and image records into it.
     */
    private var inspectionInfo: InspectionInfo = InspectionInfo()
    /**
     * Display list for the adapter, rebuilt from inspImageZList with each server imgUrl as the
     * path, except right after a pick, when it briefly holds the picked files.
     */
    private var inspImageList: ArrayList<LocalMedia> = arrayListOf()
    /**
     * Uploaded image records; this list, not the display list, is validated and sent on submit,
     * and delete removes entries from it by imgUrl.
     */
    private var inspImageZList: ArrayList<FileUploadInfo> = arrayListOf()
    private var selected = 0
    /**
     * Number of awsSubmitFiles calls whose observer has not yet reported; while it is above zero
     * the loading dialog cannot be cancelled.
     */
    private var pendingUploads = 0
    /**
     * All three permissions must be granted before the picker opens; a partial grant only shows a
     * toast.
     */
    private var permissonArray = arrayOf(
        Permission.READ_EXTERNAL_STORAGE,
        Permission.WRITE_EXTERNAL_STORAGE,
        Permission.CAMERA
    )
    /**
     * Only the value "select" has an effect here, and it only changes the title.
     */
    private var channel = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_inspection_report
    }

    override fun initView() {
        setWindowAttr()
        inspNameEt = findViewById(R.id.inspection_name_ct)
        submitTv = findViewById(R.id.submit_tv)
        cancleTv = findViewById(R.id.cancel_tv)
        inspTitleTv = findViewById(R.id.insp_title_tv)
        inspRecycler = findViewById(R.id.inspection_recycler)
        fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UploadFileViewModel::class.java)
        userViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UserViewModel::class.java)
        // Restricts the name input with the symbol filter and a length filter of 10; initData
        // installs the same pair again.
        inspNameEt.filters =   arrayOf(EditSpSymFilter(BaseActivity.instance),LengthFilter(BaseActivity.instance,10))
        loading = LoadingDialog(this)
    }

    /**
     * Makes the window span the full width and size its height to the content.
     */
    private fun setWindowAttr(){
        resources.displayMetrics
        val p: WindowManager.LayoutParams? = window?.attributes
        p?.height = WindowManager.LayoutParams.WRAP_CONTENT
        p?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = p
    }

    /**
     * The title is picked in order: the add title by default, the edit title if an "inspection"
     * extra exists, and the detail title if channel is "select", which overrides both.
     */
    override fun initData() {
        inspTitleTv.text = "新增检验报告"
        val item = intent?.getSerializableExtra("inspection")
        this.channel = intent?.getStringExtra("channel") ?: ""
        if(item != null){
            inspectionInfo = item as InspectionInfo
            inspTitleTv.text = "编辑检验报告"
        }
        if(channel == "select"){
            inspTitleTv.text = "检验报告详情"
        }
        submitTv.setOnClickListener(this)
        cancleTv.setOnClickListener(this)
        // Must run before the adapter is created, so inspImageList already holds the existing
        // images when it is handed to the adapter.
        handlerInspInfo()
        inspNameEt.filters =   arrayOf(EditSpSymFilter(BaseActivity.instance),LengthFilter(BaseActivity.instance,10))
        inspNameEt.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Three columns with 10dp spacing, matching the span count of the layout manager.
        inspRecycler.addItemDecoration(GridItemDecoration(Utils.dip2px(this, 10f),3))
        val imgManager = FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        inspRecycler.layoutManager = imgManager
        inspImageAdapter = GridImageAdapter(this)
        inspImageAdapter?.list = inspImageList
        inspImageAdapter?.setPicClickListener(onAddPicClickListener)
        inspImageAdapter?.setSelectMax(maxSelectNum)
        inspImageAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Preview opens at the tapped position only when there is at least one image.
                if (inspImageList.size > 0)
                    PictureSelector.create(this@InspReportAddActivity).themeStyle(R.style.picture_default_style).openExternalPreview(position, inspImageList)
            }
        })
        inspImageAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            // Only the upload records are pruned here, matched by URL; notifyDataSetChanged then
            // refreshes the grid.
            override fun delete(url: String) {
                delFile(url, inspImageZList)
                inspImageAdapter?.notifyDataSetChanged()
            }
        }
        inspRecycler.adapter = inspImageAdapter
    }

    private val onAddPicClickListener: GridImageAdapter.PicClickListener =object : GridImageAdapter.PicClickListener{
        // Opens images only, with the camera on and crop off. For example, with 2 images already
        // shown the picker allows 3 more.
        override fun onAddPicClick() {
            selected = 2
            startPictureSelector(maxSelectNum - inspImageList!!.size, PictureMimeType.ofImage(), true, false)
        }
    }

    /**
     * Network is checked first, then every file is validated before any upload starts. The first
     * failing file aborts the whole batch and rebuilds the grid from the uploaded records, so no
     * file from that pick is sent. The fileType argument is not read.
     */
    private fun uploadFiles(medias: ArrayList<LocalMedia>?,fileType:String){
        if (!NetworkUtil.isNetworkAvailable(this)) {
            resetViewWithFail()
            Toast.makeText(this,"网络不稳定,请稍后提交",Toast.LENGTH_LONG).show()
            return
        }
        if(medias.isNullOrEmpty()) return
        val files = java.util.ArrayList<File>()
        val filesModel = ArrayList<FileUploadInfo>()
        for(media in medias){
            // A null mimeType skips this check; otherwise the type must contain jpeg, jpg or png,
            // ignoring case.
            if (media.mimeType != null && !(media.mimeType.lowercase().contains("jpeg") || media.mimeType.lowercase().contains("jpg") || media.mimeType.lowercase().contains("png")) ){
                ToastUtils.show(BaseActivity.instance,"请上传jpeg或者png图片")
                resetViewWithFail()
                return
            }
            var file = File(media.path)
            // When the selector compressed the image, the compressed file is measured and uploaded
            // instead of the original.
            if(media.isCompressed) file = File(media.compressPath)
            // The limit is 2*1024*1024 = 2,097,152 bytes, so a 2,097,153-byte file is rejected.
            if(file!!.length() > 2*1024*1024){
                ToastUtils.show(BaseActivity.instance,"图片大小不能超过2M,请重新上传")
                resetViewWithFail()
                return
            }
            files.add(file)
            // Waiting 10 ms between files spaces out the currentTimeMillis values used as the
            // generated names. Every name ends in .png whatever the type, and the type field is
            // "." plus mimeType, for example ".image/jpeg".
            Thread.sleep(10)
            filesModel.add(FileUploadInfo(System.currentTimeMillis().toString() + ".png",media.size.toString(),"."+media.mimeType,file.absolutePath))
        }
        // Each file is uploaded on its own, so results arrive and are counted separately.
        for(fileM in filesModel) awsSubmitFiles(fileM)
    }

    /**
     * Each call adds one to pendingUploads before observing, and its observer subtracts one. With
     * 3 files the dialog stays up and locked until the third result, whether success or exception.
     */
    private fun awsSubmitFiles(fileModel: FileUploadInfo){
        loading.show()
        pendingUploads++
        // The dialog cannot be dismissed while a file uploads. The observer restores cancelability
        // once every pending upload has returned a result or exception.
        loading.setCancelable(false)
        loading.setCanceledOnTouchOutside(false)
        val data = fileViewModel?.awsUploadFile(fileModel)
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(it: Any) {
                if (it is FileUploadInfo){
                    // The local path is blanked before the record joins inspImageZList, so only
                    // the server URL is kept for submit.
                    it.localPath = ""
                    setImageView(arrayListOf(it))
                    Toast.makeText(this@InspReportAddActivity,"上传成功",Toast.LENGTH_SHORT).show()
                }else if(it is Exception){
                    Toast.makeText(this@InspReportAddActivity,"上传失败",Toast.LENGTH_SHORT).show()
                }
                // The check keeps the counter from dropping below zero if an observer reports more
                // than once.
                if (pendingUploads > 0) pendingUploads--
                if (pendingUploads == 0) {
                    loading.dismiss()
                    loading.setCancelable(true)
                    loading.setCanceledOnTouchOutside(true)
                }
            }
        })
    }

    /**
     * Appends the new records, then rebuilds the whole display list from all records, so the grid
     * order follows inspImageZList and any picked-but-not-uploaded entries disappear.
     */
    private fun setImageView(fileInfos : ArrayList<FileUploadInfo>){
        this.inspImageZList.addAll(fileInfos)
        inspImageList.clear()
        for(img in inspImageZList){
            val item = LocalMedia()
            item.path = img.imgUrl ?: ""
            item.setCut(false)
            item.setCompressed(false)
            inspImageList.add(item)
        }
        // The list is assigned again because onActivityResult may have replaced the inspImageList
        // object the adapter was holding.
        inspImageAdapter?.list = inspImageList
        inspImageAdapter?.notifyDataSetChanged()
    }

    /**
     * Batch upload of several files in one request. On a SUCCESS code the returned records are
     * appended; on any other code or an exception the grid is rebuilt from the existing records.
     * The dialog is dismissed in every case.
     */
    private fun uploadFileByNet(fileType: String, file: List<File>){
        loading.show()
        val data = fileViewModel?.uploadFiles(fileType, file)
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(it: Any) {
                if (it is FileUploadModels) {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        setImageView(it.data ?: arrayListOf())
                        Toast.makeText(this@InspReportAddActivity,it.msg ?: "上传成功",Toast.LENGTH_SHORT).show()
                    }else{
                        Toast.makeText(this@InspReportAddActivity,it.msg ?: "上传失败",Toast.LENGTH_SHORT).show()
                        resetViewWithFail()
                    }
                }else if(it is Exception){
                    val tipStr = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this@InspReportAddActivity,tipStr,Toast.LENGTH_SHORT).show()
                    resetViewWithFail()
                }
                loading.dismiss()
            }
        })
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException. Every record with an
     * equal imgUrl is removed, so duplicates all go, and an empty list returns at once.
     */
    private fun delFile(imgUrl: String, imgList: ArrayList<FileUploadInfo>){
        if(imgList.isEmpty()) return
        val it =  imgList.iterator()
        while (it.hasNext()){
            val value = it.next()
            if (imgUrl == value.imgUrl){
                it.remove()
            }
        }
    }

    /**
     * Drops picked files that never uploaded by rebuilding the display list only from
     * inspImageZList, the same way setImageView does but without adding anything.
     */
    private fun resetViewWithFail(){
        inspImageList.clear()
        for(img in inspImageZList){
            val item = LocalMedia()
            item.path = img.imgUrl ?: ""
            item.setCut(false)
            item.setCompressed(false)
            inspImageList.add(item)
        }
        inspImageAdapter?.list = inspImageList
        inspImageAdapter?.notifyDataSetChanged()
    }

    /**
     * Checks run in this order: empty name, more than 20 characters, then no uploaded images; the
     * first failure shows a toast and stops.
     */
    private fun submitInspReport(){
        hideKeyboard()
        val inspectionName = inspNameEt.text.toString()
        if (TextUtils.isEmpty(inspectionName)) {
            Toast.makeText(this,"检验报告名称不能为空",Toast.LENGTH_LONG).show()
            return;
        }
        if(inspectionName.length > 20) {
            Toast.makeText(this,"检验报告名称在20字以内",Toast.LENGTH_LONG).show()
            return
        }
        if(inspImageZList.isNullOrEmpty()){
            Toast.makeText(this,"检验报告图片不能为空",Toast.LENGTH_LONG).show()
            return
        }
        inspectionInfo.checkoutName = inspectionName
        // The record list is assigned by reference, not copied.
        inspectionInfo.imgList = inspImageZList

        loading.show()
        val data = userViewModel?.loadAddOrUpdateInspReport(inspectionInfo)
        data?.observe(this, object : Observer<Any?> {
            override fun onChanged(it: Any?) {
                if(it is AnyInfoModel){
                    if(it.code == BaseHttpRequest.RequestCode.SUCCESS){
                        // The ProductEvent with "inspection" is posted on the LiveEventBus channel
                        // for that class right after finish. A non-success code shows the server
                        // message, or an empty toast if there is none.
                        finish()
                        LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("inspection"))
                    }else
                        ToastUtils.s(this@InspReportAddActivity, it.msg ?: "")
                }
                // Runs for every result, including results that are not AnyInfoModel, so the
                // dialog always closes.
                loading.dismiss()
            }
        })
    }

    /**
     * Runs once from initData while inspImageList is still empty, so items are appended without
     * clearing first.
     */
    private fun handlerInspInfo(){
        inspNameEt.setText(inspectionInfo.checkoutName ?: "")
        // Puts the cursor at the end of the prefilled name.
        inspNameEt.setSelection(inspNameEt.text.toString().length)
        // When editing, this aliases inspectionInfo.imgList, so later uploads and deletes change
        // that same list.
        inspImageZList = inspectionInfo.imgList ?: arrayListOf()
        for(img in inspImageZList){
            val item = LocalMedia()
            item.path = img.imgUrl ?: ""
            item.setCut(false)
            item.setCompressed(false)
            inspImageList.add(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // The picked media replace the display list and go straight to uploadFiles;
                    // the grid is rebuilt from the records once checks fail or uploads succeed.
                    inspImageList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    uploadFiles(inspImageList,"files")
                }
            }
        }
    }

    /**
     * The picker allows multiple selection of 1 to maxSelectNum items, with compression on and a
     * 4-column picker grid. The crop settings only apply when enableCrop is true, and the one
     * caller in this class passes false.
     */
    private fun startPictureSelector(maxSelectNum: Int, chooseMode: Int, isCamera: Boolean, enableCrop: Boolean) {
        XXPermissions.with(this)
            .permission(permissonArray)
            .request(object : OnPermissionCallback{
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all) {
                        val basicUCropConfig = UCropOptions()
                        basicUCropConfig.setCropFrameStrokeWidth(8)
                        PictureSelector.create(this@InspReportAddActivity)
                            .openGallery(chooseMode)
                            .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                            .maxSelectNum(maxSelectNum)
                            .minSelectNum(1)
                            .imageSpanCount(4)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isPreviewImage(true)
                            .isPreviewVideo(false)
                            .isEnablePreviewAudio(false)
                            .isCamera(isCamera)
                            .isZoomAnim(true)
                            .isEnableCrop(enableCrop)
                            .showCropFrame(true)
                            .showCropGrid(false)
                            .isDragFrame(false)
                            .rotateEnabled(false)
                            .isMultipleSkipCrop(true)
                            .setCropDimmedColor(ContextCompat.getColor(this@InspReportAddActivity, R.color.crop_bg))
                            .cropImageWideHigh(1024, 1820)
                            .basicUCropConfig(basicUCropConfig)
                            .freeStyleCropEnabled(false)
                            .isCompress(true)
                            .cutOutQuality(60)
                            .synOrAsy(true)
                            .isGif(false)
                            .minimumCompressSize(100)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        val tipStr = resources.getString(R.string.partial_permissions_success_prompt)
                        Toast.makeText(this@InspReportAddActivity,tipStr,Toast.LENGTH_SHORT).show()
                    }
                }

                // A denial does nothing: no toast is shown and the picker does not open.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }
            })
    }

    /**
     * The keyboard is hidden before dispatching; submit validates and sends the report, while
     * cancel closes without saving.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        hideKeyboard()
        when(view?.id){
            R.id.submit_tv -> submitInspReport()
            R.id.cancel_tv -> finish()
        }
    }
}
