/*
 * Lets the user build, view or edit a process template: a title plus an ordered list of
 * ProductFlowInfo steps, each with a name, a description, an author and an image. initData reads
 * the intent extras "actionType", "channel" and "processInfo" to set labels and button visibility
 * and to decide whether swipe menus are attached, then shows the passed-in steps or loads them
 * from EnterpriseViewModel by id. Step edits reach mFlowInfoList through ProcessStepAdapter
 * callbacks, swipe menu actions and the footer button, while mCurrentPosition records which step a
 * pending author pick or image upload belongs to. Images go through a permission request,
 * PictureSelector and UploadFileViewModel before being stored on a step. On submit,
 * flowValidateSubmit checks every step; in the "product" channel the template is returned as an
 * activity result, otherwise it is saved through loadProductFlowTemplate.
 */
package com.rennotia.jszt.activity.product

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProcessStepAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.FileUploadModel
import com.rennotia.jszt.common.ProcessInfoModel
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.KeyboardVisibleEvent
import com.rennotia.jszt.model.ProcessEvent
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductFlowInfo
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.util.DoubleClickUtil
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.LengthFilter
import com.rennotia.jszt.widget.common.singleClick

import java.io.File

import kotlin.properties.Delegates

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.ActivityManager
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.utils.LogUtil
import notL.widgets.library.swiperecyclerview.OnItemMenuClickListener
import notL.widgets.library.swiperecyclerview.SwipeMenuCreator
import notL.widgets.library.swiperecyclerview.SwipeMenuItem
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView

class ProcessAddActivity : BaseActivity() {
    private lateinit var xRefreshLayout: SmartRefreshLayout
    private lateinit var recyclerView:SwipeRecyclerView
    private lateinit var submitActionTv: TextView
    private lateinit var flowTitleEt: EditText //标题
    private lateinit var saveActionTv: TextView //保存按钮
    private var loading: LoadingDialog? = null
    private var enterpriseViewModel: EnterpriseViewModel? = null
    private var fileViewModel: UploadFileViewModel? = null
    /**
     * Index into mFlowInfoList of the step targeted by the latest item click, author pick or image
     * pick; onActivityResult and awsSubmitFiles read it later, so an insert or removal in between
     * changes which step this index names.
     */
    private var mCurrentPosition: Int = 0
    private lateinit var flowAddView: RelativeLayout
    var flowAdapter:ProcessStepAdapter?=null
    /**
     * Backing list for the adapter, replaced by server data in getProcessFlowDetail and
     * saveProcessFlows and then handed to flowAdapter.refresh; when no processInfo extra is given,
     * the same object is stored as mProcessInfoDetail.flowList, so step edits show up in the
     * object that is returned or saved.
     */
    var mFlowInfoList:ArrayList<ProductFlowInfo> = arrayListOf()
    /**
     * Its id decides the path at the end of initData: an empty id shows the local steps, a
     * non-empty id triggers a server load.
     */
    private var mProcessInfoDetail:ProcessInfo= ProcessInfo() //工序流程详情

    /**
     * Requested together; the picker opens only when every one of these is granted.
     */
    private var permissonArray: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA)
    /**
     * Request code for ProductRelationSingleActivity, matched in onActivityResult.
     */
    private val SELECT_SINGLEPROCESS = 1
    /**
     * "detail" means read-only mode without swipe menus; any other value allows editing.
     */
    private var actionType = ""
    /**
     * "product" means the template is picked for a product: submit hands it back as an activity
     * result instead of saving it, and the save button appears.
     */
    private var channel = ""


    override fun setLayoutId(): Int {
        return R.layout.activity_process_add
    }

    /**
     * initView must run before initData, because initData uses the lateinit views assigned here.
     */
    override fun initView() {
        xRefreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        submitActionTv = findViewById(R.id.submit_action)
        flowTitleEt = findViewById(R.id.flow_title_et)
        saveActionTv = findViewById(R.id.save_action)
        // The footer holds the add-step button flow_add_ll; it is inflated without a parent, so
        // its layout params are set explicitly below.
        val footView = LayoutInflater.from(this).inflate(R.layout.flow_foot_view, null)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 30 dp left and 20 dp top margins, converted to pixels for this screen's density.
        layoutParams.setMargins(DpUtils.dp2px(this,30.0f),DpUtils.dp2px(this,20.0f),DpUtils.dp2px(this,0.0f),0)

        flowTitleEt.filters = arrayOf<InputFilter>(EditSpSymFilter(instance!!),
            LengthFilter(instance!!, 10)) //过滤特殊字符并限制长度
        footView.layoutParams = layoutParams
        flowAddView = footView.findViewById<RelativeLayout>(R.id.flow_add_ll)
        // Added as a footer so the add-step button sits after the last step and scrolls with the
        // list.
        recyclerView.addFooterView(footView)
        loading = LoadingDialog(this)
    }

    /**
     * Order matters: the view models must exist before getProcessFlowDetail runs, and initAdapter
     * must run before the refresh calls at the end, because the null-safe calls on flowAdapter
     * would otherwise do nothing.
     */
    override fun initData() {
        titleTv?.text = "添加模板"
        rightRl?.visibility = View.INVISIBLE
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
        saveActionTv.setOnClickListener(this)
        flowAddView.singleClick(this, 1000L)

         enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(this.application).create(
             EnterpriseViewModel::class.java)

        fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(UploadFileViewModel::class.java)
        actionType = intent?.getStringExtra("actionType") ?: ""
        channel = intent.getStringExtra("channel") ?: ""
        val processInfo = intent?.getSerializableExtra("processInfo")

        // With an existing template and channel "product", submit reads as confirm-use and the
        // save button is shown for saving a copy; without "product", submit confirms the edit and
        // save stays as laid out.
        if (processInfo != null) {
            mProcessInfoDetail = processInfo as ProcessInfo
            titleTv?.text = "模板详情"
            submitActionTv.text = "确认修改"
            if (channel == "product"){
                submitActionTv.text = "确认使用"
                saveActionTv.text = "另存为新模板"
                saveActionTv.visibility = View.VISIBLE
            }

        } else {
            // Three empty steps, because flowValidateSubmit rejects fewer than three.
            mFlowInfoList.add(ProductFlowInfo())
            mFlowInfoList.add(ProductFlowInfo())
            mFlowInfoList.add(ProductFlowInfo())
            submitActionTv.text = "保存为模板"
            mProcessInfoDetail.flowList = mFlowInfoList

            if (channel == "product"){
                submitActionTv.text = "确认使用"
                saveActionTv.text = "保存为模板"
                saveActionTv.visibility = View.VISIBLE
            }

        }

        // Detail mode hides submit and the footer, but channel "product" shows them again; swipe
        // menus are attached only outside detail mode, so in detail mode the product channel can
        // still append steps through the footer but cannot swipe-insert or swipe-delete.
        if (actionType == "detail"){
            titleTv?.text = "模板详情"
            submitActionTv.visibility = View.GONE
            flowAddView.visibility = View.GONE
            if (channel == "product"){
                submitActionTv.visibility = View.VISIBLE
                flowAddView.visibility = View.VISIBLE
                submitActionTv.text = "确认使用"
                saveActionTv.text = "另存为新模板"
                saveActionTv.visibility = View.VISIBLE
            }
        }else{
            recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)  //加菜单
            recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)
        }

        // The adapter is built before the branch below, so both paths can refresh it.
        initAdapter()



        // A template without an id, whether new or passed in unsaved, is shown from memory; a
        // saved one is reloaded from the server.
        if (TextUtils.isEmpty(mProcessInfoDetail.id)){
            mFlowInfoList = mProcessInfoDetail.flowList ?: arrayListOf()
            flowTitleEt.setText(mProcessInfoDetail.processName ?: "")
            // Places the cursor after the last character of the title.
            flowTitleEt.setSelection(flowTitleEt.text.toString().length)
            flowAdapter?.refresh(mFlowInfoList)
        }else{
            getProcessFlowDetail(mProcessInfoDetail.id ?: "")
        }

        // Starts keyboard tracking after the buttons have their initial visibility, because the
        // observer restores that visibility.
        receiveEvent()

    }

    private fun initAdapter(){
        ViewsUtil.initSmartRefreshLayout(this, xRefreshLayout, recyclerView, false, false)
        // Built with the current list; later list replacements reach the adapter only through
        // refresh.
        flowAdapter = ProcessStepAdapter(this,mFlowInfoList)
        flowAdapter?.setActionType(actionType)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = flowAdapter
        val mItemDivider = DividerItemDecoration(this, RecyclerView.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.flow_trant_divider)
        if (drawable != null) {
            mItemDivider.setDrawable(drawable)
        }
        recyclerView.addItemDecoration(mItemDivider)

        // A plain item click only records the position; no other action follows.
        flowAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                mCurrentPosition = position
            }
        })

        flowAdapter?.setOnProductFlowListener(object :ProcessStepAdapter.OnProductFlowListener{
            // Inserts an empty step before position, shifting later steps down: position 1 in a
            // list of three gives four steps with the new one at index 1.
            override fun onAddFlowClick(position: Int) { //添加工序
                mFlowInfoList.add(position,ProductFlowInfo())
                flowAdapter?.refresh(mFlowInfoList)
                recyclerView.scrollToPosition(position)
            }

            override fun onDeleteFlowClick(position: Int) { //删除工序
                // Keeps at least one step here; submission still requires three.
                if (mFlowInfoList.size == 1){
                    ToastUtils.s(this@ProcessAddActivity,"工艺流程不能全部删除")
                    return
                }
                mFlowInfoList.removeAt(position)
                flowAdapter?.refresh(mFlowInfoList)
            }

            // The position is stored because the author arrives later in onActivityResult, which
            // uses it to find the step.
            override fun onFlowAuthClick(position: Int) {//选择工序作者
                mCurrentPosition = position
                val intent = Intent(this@ProcessAddActivity, ProductRelationSingleActivity::class.java)
                ActivityCompat.startActivityForResult(this@ProcessAddActivity,intent,SELECT_SINGLEPROCESS,Bundle())
            }

            // The position is stored before the permission request, since the upload that follows
            // reads it.
            override fun onFlowImgClick(position: Int) { //选择并裁剪图片
                mCurrentPosition = position
                startPictureSelector()
            }

            // Requests a server delete by the step's imgUrl (an empty string when null) without
            // waiting for the answer, then clears flowImg so validation asks for a new image.
            override fun onDelFlowImgClick(position: Int) { //删除图片
                delFile(mFlowInfoList[position].imgUrl ?: "")
                mFlowInfoList[position].flowImg = null
                flowAdapter?.notifyItemChanged(position)
            }

            // Text changes are written straight into the step model, so validation and submit read
            // current input without a separate collection pass.
            override fun onNameTextChanged(position: Int, data: String) {
                LogUtil.i("onNameTextChanged   " + data+" position  "+position)
                mFlowInfoList[position].flowName = data
            }

            override fun onDescTextChanged(position: Int, data: String) {
                LogUtil.i("onDescTextChanged   " + data+" position  "+position)
                mFlowInfoList[position].flowDesc = data
            }

        })
    }

    /**
     * Hides both action buttons while the keyboard is shown; when it hides, submit returns unless
     * the screen is in detail mode outside the product channel, and save returns only in the
     * product channel, matching initData.
     */
    private fun receiveEvent(){
        LiveEventBus.get(KeyboardVisibleEvent::class.java).observe(this, Observer {
            if (it.content == false) {
                if (actionType != "detail" || channel == "product") submitActionTv.visibility = View.VISIBLE
                if (channel == "product") saveActionTv.visibility = View.VISIBLE

            } else {
                submitActionTv.visibility = View.GONE
                saveActionTv.visibility = View.GONE
            }
        })
    }

    /**
     * Shows the loading dialog and dismisses it after any emission; success replaces both the
     * detail and the step list, an error code toasts the server message, and an Exception toasts
     * the disconnect text.
     */
    private fun getProcessFlowDetail(flowId: String){
        loading?.show()
        val data = enterpriseViewModel?.loadProcessFlowDetail(flowId)
        data?.observe(this){
            if (it is ProcessInfoModel){
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    mProcessInfoDetail = it.data ?: ProcessInfo()
                    mFlowInfoList = mProcessInfoDetail.flowList ?: arrayListOf()
                    flowAdapter?.refresh(mFlowInfoList)
                    flowTitleEt.setText(mProcessInfoDetail.processName ?: "")
                    flowTitleEt.setSelection(flowTitleEt.text.toString().length)
                } else {
                    ToastUtils.show(this, it.msg ?: "")
                }
            }else if (it is Exception) {
                val toast = Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT)
                toast.show()
            }
            loading?.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Accepts only an OK result from the author picker; setting authorList here satisfies the
        // author check in flowValidateSubmit, and flowAuth holds the name the row shows.
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == SELECT_SINGLEPROCESS){
            val relationInfo = data?.getSerializableExtra("relationInfo") as RelationInfo
            mFlowInfoList[mCurrentPosition].authorList = relationInfo
            mFlowInfoList[mCurrentPosition].flowAuth = relationInfo.name
            flowAdapter?.notifyItemChanged(mCurrentPosition)
        }
    }

    /**
     * Menu position 0 is the insert item and 1 the delete item, matching the order in which
     * mSwipeMenuCreator adds them.
     */
    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            // 先关闭菜单
            menuBridge?.closeMenu()

            // 菜单在Item中的Position：
            val menuPosition = menuBridge.position

            if (menuPosition == 0){ //加
                // Ignores a second insert within 1000 ms, so a quick double tap adds only one
                // step.
                if (DoubleClickUtil.check(1000L)) return@OnItemMenuClickListener
                mFlowInfoList
                    .add(adapterPosition, ProductFlowInfo())
                flowAdapter?.refresh(mFlowInfoList)
                recyclerView.scrollToPosition(adapterPosition)
            }else if (menuPosition == 1){ //减
                // A swipe delete also keeps at least one step.
                if (mFlowInfoList.size == 1){
                    ToastUtils.s(instance,"工艺流程至少有1条")
                    return@OnItemMenuClickListener
                }
                // The step is removed only after the user confirms, using the adapter position
                // captured when the menu was tapped.
                showConfirmDialogFuc(
                    message = "你确定要删除该条工艺流程吗?",
                    submitFuc = {
                        mFlowInfoList.removeAt(adapterPosition)
                        flowAdapter?.refresh(mFlowInfoList)
                    }
                )
            }
        }

    /**
     * Builds only a right-side menu with two vertically stacked items of the same width; the
     * insert item is 72 dp high and the delete item 70 dp.
     */
    private val mSwipeMenuCreator =
        SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            val width = resources.getDimensionPixelSize(R.dimen.flow_scroll_dimen)

            //只使用右侧菜单
            swipeRightMenu.orientation = LinearLayout.VERTICAL
            // The menu opens and closes over 500 ms.
            swipeRightMenu.setScrollerDuration(500)
            //添加一个按钮到右侧菜单。
            val addItem =
                SwipeMenuItem(instance)
                    .setBackground(R.drawable.flow_add_flow)
                    .setText("在上添加")
                    .setTextColor(Color.WHITE)
                    .setTextTypeface(Typeface.DEFAULT_BOLD)
                    .setWidth(width)
                    .setHeight(DpUtils.dp2px(instance,72.0f)) // 高。
            swipeRightMenu.addMenuItem(addItem)
            //添加一个按钮到右侧菜单。
            val deleteItem =
                SwipeMenuItem(instance)
                    .setBackground(R.drawable.flow_del_selector)
                    .setText("删除")
                    .setTextTypeface(Typeface.DEFAULT_BOLD)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(DpUtils.dp2px(instance,70.0f)) // 高。
            swipeRightMenu.addMenuItem(deleteItem)

        }




    /**
     * 保存工序
     */
    private fun saveProcessFlows(status: String){
        // status is "0" from the submit button and "1" from the save button; the whole
        // mProcessInfoDetail, with title and steps, is sent.
        loading?.show()
        val data = enterpriseViewModel?.loadProductFlowTemplate(mProcessInfoDetail,status)
        data?.observe(this) {
            if (it is ProcessInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    mProcessInfoDetail = it.data ?: ProcessInfo()
                    // Keeps the local steps when the reply has no flowList, and attaches them back
                    // so the detail and the adapter share one list again.
                    mFlowInfoList = mProcessInfoDetail.flowList ?: mFlowInfoList
                    mProcessInfoDetail.flowList = mFlowInfoList
                    flowAdapter?.refresh(mFlowInfoList)

                    // Tells observers of ProcessEvent that the template list changed, so they can
                    // reload it.
                    LiveEventBus.get(ProcessEvent::class.java)
                        .post(ProcessEvent("processList"))
                    ToastUtils.show(this, "保存模板成功")

                    // In the product channel the screen stays open after saving, so the user can
                    // still confirm use of the template.
                    if (channel != "product"){
                        ActivityManager.finishActivity(this)
                    }

                } else {
                    ToastUtils.show(this, it.msg ?: "")
                }
            } else if (it is Exception) {
                val toast = Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT)
                toast.show()
            }
            loading?.dismiss()
        }
    }


    /**
     * Requests permissions first, then opens a picker for one image with camera capture, a fixed
     * 4:3 crop, crop quality 60 and compression on; the chosen item goes to uploadFiles.
     */
    private fun startPictureSelector() {
        XXPermissions.with(this).permission(permissonArray).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                // A partial grant shows a toast and stops, so the picker opens only with all
                // permissions.
                if (!all) {
                    ToastUtils.s(instance, "获取部分权限成功，但部分权限未正常授予")
                    return
                }
                PictureSelector.create(instance)
                    .openGallery(PictureMimeType.ofImage())
                    .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isPreviewImage(true)
                    .isPreviewVideo(false)
                    .isEnablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true) // 图片列表点击缩放效果
                    .isEnableCrop(true)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .isDragFrame(false)
                    .withAspectRatio(4, 3)
                    .hideBottomControls(false)
                    .rotateEnabled(false)
                    .freeStyleCropEnabled(false)
                    .cutOutQuality(60)
                    .isCompress(true)
                    .synOrAsy(true)
                    .hideBottomControls(false)
                    .isGif(false)
                    .minimumCompressSize(20) // 小于多少kb的图片不压缩
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: MutableList<LocalMedia>?) {
                            uploadFiles(result)
                        }

                        // Cancelling the picker leaves the step unchanged.
                        override fun onCancel() {
                        }
                    })
            }

            // A denial does nothing, so no image is picked and the step keeps its current image.
            override fun onDenied(permissions: MutableList<String>, never: Boolean) {
            }
        })
    }

    /**
     * Only the first selected item is uploaded. The compressed path is used when compression ran,
     * otherwise the cropped path when cropping ran, otherwise the original path. The name is the
     * current millisecond count plus ".png".
     */
    fun uploadFiles(mediaList: List<LocalMedia>?) {
        if (mediaList == null || mediaList.isEmpty()) {
            return
        }
        val media = mediaList[0]
        // Falls back from compressed to cropped to original path, so the smallest processed file
        // available is sent.
        val file = File(if (media.isCompressed) media.compressPath else if (media.isCut) media.cutPath else media.path)
        val fileName = System.currentTimeMillis().toString() + ".png"
        val fileSize = media.size.toString()
        val fileExtension = "." + media.mimeType
        val fileLocalPath = file.absolutePath
        val filesModel = FileUploadInfo(fileName, fileSize, fileExtension, fileLocalPath)
        awsSubmitFiles(filesModel)
    }

    private fun awsSubmitFiles(fileModel: FileUploadInfo) {
        // The dialog cannot be dismissed while uploading; the callback below restores
        // cancelability.
        loading?.show()
        loading?.setCancelable(false)
        loading?.setCanceledOnTouchOutside(false)
        // The step object is captured now rather than re-read by index in the callback, so the
        // image lands on the step that was chosen even if mCurrentPosition changes meanwhile.
        val flowItem = mFlowInfoList[mCurrentPosition]
        val data = fileViewModel?.awsUploadFile(fileModel)
        data?.observe(this) {
            if (it is FileUploadInfo) {
                // The step keeps only the uploaded data, not the path of the file on this device.
                it.localPath = ""
                // The uploaded image goes to the step that was selected when the upload started.
                flowItem.flowImg = it
                // Compares by reference, so a different step with equal field values is not
                // matched; if the step was deleted during the upload the index is -1 and no row is
                // refreshed.
                val index = mFlowInfoList.indexOfFirst { step -> step === flowItem }
                if (index >= 0) flowAdapter?.notifyItemChanged(index)
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
            } else if (it is Exception) {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show()
            }
            loading?.dismiss()
            loading?.setCancelable(true)
            loading?.setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Uploads the file as the form field "file" and, on a success code with data, stores it on the
     * step at mCurrentPosition as read when the reply arrives; other replies are ignored.
     */
    private fun submitFiles(file: File) {
        val data = fileViewModel?.uploadFile("file", file)
        data?.observe(
            this
        ) { obj: Any ->
            if (obj !is FileUploadModel) {
                return@observe
            }
            if (obj.code == BaseHttpRequest.RequestCode.SUCCESS) {
                if (obj.data == null) {
                    return@observe
                }
                mFlowInfoList[mCurrentPosition].flowImg = obj.data
                flowAdapter?.notifyItemChanged(mCurrentPosition)
            }
        }
    }

    /**
     * Uses its own UploadFileViewModel instance; the reply is observed but not acted on.
     */
    private fun delFile(imgUrl: String) {
        val fileViewModel =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create<UploadFileViewModel>(
                    UploadFileViewModel::class.java
                )
        val data = fileViewModel.deleteFile(imgUrl)
        data?.observe(
            this
        ) { obj: Any? -> }
    }

    /**
     * Checks in order and stops at the first failure with a toast: at least three steps, then for
     * each step a name of 1 to 5 characters, a chosen author, a description of 1 to 10 characters,
     * and an image; for example, a six-character name fails before the author is checked.
     */
    private fun flowValidateSubmit(): Boolean {
        if(mFlowInfoList.size < 3){
            val toast = Toast.makeText(this, "工艺流程至少3条", Toast.LENGTH_LONG)
            toast.show()
            return false
        }
        for (flowItem in mFlowInfoList){
            if (TextUtils.isEmpty(flowItem.flowName)){
                val toast = Toast.makeText(this, "工序不能为空", Toast.LENGTH_LONG)
                toast.show()
                return false
            }
            // Elvis binds tighter than the comparison, so this is (length ?: 0) > 5; a null name
            // was already rejected by the empty check above.
            if (flowItem.flowName?.length ?: 0 > 5){
                val toast = Toast.makeText(this, "工序在5字以内", Toast.LENGTH_LONG)
                toast.show()
                return false
            }
            if (flowItem.authorList == null){
                val toast = Toast.makeText(this, "请选择作者", Toast.LENGTH_LONG)
                toast.show()
                return false
            }
            if (TextUtils.isEmpty(flowItem.flowDesc)){
                val toast = Toast.makeText(this, "描述不能为空", Toast.LENGTH_LONG)
                toast.show()
                return false
            }
            if (flowItem.flowDesc?.length ?: 0 >10){
                val toast = Toast.makeText(this, "描述在10个字以内", Toast.LENGTH_LONG)
                toast.show()
                return false
            }
            if (flowItem.flowImg == null){
                val toast = Toast.makeText(this, "图片不能为空", Toast.LENGTH_LONG)
                toast.show()
                return false
            }
        }

        // Validation also sets processType to "1" on success, so every returned or saved template
        // carries that type.
        mProcessInfoDetail.processType = "1"
        return true
    }

    /**
     * Submit in the product channel returns the template without requiring a title; elsewhere
     * submit and save both require a title and call saveProcessFlows with status "0" and "1".
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.submit_action -> {
                if (flowValidateSubmit()){
                    // Closes the keyboard before leaving or saving, so the keyboard observer sees
                    // it hidden.
                    hideInput(flowTitleEt)
                    val flowTitle = flowTitleEt.text.toString()
                    // The title is set before branching, so the object returned to the product
                    // screen carries it.
                    mProcessInfoDetail.processName = flowTitle
                    if (channel == "product"){ //来自产品
                        val intent = Intent()
                        intent.putExtra("processInfo",mProcessInfoDetail)
                        setResult(AppCompatActivity.RESULT_OK,intent)
                        finish()
                    }else{
                        if (TextUtils.isEmpty(flowTitle)){
                            val toast = Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG)
                            toast.show()
                            return
                        }
                        saveProcessFlows("0")
                    }

                }
            }
            R.id.save_action -> { //保存
                if (flowValidateSubmit()){
                    val flowTitle = flowTitleEt.text.toString()
                    if (TextUtils.isEmpty(flowTitleEt.text.toString())) {
                        val toast = Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG)
                        toast.show()
                    }else{
                        mProcessInfoDetail.processName = flowTitle
                        hideInput(flowTitleEt)
                        saveProcessFlows("1")
                    }

                }
            }
            R.id.flow_add_ll -> { //添加流程
                // Appends an empty step at the end, unlike the swipe and adapter inserts, which
                // insert before a position.
                mFlowInfoList.add(ProductFlowInfo())
                flowAdapter?.refresh(mFlowInfoList)
                // Scrolls toward the end of the list so the appended step comes into view.
                recyclerView.scrollToPosition(flowAdapter?.itemCount ?: 0)
            }
            else -> {
            }
        }
    }

    /**
     * Holds the most recently constructed ProcessAddActivity; the input filters, swipe menu items,
     * picker and some toasts use it as their context.
     */
    companion object {
        // 当前页面实例，供菜单和图片选择器使用
        var instance: ProcessAddActivity by Delegates.notNull()
    }

    /**
     * Assigned during construction, so instance is available before initView and initData run.
     */
    init {
        instance = this
    }
}
