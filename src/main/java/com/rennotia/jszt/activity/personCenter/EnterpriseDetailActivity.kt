/*
 * Shows an enterprise certification form with five media grids (business license, traditional
 * craft, elegant goods, avatar and short video), uploads the media the user picks and submits the
 * whole form through EnterpriseViewModel. On start it loads any existing enterprise record. If one
 * exists, it fills the form and locks it read-only. A pick runs through startPictureSelector,
 * onActivityResult, uploadFiles and uploadFileByNet in turn, and the shared field selected tells
 * each step which grid is in play. Each grid keeps two lists: LocalMedia items that its adapter
 * displays, and FileUploadInfo records returned by the server. Only the server records go into the
 * submitted EnterpriseInfo.
 */
package com.rennotia.jszt.activity.personCenter

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.EnterpriseInfoModel
import com.rennotia.jszt.common.FileUploadModels
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.ProductTypeInfo
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.RecyclerItemDecoration
import java.io.File
import notL.common.library.http.BaseHttpRequest
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.common.library.util.Util
import notL.widgets.library.imagepicker.utils.Utils

/**
 * All screen state lives in plain fields initialised at construction, so every grid and list
 * starts empty each time the activity is created.
 */
class EnterpriseDetailActivity : BaseActivity(){

    /**
     * Used as the adapter cap for the cultural and elegant grids and as the picker limit for
     * license, cultural and elegant picks. maxSelectNum1 caps the license, avatar and video
     * adapters and the avatar and video picks at one item.
     */
    private var maxSelectNum = 99
    private var maxSelectNum1 = 1
    private var avatarAdapter: GridImageAdapter? = null
    /**
     * Each display list is handed to its adapter. onActivityResult replaces the field with a new
     * list and re-assigns adapter.list, so code must read the field each time rather than keep an
     * old reference.
     */
    private var avatarList: ArrayList<LocalMedia> = ArrayList() // 头像照片
    private var videoAdapter: GridImageAdapter? = null
    private var videoList: ArrayList<LocalMedia> = ArrayList() // 短视频
    private var licenseAdapter: GridImageAdapter? = null
    private var licenseList: ArrayList<LocalMedia> = ArrayList() // 营业执照照片
    private var culturalAdapter: GridImageAdapter? = null
    private var culturalList: ArrayList<LocalMedia> = ArrayList() // 文化--传统手工技艺照片
    private var elegantAdapter: GridImageAdapter? = null
    private var elegantList: ArrayList<LocalMedia> = ArrayList() // 文化--致雅用品照片
    private var fileViewModel: UploadFileViewModel? = null
    private var enterpriseViewModel: EnterpriseViewModel? = null
    /**
     * Records which grid opened the picker last: 1 license, 2 cultural, 3 elegant, 4 avatar, 5
     * video, and 0 before any pick. Every pick shares PictureConfig.CHOOSE_REQUEST, so this value
     * alone routes the picker result, the upload response and the failure reset.
     */
    private var selected = 0
    /**
     * The server records in this list and the four lists below are what submit puts into
     * enterpriseInfo, and what delFile removes entries from. The LocalMedia lists above only drive
     * the display.
     */
    private var avatarZList: ArrayList<FileUploadInfo> = ArrayList()// 头像照片
    private var videoZList: ArrayList<FileUploadInfo> = ArrayList()// 短视频
    private var licenseZList: ArrayList<FileUploadInfo> = ArrayList()// 营业执照照片
    private var culturalZList: ArrayList<FileUploadInfo> = ArrayList()// 文化--传统手工技艺照片
    private var elegantZList: ArrayList<FileUploadInfo> = ArrayList()// 文化--致雅用品照片
    private var productTypeInfos: ArrayList<ProductTypeInfo> = ArrayList()
    /**
     * Starts empty and is replaced by the loaded record in getEnterpriceInfo. Submit writes the
     * form values into whichever instance is held at that time, so other fields of a loaded
     * record, such as id, are sent along with them.
     */
    private var enterpriseInfo = EnterpriseInfo()
    /**
     * This and every other lateinit view below must be assigned in initView before any use;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var loading: LoadingDialog
    private lateinit var avatarRv: RecyclerView
    private lateinit var videoRv: RecyclerView
    private lateinit var licenseRv: RecyclerView
    private lateinit var culturalRv: RecyclerView
    private lateinit var elegantRv: RecyclerView
    private lateinit var enterpriseNameCt: CustomEditText
    private lateinit var enterpriseContactCt: CustomEditText
    private lateinit var enterpriseContactPhoneCt: CustomEditText
    private lateinit var enterpriseStoreEt: EditText
    private lateinit var enterpriseAddressEt: EditText
    private lateinit var enterpriseIntroductionEt: EditText
    private lateinit var submitAction: TextView

    override fun setLayoutId(): Int {
        return R.layout.activity_interprise_certificate
    }

    /**
     * Called by BaseActivity to set up the screen. It binds every view the other methods rely on,
     * builds the two view models and the loading dialog, then wires the grids and starts the load.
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
        avatarRv = findViewById(R.id.avatar_recyclerView)
        videoRv = findViewById(R.id.video_recyclerView)
        licenseRv = findViewById(R.id.license_recyclerView)
        culturalRv = findViewById(R.id.cultural_recyclerView)
        elegantRv = findViewById(R.id.elegant_recyclerView)
        // create on the application-level factory constructs a new view model instance on every
        // call.
        fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(UploadFileViewModel::class.java)
        enterpriseViewModel =  ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(EnterpriseViewModel::class.java)
        loading = LoadingDialog(this)

        // Order matters here. The adapters must exist before the load result arrives, because
        // setView and setNotLayClick work through them. loading is built just above because
        // getEnterpriceInfo calls loading.show() straight away.
        initSelectImage()
        getEnterpriceInfo()
    }

    override fun initData() {

    }

    /**
     * Builds all five grids the same way. Each gets a 4-column FullyGridLayoutManager, a 15dp
     * spacing decoration for 4 columns and a GridImageAdapter over its display list. It also gets
     * an add-button listener that sets selected, a preview on item tap and a delete hook that
     * drops the matching server record. Each grid needs its own layout manager because a
     * RecyclerView layout manager can be attached to only one view.
     */
    private fun initSelectImage() {
        val layoutManager0 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val layoutManager1 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val layoutManager2 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val layoutManager3 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val layoutManager4 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // The submit button is routed through this class's onClick.
        submitAction.setOnClickListener(this)
        // dip2px turns 15dp into pixels for the screen density, for example 45px at a density of
        // 3.0.
        licenseRv.addItemDecoration(RecyclerItemDecoration(Utils.dip2px(this, 15f), 4))
        culturalRv.addItemDecoration(RecyclerItemDecoration(Utils.dip2px(this, 15f), 4))
        elegantRv.addItemDecoration(RecyclerItemDecoration(Utils.dip2px(this, 15f), 4))
        avatarRv.addItemDecoration(RecyclerItemDecoration(Utils.dip2px(this, 15f), 4))
        videoRv.addItemDecoration(RecyclerItemDecoration(Utils.dip2px(this, 15f), 4))

        licenseRv.layoutManager = layoutManager0
        licenseAdapter = GridImageAdapter(this)
        licenseAdapter?.list = licenseList
        licenseAdapter?.setPicClickListener(onAddLicenseClickListener)
        licenseAdapter?.setSelectMax(maxSelectNum1)
        licenseAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Preview opens only when the list has items. position indexes the display list,
                // which holds server URLs after a successful upload rather than local paths.
                if (licenseList!!.size > 0) {
                    PictureSelector.create(this@EnterpriseDetailActivity)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, licenseList)
                }
            }
        })
        // Removes the FileUploadInfo whose URL matches and asks the server to delete the file,
        // then refreshes the grid.
        licenseAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                delFile(url,licenseZList)
                licenseAdapter?.notifyDataSetChanged()
            }
        }
        licenseRv.adapter = licenseAdapter

        culturalRv.layoutManager = layoutManager1
        culturalAdapter = GridImageAdapter(this)
        culturalAdapter?.list = culturalList
        culturalAdapter?.setPicClickListener(onAddCulturalClickListener)
        culturalAdapter?.setSelectMax(maxSelectNum)
        culturalAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (culturalList!!.size > 0) {
                    PictureSelector.create(this@EnterpriseDetailActivity)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, culturalList)
                }
            }
        })
        culturalAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                delFile(url,culturalZList)
                culturalAdapter?.notifyDataSetChanged()
            }
        }
        culturalRv.adapter = culturalAdapter

        elegantRv.layoutManager = layoutManager2
        elegantAdapter = GridImageAdapter(this)
        elegantAdapter?.list = elegantList
        elegantAdapter?.setPicClickListener(onAddElegantClickListener)
        elegantAdapter?.setSelectMax(maxSelectNum)
        elegantAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (elegantList!!.size > 0) {
                    PictureSelector.create(this@EnterpriseDetailActivity)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, elegantList)
                }
            }
        })
        elegantAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                delFile(url,elegantZList)
                elegantAdapter?.notifyDataSetChanged()
            }
        }
        elegantRv.adapter = elegantAdapter

        avatarRv.layoutManager = layoutManager3
        avatarAdapter = GridImageAdapter(this)
        avatarAdapter?.list = avatarList
        avatarAdapter?.setPicClickListener(onAddAvatarClickListener)
        avatarAdapter?.setSelectMax(maxSelectNum1)
        avatarAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (avatarList!!.size > 0) {
                    PictureSelector.create(this@EnterpriseDetailActivity)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, avatarList)
                }
            }
        })
        avatarAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                delFile(url,avatarZList)
                avatarAdapter?.notifyDataSetChanged()
            }
        }
        avatarRv.adapter = avatarAdapter

        videoRv.layoutManager = layoutManager4
        videoAdapter = GridImageAdapter(this)
        videoAdapter?.list = videoList
        videoAdapter?.setPicClickListener(onAddVideoClickListener)
        videoAdapter?.setSelectMax(maxSelectNum1)
        videoAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // A tap on the video grid plays the item's path in the library's external video
                // player instead of opening the image preview.
                if (videoList!!.size > 0) {
                    val selectedMedia = videoList!![position]
                    PictureSelector.create(this@EnterpriseDetailActivity).externalPictureVideo(selectedMedia.path)
                }
            }
        })
        videoAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                delFile(url,videoZList)
                videoAdapter?.notifyDataSetChanged()
            }
        }
        videoRv.adapter = videoAdapter
    }

    /**
     * 上传图片
     */
    private val onAddLicenseClickListener: GridImageAdapter.PicClickListener = object : GridImageAdapter.PicClickListener {
        // Each add-button listener stores its grid number in selected before opening the picker,
        // because onActivityResult has no other way to tell the grids apart.
        override fun onAddPicClick() {
            selected = 1
            // License, cultural and elegant picks allow cropping but hide the camera button.
            startPictureSelector(licenseList, maxSelectNum, PictureMimeType.ofImage(), false, true)

        }
    }

    private val onAddCulturalClickListener: GridImageAdapter.PicClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 2
            startPictureSelector(culturalList, maxSelectNum, PictureMimeType.ofImage(), false, true)

        }
    }

    private val onAddElegantClickListener: GridImageAdapter.PicClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 3
            startPictureSelector(elegantList, maxSelectNum, PictureMimeType.ofImage(), false, true)

        }
    }

    private val onAddAvatarClickListener: GridImageAdapter.PicClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 4
            // Avatar picks show the camera button and skip cropping.
            startPictureSelector(avatarList, maxSelectNum1, PictureMimeType.ofImage(), true, false)

        }
    }

    private val onAddVideoClickListener: GridImageAdapter.PicClickListener = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 5
            // Opens the picker in video mode with neither camera nor crop. uploadFiles later
            // checks the picked file's size.
            startPictureSelector(videoList, maxSelectNum1, PictureMimeType.ofVideo(), false, false)

        }
    }

    /**
     * 上传完成选择的照片
     */
    private fun uploadFiles(mediaList: ArrayList<LocalMedia>?, fileType:String){
        // A null or empty selection uploads nothing and never shows the loading dialog.
        if (mediaList == null || mediaList.isEmpty()) {
            return
        }
        // Only the first item is measured, since video picks are limited to one. The limit is
        // 1024*1024*10 = 10,485,760 bytes. A 12 MB file of 12,582,912 bytes exceeds it, so the
        // video grid is cleared and nothing is sent.
        if(selected == 5){
            val path = mediaList?.get(0)?.path
            val file = File(path!!)
            val size = file.length().toDouble()
            if (size > 1024*1024*10) {
                Toast.makeText(this, "视频文件必须小于10M,请重新上传", Toast.LENGTH_LONG).show()
                videoList.clear()
                videoAdapter?.notifyDataSetChanged()
                return
            }
        }
        val list: MutableList<File> = ArrayList()
        // Uses the compressed copy when the picker made one (compress(true) with a 100 KB floor),
        // otherwise the original path. Each media item becomes one File in the request.
        for (media in mediaList!!) {
            if (media.isCompressed) {
                val compressPath = media.compressPath
                val file = File(compressPath)
                list.add(file)
            } else {
                val realPath = media.path
                val file = File(realPath)
                list.add(file)
            }
        }
        // All files go out in one request. onActivityResult passes the type "files" for every
        // grid.
        uploadFileByNet(fileType,list)
    }

    /**
     * Shows the loading dialog, then observes the LiveData returned by uploadFiles with this
     * activity as lifecycle owner, so callbacks stop once it is destroyed. A result is either a
     * FileUploadModels or an Exception, and the dialog is dismissed after either. Each call
     * attaches a new observer to a new LiveData.
     */
    private fun uploadFileByNet(fileType:String, list: List<File>){
        loading.show()
        val uploadResult = fileViewModel?.uploadFiles(fileType,list)
        uploadResult?.observe(this,{
            if(it is FileUploadModels){
                // On success the new records are appended to the grid's server list, and the
                // display list is rebuilt from that whole list. Earlier uploads therefore stay,
                // and the grid shows server URLs (an empty string when imgUrl is null) in place of
                // the local files just picked.
                if(it.code == BaseHttpRequest.RequestCode.SUCCESS){
                    // 获取到上传的文件地址
                    if (selected == 1) {
                        it.data?.let { data -> licenseZList.addAll(data) }
                        licenseList.clear()
                        for (zPath in licenseZList!!) {
                            val media = LocalMedia()
                            media.path = zPath.imgUrl?:""
                            media.isCut = false
                            media.isCompressed = false
                            licenseList.add(media)
                        }
                        licenseAdapter?.notifyDataSetChanged()
                    } else if (selected == 2) {
                        it.data?.let { data -> culturalZList.addAll(data) }
                        culturalList.clear()
                        for (zPath in culturalZList!!) {
                            val media = LocalMedia()
                            media.path = zPath.imgUrl?:""
                            media.isCut = false
                            media.isCompressed = false
                            culturalList.add(media)
                        }
                        culturalAdapter?.notifyDataSetChanged()
                    } else if (selected == 3) {
                        it.data?.let { data -> elegantZList.addAll(data) }
                        elegantList.clear()
                        for (zPath in elegantZList!!) {
                            val media = LocalMedia()
                            media.path = zPath.imgUrl?:""
                            media.isCut = false
                            media.isCompressed = false
                            elegantList.add(media)
                        }
                        elegantAdapter?.notifyDataSetChanged()
                    } else if (selected == 4) {
                        it.data?.let { data -> avatarZList.addAll(data) }
                        avatarList.clear()
                        for (zPath in avatarZList!!) {
                            val media = LocalMedia()
                            media.path = zPath.imgUrl?:""
                            media.isCut = false
                            media.isCompressed = false
                            avatarList.add(media)
                        }
                        avatarAdapter?.notifyDataSetChanged()
                    } else if (selected == 5) {
                        it.data?.let { data -> videoZList.addAll(data) }
                        videoList.clear()
                        for (zPath in videoZList!!) {
                            val media = LocalMedia()
                            media.path = zPath.imgUrl?:""
                            media.isCut = false
                            media.isCompressed = false
                            videoList.add(media)
                        }
                        videoAdapter?.notifyDataSetChanged()
                    }
                    // The server message is shown when present; otherwise the default text is.
                    Toast.makeText(this, it.msg?:"上传成功", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this, it.msg?:"上传失败", Toast.LENGTH_SHORT).show()
                    // A non-success code, like an exception below, clears what the picker had put
                    // into the grid. Which grids this covers is decided in resetViewWithFail.
                    resetViewWithFail()
                }
            }else if(it is Exception){
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                resetViewWithFail()
            }
            loading.dismiss()
        })
    }



    /***
     * 删除已经上传的文件
     */
    private fun delFile(imgUrl: String, list: ArrayList<FileUploadInfo>) {
        // An empty server list means nothing to remove, and no delete request is sent.
        if (list.isEmpty()) {
            return
        }
        // Only the first record whose imgUrl equals the given URL is removed. Breaking right after
        // the removal also keeps the for-each iterator from throwing
        // ConcurrentModificationException.
        for (s in list!!) {
            if (imgUrl == s.imgUrl) {
                list.remove(s)
                break
            }
        }

        // The delete request is sent even when no record matched. Its result is observed with an
        // empty body, so the screen does not react to it.
        val deleteResult = fileViewModel?.deleteFile(imgUrl)
        deleteResult?.observe(this,{

        })
    }

    /**
     * 请求失败是重置图片组件
     */
    private fun resetViewWithFail() {
        // Clears and re-binds the display list for grid 1, 2 or 3. When selected is 4 or 5 this
        // method changes nothing.
        if (selected == 1) {
            licenseList.clear()
            licenseAdapter?.list = licenseList
            licenseAdapter?.notifyDataSetChanged()
        } else if (selected == 2) {
            culturalList.clear()
            culturalAdapter?.list = culturalList
            culturalAdapter?.notifyDataSetChanged()
        } else if (selected == 3) {
            elegantList.clear()
            elegantAdapter?.list = elegantList
            elegantAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 提交企业认证
     */
    private fun submitEnterpriseCertificate(){
        // Checks the fields in a fixed order and stops at the first failure with a toast. The
        // order is: name, contact, phone (non-empty, then Util.isMobileNO), address, introduction,
        // at least one avatar record and at least one license record. The related store and the
        // cultural, elegant and video lists are optional.
        hideKeyboard()
        val enterpriseName = enterpriseNameCt.getEdittext() // 企业名称
        val enterpriseContact = enterpriseContactCt.getEdittext() // 企业负责人
        val enterpriseContactPhone = enterpriseContactPhoneCt.getEdittext() // 负责人联系电话
        val enterpriseStore = enterpriseStoreEt.getText().toString() // 关联门店
        val enterpriseAddress = enterpriseAddressEt.getText().toString() // 企业地址
        val enterpriseIntroduction = enterpriseIntroductionEt.getText().toString() // 企业简介

        if (TextUtils.isEmpty(enterpriseName)) {
            Toast.makeText(this, "企业名称不能为空", Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(enterpriseContact)) {
            Toast.makeText(this, "负责人不能为空", Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(enterpriseContactPhone)) {
            Toast.makeText(this, "负责人联系电话不能为空", Toast.LENGTH_LONG).show()
            return
        }
        // The !! cannot throw here, because TextUtils.isEmpty just returned false, which rules out
        // null.
        if (!Util.isMobileNO(enterpriseContactPhone!!)) {
            Toast.makeText(this@EnterpriseDetailActivity, R.string.input_phone_faile, Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(enterpriseAddress)) {
            Toast.makeText(this, "企业地址不能为空", Toast.LENGTH_LONG).show()
            return
        }
        if (TextUtils.isEmpty(enterpriseIntroduction)) {
            Toast.makeText(this, "企业简介不能为空", Toast.LENGTH_LONG).show()
            return
        }
        // This checks server records, so a picked image whose upload has not succeeded does not
        // count.
        if (avatarZList!!.size < 1) {
            Toast.makeText(this, "头像不能为空", Toast.LENGTH_LONG).show()
            return
        }
        if (licenseZList!!.size < 1) {
            Toast.makeText(this, "头像不能为空", Toast.LENGTH_LONG).show()
            return
        }

        // Copies the form text and all five server lists into enterpriseInfo before sending it.
        enterpriseInfo.enterpriseName = enterpriseName
        enterpriseInfo.enterpriseLed = enterpriseContact
        enterpriseInfo.ledPhone = enterpriseContactPhone
        enterpriseInfo.enterpriseAddr = enterpriseAddress
        enterpriseInfo.relatedStore = enterpriseStore
        enterpriseInfo.enterpriseInfo = enterpriseIntroduction
        enterpriseInfo.avatarImg = avatarZList
        enterpriseInfo.enterpriseVideo = videoZList
        enterpriseInfo.bussinessImg = licenseZList
        enterpriseInfo.culturalList = culturalZList
        enterpriseInfo.elegantList = elegantZList
        loading.show()
        // Shows the loading dialog and observes the certification result. On a success code,
        // setNotLayClick locks the form and a local broadcast, limited to this package, tells
        // in-app receivers that user data changed. On any other code the form stays editable so
        // the user can try again. An exception shows the disconnect message, and the dialog is
        // dismissed in every case.
        val certifyResult = enterpriseViewModel?.loadEnterpriseCertificate(enterpriseInfo)
        certifyResult?.observe(this,{
            if(it is AnyInfoModel){
                if(it.code== BaseHttpRequest.RequestCode.SUCCESS){
                    Toast.makeText(this, it.msg?:"", Toast.LENGTH_LONG).show()
                    setNotLayClick()
                    //更新用户信息及个人中心界面
                    var loginStatus = Intent()
                    loginStatus.action = "com.yuwl.jszt.action.user"
                    loginStatus.setPackage(packageName)
                    LocalBroadcastManager.getInstance(this@EnterpriseDetailActivity).sendBroadcast(loginStatus)
                }
                Toast.makeText(this, it.msg?:"", Toast.LENGTH_LONG).show()
            }else if(it is Exception){
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_LONG).show()
            }
            loading.dismiss()
        })
    }

    /**
     * 获取已上传企业信息
     */
    private fun getEnterpriceInfo(){
        // Loads by the signed-in user's enterpriseId, sending an empty string when it is null. The
        // second argument is always empty here.
        loading.show()
        var enterpriseId = BaseUserData.user.enterpriseId
        val infoResult = enterpriseViewModel?.loadEnterpriseInfo(enterpriseId?:"","")
        infoResult?.observe(this,{
            if(it is EnterpriseInfoModel){
                if(it.code== BaseHttpRequest.RequestCode.SUCCESS){
                    // A success with no data falls back to a fresh EnterpriseInfo(), and setView
                    // then decides by its id.
                    enterpriseInfo = it.data?: EnterpriseInfo()
                    setView()
                    Toast.makeText(this,it.msg?:"", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this,it.msg?:"", Toast.LENGTH_SHORT).show()
                }
            }else if(it is Exception){
                Toast.makeText(this,resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            loading.dismiss()
        })
    }

    /**
     * A null id means no certification exists yet, so the form stays empty and editable. Otherwise
     * the text fields are filled and each display list is appended from its record list. Video
     * items come from enterpriseVideoInfo via videoUrl; the others use imgUrl, with an empty
     * string for null. The form is then locked. The server lists are not filled here, but the
     * locked form hides submit, so they are never sent from this state.
     */
    private fun setView(){
        if(enterpriseInfo.id == null){
            return
        }
        enterpriseNameCt.setEdittext(enterpriseInfo.enterpriseName)
        enterpriseContactCt.setEdittext(enterpriseInfo.enterpriseLed)
        enterpriseContactPhoneCt.setEdittext(enterpriseInfo.ledPhone)
        enterpriseStoreEt.setText(enterpriseInfo.relatedStore)
        enterpriseAddressEt.setText(enterpriseInfo.enterpriseAddr)
        enterpriseIntroductionEt.setText(enterpriseInfo.enterpriseInfo)
        // Items are appended to the existing lists, not replacing them. The notifyDataSetChanged
        // calls in setNotLayClick are what make the adapters show them.
        for(fileInfo in enterpriseInfo.avatarImg?:ArrayList<FileUploadInfo>()){
            val media = LocalMedia()
            media.path = fileInfo.imgUrl?:""
            media.isCut = false
            media.isCompressed = false
            avatarList.add(media)
        }
        for(fileInfo in enterpriseInfo.enterpriseVideoInfo?:ArrayList<FileUploadInfo>()){
            val media = LocalMedia()
            media.path = fileInfo.videoUrl?:""
            media.isCut = false
            media.isCompressed = false
            videoList.add(media)
        }
        for(fileInfo in enterpriseInfo.bussinessImg?:ArrayList<FileUploadInfo>()){
            val media = LocalMedia()
            media.path = fileInfo.imgUrl?:""
            media.isCut = false
            media.isCompressed = false
            licenseList.add(media)
        }
        for(fileInfo in enterpriseInfo.culturalList?:ArrayList<FileUploadInfo>()){
            val media = LocalMedia()
            media.path = fileInfo.imgUrl?:""
            media.isCut = false
            media.isCompressed = false
            culturalList.add(media)
        }
        for(fileInfo in enterpriseInfo.elegantList?:ArrayList<FileUploadInfo>()){
            val media = LocalMedia()
            media.path = fileInfo.imgUrl?:""
            media.isCut = false
            media.isCompressed = false
            elegantList.add(media)
        }
        setNotLayClick()
    }

    /**
     * 设置界面是否不能点击
     */
    private fun setNotLayClick(){
        avatarAdapter?.setShow(false)
        avatarAdapter?.notifyDataSetChanged()
        videoAdapter?.setShow(false)
        videoAdapter?.notifyDataSetChanged()
        licenseAdapter?.setShow(false)
        licenseAdapter?.notifyDataSetChanged()
        culturalAdapter?.setShow(false)
        culturalAdapter?.notifyDataSetChanged()
        elegantAdapter?.setShow(false)
        elegantAdapter?.notifyDataSetChanged()
        enterpriseNameCt.setLayCanClick(false)
        enterpriseContactCt.setLayCanClick(false)
        enterpriseContactPhoneCt.setLayCanClick(false)
        enterpriseStoreEt.isEnabled = false
        enterpriseAddressEt.isEnabled = false
        enterpriseIntroductionEt.isEnabled = false
        submitAction.visibility = View.GONE
    }

    /**
     * Handles only RESULT_OK with CHOOSE_REQUEST, so a cancelled pick leaves every list untouched.
     * The result replaces the selected grid's display list outright so the local items show at
     * once. uploadFiles then sends them, and on success the list is rebuilt from server records.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> if (selected == 1) {
                    licenseList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    licenseAdapter?.list = licenseList
                    licenseAdapter?.notifyDataSetChanged()
                    uploadFiles(licenseList,"files")
                } else if (selected == 2) {
                    culturalList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    culturalAdapter?.list = culturalList
                    culturalAdapter?.notifyDataSetChanged()
                    uploadFiles(culturalList,"files")
                } else if (selected == 3) {
                    elegantList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    elegantAdapter?.list = elegantList
                    elegantAdapter?.notifyDataSetChanged()
                    uploadFiles(elegantList,"files")
                } else if (selected == 4) {
                    avatarList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    avatarAdapter?.list = avatarList
                    avatarAdapter?.notifyDataSetChanged()
                    uploadFiles(avatarList,"files")
                } else if (selected == 5) {
                    videoList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    videoAdapter?.list = videoList
                    videoAdapter?.notifyDataSetChanged()
                    uploadFiles(videoList,"files")
                }
            }
        }
    }

    /**
     * Requests storage and camera permission first. The picker opens only if they are granted;
     * otherwise a toast explains why nothing happens. The picker reports back to onActivityResult
     * with CHOOSE_REQUEST. chooseMode picks images or video, and at least one and at most
     * maxSelectNum items can be chosen. isCamera and enableCrop come from the calling listener.
     */
    private fun startPictureSelector(selectList: ArrayList<LocalMedia>, maxSelectNum: Int, chooseMode: Int, isCamera: Boolean, enableCrop: Boolean) {
        PermissionsUtil.requestPermission(this@EnterpriseDetailActivity, object : PermissionListener {

            override fun permissionGranted(permission: Array<String>) {
                // When enableCrop is set, crops use a 4:3 ratio with 1024 by 768 output, matching
                // that ratio. Compression runs synchronously and skips files under 100 KB. Grid
                // thumbnails load at 160 by 160, with four per row.
                PictureSelector.create(this@EnterpriseDetailActivity)
                        .openGallery(chooseMode)
                        .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                        .maxSelectNum(maxSelectNum) // 最大图片选择数量
                        .minSelectNum(1) // 最小选择数量
                        .imageSpanCount(4) // 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                        .previewImage(true) // 是否可预览图片
                        .previewVideo(false) // 是否可预览视频
                        .enablePreviewAudio(false) // 是否可播放音频
                        .isCamera(isCamera) // 是否显示拍照按钮
                        .isZoomAnim(true) // 图片列表点击 缩放效果
                        .enableCrop(enableCrop) // 是否裁剪
                        .showCropFrame(false) // 是否显示裁剪矩形边框
                        .showCropGrid(false) // 是否显示裁剪矩形网格
                        .isDragFrame(false) // 是否可拖动裁剪框(固定)
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .cropImageWideHigh(1024, 768) // 裁剪宽高
                        .withAspectRatio(4, 3) // 裁剪比例
                        .hideBottomControls(false)// 是否隐藏uCrop工具栏
                        .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                        .compress(true) // 是否压缩
                        .synOrAsy(true) // 同步true或异步false 压缩

                        .glideOverride(160, 160) // glide 加载宽高
                        .hideBottomControls(false) // 是否隐藏uCrop工具栏
                        .isGif(false) //是否显示gif
                        .minimumCompressSize(100) // 小于多少Kb不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST) //结果回调onActivityResult 码
            }

            // A denied permission leaves every list and selected unchanged apart from the grid
            // number already stored.
            override fun permissionDenied(permission: Array<String>) {
                Toast.makeText(this@EnterpriseDetailActivity, "您未授权，无法使用该功能!", Toast.LENGTH_LONG).show()
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /**
     * Calls the base handler first and hides the keyboard on any click. Only the submit button
     * leads to further work.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        hideKeyboard()
        when(v?.id){
            R.id.submit_action->{
                submitEnterpriseCertificate()
            }
        }
    }
}
