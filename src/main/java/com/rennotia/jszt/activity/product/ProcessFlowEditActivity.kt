/*
 * Lets the user edit a product's process flow, an ordered list of steps that each have a name,
 * description, author and image, and hands the result back to the caller. initData takes a
 * ProcessInfo from the intent or starts with three blank steps, binds them to ProcessStepAdapter
 * and loads the template list into the dropdown through EnterpriseViewModel. Picking a template
 * replaces the steps with the server's copy. Row callbacks and the swipe menu edit mFlowInfoList
 * in place, while author and image choices come back to the row held in mCurrentPosition. Both
 * submit buttons run flowValidateSubmit, then save a named template or return the detail as the
 * "processInfo" extra.
 */
package com.rennotia.jszt.activity.product

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorUIStyle
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProcessDropMenuAdapter
import com.rennotia.jszt.adapter.ProcessStepAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.FileUploadModel
import com.rennotia.jszt.common.ProcessInfoModel
import com.rennotia.jszt.common.ProcessInfosModel
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.KeyboardVisibleEvent
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductFlowInfo
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.util.DoubleClickUtil
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.LengthFilter
import com.rennotia.jszt.widget.common.singleClick

import java.io.File

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.dropDownMenu.DropDownMenu
import notL.widgets.library.dropDownMenu.interfaces.OnFilterDoneListener
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshListener
import notL.widgets.library.refreshlayout.utils.LogUtil
import notL.widgets.library.swiperecyclerview.OnItemMenuClickListener
import notL.widgets.library.swiperecyclerview.SwipeMenu
import notL.widgets.library.swiperecyclerview.SwipeMenuCreator
import notL.widgets.library.swiperecyclerview.SwipeMenuItem
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView

/**
 * Also acts as the dropdown's OnFilterDoneListener, since initAdapter passes this activity to
 * ProcessDropMenuAdapter.
 */
class ProcessFlowEditActivity : BaseActivity(), OnFilterDoneListener {

    companion object {
        /**
         * Set from init, so it points at the most recently constructed instance until that one is
         * destroyed.
         */
        var instance: ProcessFlowEditActivity? = null
    }

    init {
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    /**
     * Request code for the author picker; onFlowAuthClick starts ProductRelationSingleActivity
     * with it and onActivityResult handles only results carrying this code (0).
     */
    val SELECT_SINGLEPROCESS = 0

    private var loading: LoadingDialog? = null

    private lateinit var dropdownMenu: DropDownMenu
    private lateinit var xRefreshLayout: SmartRefreshLayout
    lateinit var recyclerView: SwipeRecyclerView

    private lateinit var flowView: LinearLayout
    private lateinit var flowAddView: LinearLayout
    private lateinit var submitView: LinearLayout
    private lateinit var submitTemplateTv: TextView
    private lateinit var submitActionTv: TextView
    private lateinit var materialRecordEt: EditText

    private var processMenuAdapter: ProcessDropMenuAdapter? = null
    var flowAdapter: ProcessStepAdapter? = null
    /**
     * Starts out as the same list object as mProcessInfoDetail.flowList, so edits to rows also
     * change the detail that submit returns. It is swapped for a new list whenever a template's
     * detail is loaded, and the adapter is then refreshed with it.
     */
    var mFlowInfoList = ArrayList<ProductFlowInfo>()
    /**
     * Template entries from the last successful loadProcessSelect call, handed to the dropdown
     * adapter.
     */
    private var processInfos = ArrayList<ProcessInfo>()

    /**
     * The detail that is edited and returned. It comes from the intent, then from the chosen
     * template or the saved template response.
     */
    private var mProcessInfoDetail = ProcessInfo()
    /**
     * Shared by the author picker and the image picker; an upload reads it once when it starts
     * and then writes to that row.
     */
    private var mCurrentPosition: Int = 0

    private var enterpriseViewModel: EnterpriseViewModel? = null
    private var fileViewModel: UploadFileViewModel? = null

    /**
     * flowValidateSubmit resets it to true and sets it to false when any row's author id differs
     * from the current user's relation id, and submit then asks for confirmation.
     */
    private var isSelf = true

    override fun setLayoutId(): Int {
        return R.layout.activity_process_flow_edit
    }

    override fun initView() {
        dropdownMenu = findViewById(R.id.dropdown_menu)
        xRefreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        submitTemplateTv = findViewById(R.id.submit_template)
        submitActionTv = findViewById(R.id.submit_action)
        materialRecordEt = findViewById(R.id.material_record_et)

        // The footer carries the "add step" button, so it scrolls below the last step; its
        // flow_add_ll view is handled in onClick.
        var footView = LayoutInflater.from(this).inflate(R.layout.flow_foot_view, null)
        footView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        recyclerView.addFooterView(footView)
        flowAddView = footView.findViewById(R.id.flow_add_ll)

        flowView = findViewById(R.id.flow_view)
        submitView = findViewById(R.id.submit_view)
        loading = LoadingDialog(this)

        // Registered here, before initData runs, so the submit buttons follow the keyboard from
        // the start.
        receiveEvent()
    }

    override fun initData() {
        // Limits the raw material field to 20 characters and applies the emoji filter.
        val filter = arrayOfNulls<InputFilter>(2)
        filter[0] = LengthFilter(this, 20)
        filter[1] = EditEmojiFilter(this@ProcessFlowEditActivity)
        materialRecordEt.filters = filter
        titleTv?.text = "工艺流程"
        rightRl?.visibility = View.INVISIBLE
        rightRl?.setOnClickListener(this)
        submitActionTv?.setOnClickListener(this)
        submitTemplateTv?.setOnClickListener(this)
        // The footer's add button goes through singleClick with this activity and a 1000 ms value;
        // its click lands in onClick under R.id.flow_add_ll.
        flowAddView.singleClick(this, 1000L)
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(EnterpriseViewModel::class.java)
        fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(UploadFileViewModel::class.java)
        // Both view models are created before getProcessInfos runs at the end of this method,
        // because that call reads enterpriseViewModel.
        mFlowInfoList.clear()

        val processInfo = intent?.getSerializableExtra("processInfo")
        if (processInfo != null) {
            mProcessInfoDetail = processInfo as ProcessInfo
        }
        // A non-empty flowList from the intent is used as is, so the same list is shared with the
        // detail. An empty or missing one is replaced by three blank rows, the minimum that
        // flowValidateSubmit accepts.
        mFlowInfoList = mProcessInfoDetail.flowList ?: ArrayList()
        if (mFlowInfoList.isEmpty()) {
            val flowList = ArrayList<ProductFlowInfo>()
            flowList.add(ProductFlowInfo())
            flowList.add(ProductFlowInfo())
            flowList.add(ProductFlowInfo())
            mFlowInfoList = flowList
        }
        // Written back so the detail points at the list the adapter edits even when the three
        // blank rows were just created.
        mProcessInfoDetail.flowList = mFlowInfoList
        materialRecordEt.setText(mProcessInfoDetail.rawMaterial ?: "")
        // mFlowInfoList must be settled before this call, because the adapter is built around it.
        initAdapter()
        getProcessInfos()
    }

    private fun receiveEvent() {
        LiveEventBus.get(KeyboardVisibleEvent::class.java)
            .observe(this) {
                // Only an explicit false shows the submit buttons again. true and null both hide
                // them while the keyboard is reported as visible.
                if (it.content == false) {
                    submitActionTv.visibility = View.VISIBLE
                    submitTemplateTv.visibility = View.VISIBLE
                } else {
                    submitActionTv.visibility = View.GONE
                    submitTemplateTv.visibility = View.GONE
                }
            }
    }

    private fun initAdapter() {
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)


        // The dropdown has one tab with a placeholder title. getProcessInfos later changes that
        // title to the current detail's process name.
        processMenuAdapter = ProcessDropMenuAdapter(this, arrayOf("请选择工艺流程"), this)
        dropdownMenu.setContentView(flowView)
        dropdownMenu.setMenuAdapter(processMenuAdapter)
        processMenuAdapter?.onProcessCallbackListener = mOnProcessCallbackListener

        ViewsUtil.initSmartRefreshLayout(
            this, xRefreshLayout, recyclerView,
            false, false
        )

        // The adapter gets the list at construction and again through refresh.
        flowAdapter = ProcessStepAdapter(this, mFlowInfoList)
        flowAdapter?.refresh(mFlowInfoList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = flowAdapter
        recyclerView.addItemDecoration(dividerDecoration())
        flowAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                // Records the tapped row, the same index the author and image callbacks later use.
                mCurrentPosition = position
            }
        })

        flowAdapter?.setOnProductFlowListener(object : ProcessStepAdapter.OnProductFlowListener {
            override fun onAddFlowClick(position: Int) {
                // Inserts the blank row at the clicked index, so the clicked row and those after
                // it move down by one. For example, adding at 1 in a 3-row list makes rows 1 and 2
                // become 2 and 3.
                mFlowInfoList.add(position, ProductFlowInfo())
                flowAdapter?.refresh(mFlowInfoList)
                recyclerView.scrollToPosition(position)
            }

            override fun onDeleteFlowClick(position: Int) {
                // The last remaining row cannot be removed, so the list never becomes empty
                // through this path.
                if (mFlowInfoList.size == 1) {
                    ToastUtils.s(this@ProcessFlowEditActivity, "工艺流程不能全部删除")
                    return;
                }
                mFlowInfoList.removeAt(position)
                flowAdapter?.refresh(mFlowInfoList)
            }

            override fun onFlowAuthClick(position: Int) {
                // The index must be stored before leaving, because onActivityResult writes the
                // chosen author to mFlowInfoList[mCurrentPosition].
                mCurrentPosition = position
                val intent = Intent(
                    this@ProcessFlowEditActivity,
                    ProductRelationSingleActivity::class.java
                )
                ActivityCompat.startActivityForResult(
                    this@ProcessFlowEditActivity,
                    intent,
                    SELECT_SINGLEPROCESS,
                    Bundle()
                )
            }

            override fun onFlowImgClick(position: Int) {
                // Stored for awsSubmitFiles, which reads this index once when the upload starts.
                mCurrentPosition = position
                startPictureSelector()
            }

            override fun onDelFlowImgClick(position: Int) {
                // Asks the server to delete the current image URL, or "" when there is none, then
                // clears the row's image locally without waiting for the delete result.
                delFile(mFlowInfoList[position].imgUrl ?: "")
                mFlowInfoList[position].flowImg = null
                flowAdapter?.notifyItemChanged(position)
            }

            override fun onNameTextChanged(position: Int, data: String) {

                LogUtil.i("onNameTextChanged   $data position  $position")
                // Typed text goes straight into the row model with no notify call, so the row is
                // not rebound while the user types.
                mFlowInfoList[position].flowName = data
            }

            override fun onDescTextChanged(position: Int, data: String) {
                LogUtil.i("onDescTextChanged   $data position  $position")
                mFlowInfoList[position].flowDesc = data
            }
        })
        xRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // With no network the refresh is never completed here, because finishRefresh is
                // only called from getProcessInfos' observer.
                if (NetworkUtil.isNetworkAvailable(this@ProcessFlowEditActivity)) {
                    getProcessInfos()
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches only the author picker's request code with RESULT_OK. A cancelled pick leaves
        // the row unchanged.
        if (RESULT_OK == resultCode && requestCode == SELECT_SINGLEPROCESS) {
            val relationInfo = data?.getSerializableExtra("relationInfo") as RelationInfo
            // Stores the whole RelationInfo for the author id check in flowValidateSubmit, and its
            // name as the text shown in the row.
            mFlowInfoList[mCurrentPosition].authorList = relationInfo
            mFlowInfoList[mCurrentPosition].flowAuth = relationInfo.name
            flowAdapter?.notifyItemChanged(mCurrentPosition)

        }
    }


    /**
     * 侧滑菜单点击：添加或删除工艺流程
     */
    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, position ->
            menuBridge?.closeMenu()
            // Menu index 0 is the "添加" item and 1 is "删除", in the order mSwipeMenuCreator adds
            // them.
            if (menuBridge.position == 0) {
                // A second add within the check window is ignored when DoubleClickUtil.check
                // returns true.
                if (DoubleClickUtil.check(1000)) {
                    return@OnItemMenuClickListener
                }
                mFlowInfoList.add(position, ProductFlowInfo())
                flowAdapter?.refresh(mFlowInfoList)
                recyclerView.scrollToPosition(position)
            } else if (menuBridge.position == 1) {
                // The "at least one row" check runs before the dialog. The removal inside the
                // dialog uses the row index captured when the menu was tapped.
                if (mFlowInfoList.size == 1) {
                    ToastUtils.s(this@ProcessFlowEditActivity, "工艺流程至少有1条")
                    return@OnItemMenuClickListener;
                };
                showConfirmDialogFuc(
                    message = "你确定要删除该条工艺流程吗?",
                    submitFuc = {
                        mFlowInfoList.removeAt(position)
                        flowAdapter?.refresh(mFlowInfoList)
                    }
                )
            }
        }


    /**
     * Builds a vertical right-side menu with two items. Each item is as wide as flow_scroll_dimen
     * and 70 dp tall, and their order fixes the indexes that mMenuItemClickListener checks.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, _ ->
        val height: Int = resources.getDimensionPixelSize(R.dimen.flow_scroll_dimen)
        swipeRightMenu.orientation = SwipeMenu.VERTICAL
        val addItem = SwipeMenuItem(this@ProcessFlowEditActivity)
            .setBackground(R.drawable.flow_add_flow)
            .setText("添加")
            .setTextColor(Color.WHITE)
            .setTextTypeface(Typeface.DEFAULT_BOLD)
            .setWidth(height)
            .setHeight(DpUtils.dp2px(this@ProcessFlowEditActivity, 70F))
            .also {
                // The menu's open and close animation is set to 500 ms while the first item is
                // added.
                swipeRightMenu.setScrollerDuration(500)
                swipeRightMenu.addMenuItem(it)
            }

        val deleteItem = SwipeMenuItem(this@ProcessFlowEditActivity)
            .setBackground(R.drawable.flow_del_selector)
            .setText("删除")
            .setTextTypeface(Typeface.DEFAULT_BOLD)
            .setTextColor(Color.WHITE)
            .setWidth(height)
            .setHeight(DpUtils.dp2px(this@ProcessFlowEditActivity, 70F))
            .also {
                swipeRightMenu.addMenuItem(it)
            }

    }

    private var mOnProcessCallbackListener: ProcessDropMenuAdapter.OnProcessCallbackListener =
        object : ProcessDropMenuAdapter.OnProcessCallbackListener {
            override fun onProcessListener(item: ProcessInfo?) {
                // A null selection changes nothing. Otherwise the tab title shows the chosen name
                // and its detail is loaded, with a missing id sent as "".
                if (item == null) {
                    return
                }
                dropdownMenu.setCurrentIndicatorText(item.processName)
                getProcessFlowDetail(item.id ?: "")
            }
        }


    private fun getProcessInfos() {
        // Each call observes a new LiveData from loadProcessSelect. The tab title falls back to
        // the placeholder when the current detail has no process name.
        enterpriseViewModel?.loadProcessSelect()?.observe(this, {
            when (it) {
                is ProcessInfosModel -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        processInfos = it.data ?: ArrayList()
                        processMenuAdapter?.setProcessList(processInfos)
                        dropdownMenu.setCurrentIndicatorText(
                            mProcessInfoDetail.processName ?: "请选择工艺流程"
                        )
                    } else {
                        Toast.makeText(this, it.msg ?: "", Toast.LENGTH_SHORT).show()
                    }
                }
                is Exception -> {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // Runs on success, on a server error and on an exception, so a pull-to-refresh always
            // stops and any loading dialog is closed.
            xRefreshLayout.finishRefresh()
            loading?.dismiss()
        })
    }

    private fun getProcessFlowDetail(flowId: String) {
        // The loading dialog opened here is dismissed on every outcome at the end of the observer.
        loading?.show()
        enterpriseViewModel?.loadProcessFlowDetail(flowId)?.observe(this, {
            when (it) {
                is ProcessInfoModel -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        mProcessInfoDetail = it.data ?: ProcessInfo()
                        // A template with no steps gives an empty list here. Unlike initData it is
                        // not padded to three rows, so validation would then ask for at least
                        // three before submit.
                        mFlowInfoList = mProcessInfoDetail.flowList ?: ArrayList()
                        mProcessInfoDetail.flowList = mFlowInfoList
                        // The raw material field is overwritten with the template's value, or
                        // cleared when it has none.
                        materialRecordEt.setText(mProcessInfoDetail.rawMaterial ?: "")
                        flowAdapter?.refresh(mFlowInfoList)
                    } else {
                        ToastUtils.show(this, it.msg ?: "")
                    }
                }
                is Exception -> {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            loading?.dismiss()
        })
    }


    /**
     * 保存为模板
     */
    private fun saveProcessFlows(processName: String?) {
        loading?.show()
        // The name typed in the dialog overwrites the detail's process name before it is sent with
        // "1" as the second argument.
        mProcessInfoDetail.processName = processName
        enterpriseViewModel?.loadProductFlowTemplate(mProcessInfoDetail, "1")
            ?.observe(this, {
                when (it) {
                    is ProcessInfoModel -> {
                        if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            // The server's copy replaces the detail, keeping the edited flow list,
                            // and the dropdown list is reloaded so the new template appears in it.
                            mProcessInfoDetail = it.data ?: ProcessInfo()
                            mProcessInfoDetail.flowList = mFlowInfoList
                            getProcessInfos()
                            ToastUtils.show(this, "保存模板成功")
                        } else {
                            ToastUtils.show(this, it.msg ?: "")
                        }
                    }
                    is Exception -> {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                loading?.dismiss()
            })
    }

    override fun onFilterDone(position: Int, positionTitle: String?, urlValue: String?) {
        // Any selection in the dropdown just closes the menu. The template choice itself arrives
        // through mOnProcessCallbackListener.
        dropdownMenu.close();
    }

    /**
     * Storage and camera are requested together, because the gallery allows both picking and
     * taking a photo.
     */
    private var permissonArray = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    private fun startPictureSelector() {
        XXPermissions.with(this)
            .permission(permissonArray)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    // If only some permissions were granted, a toast is shown and the picker is
                    // not opened. onDenied below does nothing.
                    if (!all) {
                        ToastUtils.s(this@ProcessFlowEditActivity, "获取部分权限成功，但部分权限未正常授予");
                        return
                    }

                    // Opens an image-only gallery for exactly one picture, cropped to a fixed 4:3
                    // frame and compressed, and passes the result to uploadFiles. A cancel does
                    // nothing.
                    PictureSelector.create(this@ProcessFlowEditActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())//默认风格
                        .maxSelectNum(1)
                        .minSelectNum(1)// 最少选择数
                        .imageSpanCount(4)// 每行显示个数 int
                        .selectionMode(2)
                        .isPreviewImage(true)
                        .isPreviewVideo(false)
                        .isEnablePreviewAudio(false) // 是否可播放音频
                        .isCamera(true)
                        .isZoomAnim(true)
                        .isEnableCrop(true) // 裁剪
                        .showCropFrame(true) // 是否显示裁剪矩形边框
                        .showCropGrid(false) // 是否显示裁剪矩形网格
                        .isDragFrame(false)
                        .withAspectRatio(4, 3)
                        .hideBottomControls(false) // 是否隐藏uCrop工具栏
                        .rotateEnabled(false)
                        .freeStyleCropEnabled(false)                         // 裁剪框是否可拖拽 true or false
                        .cutOutQuality(60)
                        .isCompress(true) // 是否压缩 true or false
                        .synOrAsy(true)
                        .hideBottomControls(false)
                        .isGif(false) // 是否显示gif
                        .minimumCompressSize(20)
                        .forResult(object : OnResultCallbackListener<LocalMedia?> {
                            override fun onResult(result: MutableList<LocalMedia?>?) {
                                uploadFiles(result)
                            }

                            override fun onCancel() {}
                        })

                }

                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {

                }
            })
    }

    internal fun uploadFiles(mediaList: List<LocalMedia?>?) {
        // A null list is ignored, and only the first selected item is uploaded even if several
        // arrive.
        mediaList ?: return
        if (mediaList.isNotEmpty()) {
            val media = mediaList[0]
            var file: File
            // The compressed copy is uploaded when the picker produced one, otherwise the original
            // path is used.
            file = if (media?.isCompressed == true) {
                File(media.compressPath)
            } else {
                File(media?.path)
            }

            // The upload name is the current millisecond time plus ".png". For example, a time of
            // 1234567890123 gives "1234567890123.png".
            val filesModel = FileUploadInfo(
                System.currentTimeMillis().toString() + ".png",
                media?.size.toString(),
                "." + media?.mimeType,
                file.absolutePath
            )
            awsSubmitFiles(filesModel)
        }
    }

    private fun awsSubmitFiles(fileModel: FileUploadInfo) {
        // The row object is captured now, so a result that arrives after rows were added, removed
        // or re-picked still goes to the row that started the upload.
        val flowInfo = mFlowInfoList[mCurrentPosition]
        fileViewModel?.awsUploadFile(fileModel)?.observe(this, {
            when (it) {
                is FileUploadInfo -> {
                    // The local path is cleared on the returned info before it is stored in the
                    // row.
                    it.localPath = ""
                    // Written to the row that started the upload when the upload finishes.
                    flowInfo.flowImg = it
                    // The row's current index is looked up by identity. If the row was deleted
                    // meanwhile, the index is -1 and nothing is redrawn.
                    val index = mFlowInfoList.indexOfFirst { row -> row === flowInfo }
                    if (index >= 0) {
                        flowAdapter?.notifyItemChanged(index)
                    }
                    Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show()
                }
                is Exception -> {
                    Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    private fun submitFiles(file: File) {
        fileViewModel?.uploadFile("file", file)?.observe(this, {
            if (it is FileUploadModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    if (it.data == null) return@observe
                    mFlowInfoList[mCurrentPosition].flowImg = it.data
                    flowAdapter?.notifyItemChanged(mCurrentPosition)
                }
            }
        })
    }

    private fun delFile(imgUrl: String) {
        // A separate UploadFileViewModel is created for each delete, and its result is observed
        // but not used.
        val fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(
            UploadFileViewModel::class.java
        )
        fileViewModel.deleteFile(imgUrl)?.observe(this) { }
    }


    private fun dialogFlowTempShow() {
        val dialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val contentView = inflater.inflate(R.layout.product_intro_save_view, null)
        val mContentEt = contentView.findViewById<EditText>(R.id.content_et)
        val mCancleTv = contentView.findViewById<TextView>(R.id.cancel_tv)
        val mSaveTv = contentView.findViewById<TextView>(R.id.save_tv)

        // The template name may be at most 10 characters and goes through EditSpSymFilter.
        mContentEt.filters = arrayOf<InputFilter>(
            EditSpSymFilter(this@ProcessFlowEditActivity),
            LengthFilter(this@ProcessFlowEditActivity, 10)
        )
        // The dialog is shown before its window gets the custom view, because AlertDialog installs
        // its own layout when it is first shown and would otherwise replace the view.
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }
        mContentEt.hint = "请输入流程模板名称"
        dialog!!.window?.setContentView(contentView)
        dialog!!.window?.setGravity(Gravity.CENTER)
        // 允许弹窗内的输入框弹出软键盘
        dialog!!.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mCancleTv.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            hideInput(mContentEt)
        })
        mSaveTv.setOnClickListener(View.OnClickListener {
            // An empty name keeps the dialog open with a toast. A non-empty one closes the dialog
            // and the keyboard, then saves.
            if (TextUtils.isEmpty(mContentEt.text.toString()))
                Toast.makeText(this, "流程名称不能为空", Toast.LENGTH_LONG).show()
            else {
                hideInput(mContentEt)
                dialog.dismiss()
                saveProcessFlows(mContentEt.text.toString())
            }
        })

    }

    private fun flowValidateSubmit(): Boolean {
        // At least three steps are required, matching the three blank rows initData creates.
        if (mFlowInfoList.size < 3) {
            Toast.makeText(this, "工艺流程至少3条", Toast.LENGTH_LONG).show()
            return false
        }
        // Reset on every run, so the flag reflects only the list as it is now.
        isSelf = true
        // The id that authors are compared with is the user's id, or the enterprise id when
        // userType is "1" (an empty string if that is missing).
        var relationId = BaseUserData.user.id
        if (BaseUserData.user.userType == "1") {
            relationId = BaseUserData.user.enterpriseId ?: ""
        }
        // Rows are checked in order, and the first failure stops with its toast: name, then
        // author, then description, then image. A row whose author differs from relationId still
        // passes and only clears isSelf. For example, three complete rows with one foreign author
        // return true with isSelf false.
        for (i in mFlowInfoList) {
            if (TextUtils.isEmpty(i.flowName)) {
                Toast.makeText(this, "工序不能为空", Toast.LENGTH_LONG).show()
                return false
            } else if (i.authorList == null) {
                Toast.makeText(this, "请选择作者", Toast.LENGTH_LONG).show()
                return false
            } else if (i.authorList?.id != relationId) {
                isSelf = false
            }
            if (TextUtils.isEmpty(i.flowDesc)) {
                Toast.makeText(this, "描述不能为空", Toast.LENGTH_LONG).show()
                return false
            } else if (i.flowImg == null) {
                Toast.makeText(this, "图片不能为空", Toast.LENGTH_LONG).show()
                return false
            }
        }
        // The raw material text and processType "1" are written only after every row has passed.
        mProcessInfoDetail.rawMaterial = materialRecordEt.text.toString()
        mProcessInfoDetail.processType = "1"
        return true
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.submit_template -> {
                // A template is saved only from a list that passes the same checks as a normal
                // submit.
                if (flowValidateSubmit()) {
                    dialogFlowTempShow()
                }
            }
            R.id.submit_action -> {
                if (!flowValidateSubmit()) return
                val intent = Intent()
                // The whole detail, including the shared step list, goes back to the caller under
                // "processInfo".
                intent.putExtra("processInfo", mProcessInfoDetail)
                // When any step's author is someone else, the result is only set and the screen
                // closed after the user confirms. Cancelling keeps the screen open.
                if (!isSelf) {
                    showConfirmDialogFuc(
                        message = "选择该工艺流程时需要除自己以外的从业者对该产品进行审核！",
                        submitFuc = {
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    );
                } else {
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
            R.id.flow_add_ll -> {
                // Unlike the row and swipe-menu adds, this appends the blank step at the end of
                // the list.
                mFlowInfoList.add(ProductFlowInfo())
                flowAdapter?.refresh(mFlowInfoList)
                recyclerView.scrollToPosition(flowAdapter?.itemCount ?: 0)
            }
        }
    }


}
