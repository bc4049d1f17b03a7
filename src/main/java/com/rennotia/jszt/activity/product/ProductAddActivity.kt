package com.rennotia.jszt.activity.product

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.BatchesInfo
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.model.ProductTypeInfo
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.model.TraceCodeInfo
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import java.util.ArrayList
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.tagview.TagView
import androidx.lifecycle.ViewModelProvider
import com.rennotia.jszt.util.SoftKeyboardUtil
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.activity.personCenter.EnterpriseSelectActivity
import com.rennotia.jszt.widget.common.EditEmojiFilter
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.EditSizeSymFilter
import com.rennotia.jszt.widget.common.LengthFilter
import notL.widgets.library.tagview.OnTagDeleteListener
import notL.widgets.library.tagview.Tag
import org.jetbrains.anko.startActivityForResult
import android.text.Selection
import android.view.MotionEvent
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.rennotia.jszt.common.ProductInfoModel
import com.rennotia.jszt.util.CommonUtils
import com.rennotia.jszt.widget.GlideEngine
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.GridItemDecoration
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.imagepicker.utils.Utils
import android.annotation.SuppressLint
import androidx.lifecycle.Observer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View.OnTouchListener
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.doAsync
import com.rennotia.jszt.common.FileUploadModels
import java.io.File
import notL.common.library.util.NetworkUtil
import androidx.lifecycle.LiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.model.ProductEvent
import android.app.Activity
import org.jetbrains.anko.startActivity
import android.view.KeyEvent
import android.view.Window
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.ProductTypeInfoModel
import android.Manifest
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.config.UCropOptions
import com.luck.picture.lib.style.PictureSelectorUIStyle
import notL.common.library.util.ActivityManager

/**
 * Clicks registered with setOnClickListener(this) arrive in the onClick override near the end.
 * Touch events from the introduction field arrive in onTouch, which is the only reason the class
 * implements View.OnTouchListener.
 */
class ProductAddActivity : BaseActivity(), View.OnTouchListener {    private lateinit var sizeZ: EditText
    /**
     * Each of the four size fields sizeZ, sizeY, sizeR and sizeBr adds one phrase to the combined
     * size text built in submitProduct. Their raw values are stored separately only when the form
     * is saved as a template.
     */
    private lateinit var sizeY: EditText
    private lateinit var sizeR: EditText
    private lateinit var sizeBr: EditText
    private lateinit var productEnterpriseEt: CustomEditText
    private lateinit var productTraceAuthEt: CustomEditText
    internal lateinit var productTypeCt: CustomEditText
    private lateinit var productTagCt: CustomEditText
    private lateinit var productTechniqueCt: CustomEditText
    private lateinit var productIntroductionCt: CustomEditText
    // 其它
    private lateinit var customSizeTv: TextView
    /**
     * Created in initView and reached only through safe calls, so any call made before initView,
     * or while it is still null, does nothing.
     */
    private var fileViewModel: UploadFileViewModel? = null

    /**
     * Container of the four size fields. It is revealed the first time the custom size field
     * becomes empty, and hidden when a loaded product already carries a combined size string.
     */
    private lateinit var sizeView: LinearLayout

    /**
     * These dialog fields are bound again each time showBatchDialog inflates its layout, so they
     * always refer to the views of the most recent batch dialog.
     */
    private lateinit var batchCodeEt: XEditText  // 送样批次号码
    private lateinit var batchNameEt: XEditText
    private lateinit var batchNumEt: XEditText
    private lateinit var expectedNumEt: XEditText
    private var productTextureEt: EditText? = null
    private lateinit var productProcessEt: EditText
    private var productMaterialEt: EditText? = null
    private lateinit var productSizeEt: EditText
    private lateinit var processCt: CustomEditText
    private lateinit var productMaterialCt: CustomEditText
    private lateinit var processSizeTv: TextView
    private lateinit var introSizeTv: TextView
    private lateinit var productStageTv: TextView
    private lateinit var productTemplateTv: TextView
    /**
     * Set only from the introduction-template screen. While it is null, an introduction returned
     * by the tag screen replaces the text directly, without the mismatch check in
     * handlerProductIntro.
     */
    private var mProductTagInfo: ProductTagInfo? = null
    private lateinit var materialRecordsEt: XEditText
    private lateinit var executionRecordEt: XEditText
    private lateinit var hintTv: TextView
    private lateinit var productNameCt: CustomEditText
    private lateinit var productBatchCt: CustomEditText
    private lateinit var productRelationEt: CustomEditText
    private lateinit var productInspectionCt: CustomEditText
    private lateinit var traceCodeCt: CustomEditText
    private lateinit var patentCt: CustomEditText
    private lateinit var copyrightCt: CustomEditText
    /**
     * Passed to the process screen so it opens with the current choice. A full submit of type "2"
     * is refused while this is null.
     */
    private var mProcessInfo: ProcessInfo?= null
    private var traceAuth: EnterpriseInfo? = null
    private var materialInfo: EnterpriseInfo? = null
    private var enterpriseInfo: EnterpriseInfo? = null
    private lateinit var submitAction: TextView  // 提交按钮
    /**
     * Taken from the launching intent. The value "prodTemp" makes initData load a template and
     * makes the back key close the screen without offering to save a draft.
     */
    private var actionType: String? = null
    private var scrollView: NestedScrollView? = null
    private var inspectionInfo: InspectionInfo? = null      // 检验报告
    private var traceCodeInfo: TraceCodeInfo? = null        // 溯源码
    private var patentInfo: PatentInfo? = null              // 专利证书
    private var copyrightInfo: PatentInfo? = null           // 版权证书
    // 当前选择的图片类别
    private var selected = 0
    /**
     * Counts awsSubmitFiles requests that have not yet been answered. The loading dialog stays
     * non-cancelable while this is above zero, and the last reply resets it.
     */
    private var pendingUploads = 0
    private lateinit var productIntroductionEt: EditText
    private lateinit var productImgRv: RecyclerView
    private var imgAdapter: GridImageAdapter? = null
    /**
     * Used for the GIF and video pickers and adapters, which hold one item each. maxSelectNum2
     * caps the main and detail image grids at five.
     */
    private val maxSelectNum = 1
    /**
     * Empty means a new product. A non-empty id triggers a load in initData, switches the title,
     * and makes the back key save a draft before closing.
     */
    private var productId = ""
    /**
     * Overwritten from productTypeTag every time submitProduct runs.
     */
    internal var productType = ""
    /**
     * Introduction text returned by the tag manager screen. handlerProductIntro uses it when the
     * source is "productTag".
     */
    private var productTagIntro = ""
    private lateinit var saveProducIntroTv: TextView    // 保存产品简介
    private lateinit var productImgDetialRv: RecyclerView
    private lateinit var productGifDetialRv: RecyclerView
    private var imgDetailAdapter: GridImageAdapter? = null
    private val maxSelectNum2 = 5
    /**
     * Each media kind has two lists. One is a LocalMedia list bound to its grid adapter; the other
     * is one of the FileUploadInfo lists below, holding files the server accepted. setImageView
     * rebuilds the first from the second, and only the second is written into mProductInfo.
     */
    private var imgList: ArrayList<LocalMedia> = ArrayList()
    private var imgDetailList: ArrayList<LocalMedia> = ArrayList()
    private var gifList: ArrayList<LocalMedia> = ArrayList()
    private var gifadapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null
    private var videoList: ArrayList<LocalMedia> = ArrayList()
    /**
     * Only its first element is sent, as productVideoInfo.
     */
    private var videoZList: ArrayList<FileUploadInfo> = ArrayList()
    private var imgZList: ArrayList<FileUploadInfo> = ArrayList()
    private var imgZDetailList: ArrayList<FileUploadInfo> = ArrayList()
    private var gifZAddr: ArrayList<FileUploadInfo> = ArrayList()
    private lateinit var videoRv: RecyclerView
    internal var mProductTypeInfo1: ProductTypeInfo? = null
    internal var mProductTypeInfo2: ProductTypeInfo? = null
    internal var mProductTypeInfo3: ProductTypeInfo? = null
    internal var productTypeInfos: ArrayList<ProductTypeInfo> = arrayListOf()  // 产品分类
    /**
     * Authors of the product. Their names are mirrored, in the same order, in aristTags and as
     * tags in artistTagView.
     */
    private var relationInfos: ArrayList<RelationInfo> = ArrayList()  // 管理对象
    /**
     * The batch dialog edits this object in place. It reaches the server only when submitProduct
     * assigns it to batchesInfo.
     */
    private var mBatchesInfo = BatchesInfo()            //  批次实体
    private var mProductInfo = ProductInfo()
    /**
     * Parallel to relationInfos by index, so a tag position from artistTagView can be turned back
     * into a name.
     */
    private var aristTags:ArrayList<String> = ArrayList()    // 保存的标签
    private lateinit var artistTagView: TagView          // 展示标签
    private lateinit var productTagView: TagView
    internal var options1Items: List<ProductTypeInfo> = ArrayList()
    internal var options2Items: List<ArrayList<ProductTypeInfo>> = ArrayList()
    internal var options3Items: List<ArrayList<ArrayList<ProductTypeInfo>>> = ArrayList()
    private var productTagEt: EditText? = null
    /**
     * One-shot flag. The size panel is revealed only the first time the custom size field becomes
     * empty, and never again from that watcher.
     */
    private var isEnable: Boolean = false
    /**
     * Tag groups picked on the tag screen. The shape, material and process groups feed the type,
     * material and process texts; place, decoration, moral and custom tags feed customTag.
     */
    private var tagList: ProductTagInfo.TagTypeInfo = ProductTagInfo.TagTypeInfo() // 产品类型
    /**
     * Raw tag records from the tag screen or the loaded product, sent unchanged as tagInfoList.
     */
    private var productTaglist: ArrayList<ProductTagInfo> = arrayListOf() //产品标签

    // 产品简介  编辑
    private val SELECT_PRODUCT_INTRODUTION = 1
    // 生产企业   管理企业 edit
    private val SELECT_ENTERPRISE = 2
    // 关联对象   管理对象
    private val SELECT_RELATION = 3
    // 溯源权责方    管理溯源
    private val SELECT_PRODUCT_TRACE_AUTH = 4
    // 产品标签
    private val SELECT_PRODUCT_TAG = 5
    // 生产工艺    生产工序
    private val SELECT_PROCESS = 6
    // 原材料     原材料
    private val SELECT_MATERIAL = 7
    // 检验报告
    private val SELECT_INSPECTION = 8
    // 溯源码
    private val SELECT_TRACE_CODE = 9
    // 专利证书
    private val SELECT_PATENT = 16
    // 版权证书
    private val SELECT_COPYRIGHT = 17

    /**
     * Handles every product request on this screen: detail, template detail, draft, preview,
     * template save and introduction template save.
     */
    private var enterpriseViewModel: EnterpriseViewModel? = null
    // 图片
    private val SELECT_MAIN_IMG = 1
    /**
     * These picker kinds are compared only with selected. They reuse values 1 to 4 of the request
     * codes, but picture results are matched on PictureConfig.CHOOSE_REQUEST before any other
     * request code is checked.
     */
    private val SELECT_DETAIL_IMG = 2
    private val SELECT_GIF_IMG = 3
    private val SELECT_VIDEO = 4
    /**
     * One dialog shared by all requests; each response observer dismisses it when its reply
     * arrives.
     */
    private lateinit var loading: LoadingDialog


    /**
     * Holds tag names, each prefixed with "#". For example, tags a and b give "#a#b". It is sent
     * as productTag and split on "#" again when a product is loaded.
     */
    private val customTag = StringBuilder()
    /**
     * Concatenation of the shape tag names with no separator. For example, shapes x and y give
     * "xy". It is shown after the type label and sent as productType.
     */
    private val productTypeTag = StringBuilder()
    /**
     * Concatenation of the material tag names, built the same way as productTypeTag and sent as
     * productMaterial.
     */
    private val productMaterialTag = StringBuilder()
    /**
     * Receives the text part of the first process tag; setTagViewWithTag then copies it into the
     * process field.
     */
    private val productProcessTag = StringBuilder()
    /**
     * Set once a template save starts. After that, the back key closes the screen without the
     * draft prompt.
     */
    private var isSaveTemp:Boolean = false  // 是否保存为样板

    // 主图：可裁剪，数量受剩余名额限制
    private val onAddImgClickListener = object : GridImageAdapter.PicClickListener {
        // The picker limit is the number of free slots. For example, with 3 main images already
        // uploaded, at most 5 - 3 = 2 more can be picked. Cropping is enabled.
        override fun onAddPicClick() {
            selected = SELECT_MAIN_IMG
            startPictureSelector(true, false, maxSelectNum2 - imgZList.size, PictureMimeType.ofImage())
        }
    }

    // 详情图：可裁剪，数量受剩余名额限制
    private val onAddImgDetailClickListener = object : GridImageAdapter.PicClickListener {
        // Works like the main image picker, but counts the uploaded detail images for the free
        // slots.
        override fun onAddPicClick() {
            selected = SELECT_DETAIL_IMG
            startPictureSelector(true, false, maxSelectNum2 - imgZDetailList.size, PictureMimeType.ofImage())
        }
    }

    // 动图：单张 GIF
    private val onAddGifClickListener = object : GridImageAdapter.PicClickListener {
        // Cropping is off and GIFs are listed, because a cropped result would no longer be a GIF,
        // and uploadFiles rejects any item whose type is not GIF.
        override fun onAddPicClick() {
            selected = SELECT_GIF_IMG
            startPictureSelector(false, true, maxSelectNum, PictureMimeType.ofImage())
        }
    }

    // 视频：单个
    private val onAddVideoClickListener = object : GridImageAdapter.PicClickListener {
        // Opens the gallery in video mode for a single uncropped item; uploadFiles checks the type
        // and the 10 MB limit afterwards.
        override fun onAddPicClick() {
            selected = SELECT_VIDEO
            startPictureSelector(false, false, maxSelectNum, PictureMimeType.ofVideo())
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_add_product
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * Binds every view field and creates the view models. initData reads these lateinit fields, so
     * it throws UninitializedPropertyAccessException unless this method has run first. The
     * factory's create method is called directly, so each call returns a new instance that is not
     * kept in this activity's ViewModelStore.
     */
    override fun initView() {
        // When titleTv is null, the safe call leaves the title unset instead of throwing.
        titleTv?.text = resources.getString(R.string.product_add_title)
        productNameCt = findViewById(R.id.product_name_et)
        productIntroductionEt = findViewById(R.id.product_introduction_et)
        productIntroductionCt = findViewById(R.id.product_introduction_ct)
        productRelationEt = findViewById(R.id.product_relation_et)
        productEnterpriseEt = findViewById(R.id.product_enterprise_et)
        productMaterialEt = findViewById(R.id.product_material_et)
        productTechniqueCt = findViewById(R.id.product_technique_ct)
        productSizeEt = findViewById(R.id.product_size_et)
        productTagEt = findViewById(R.id.product_tag_et)
        productTagCt = findViewById(R.id.product_tag_ct)
        productTypeCt = findViewById(R.id.product_type_et)
        submitAction = findViewById(R.id.submit_action)
        introSizeTv = findViewById(R.id.product_intro_size_tv)
        scrollView = findViewById(R.id.id_scroll_view)
        traceCodeCt = findViewById(R.id.trace_code_ct)
        productBatchCt = findViewById(R.id.product_batch_ct)
        sizeView = findViewById(R.id.size_lv)
        productStageTv = findViewById(R.id.product_stage_tv)
        productTemplateTv = findViewById(R.id.product_template_tv)
        processCt = findViewById(R.id.process_ct)
        hintTv = findViewById(R.id.id_hint_tv)
        patentCt = findViewById(R.id.patent_ct)
        copyrightCt = findViewById(R.id.copyright_ct)
        productTagView = findViewById(R.id.product_tagview)
        SoftKeyboardUtil.init(this, scrollView)

        sizeR = findViewById(R.id.size_r)
        sizeY = findViewById(R.id.size_y)
        sizeZ = findViewById(R.id.size_z)
        sizeBr = findViewById(R.id.size_br)
        customSizeTv = findViewById(R.id.custom_size_tv)
        processSizeTv = findViewById(R.id.process_size_tv)
        productProcessEt = findViewById(R.id.product_process_et)
        productTraceAuthEt = findViewById(R.id.product_trace_auth)
        productTextureEt = findViewById(R.id.product_texture_et)
        saveProducIntroTv = findViewById(R.id.save_product_intro_tv)
        productImgRv = findViewById(R.id.id_product_img_recyclerView)
        productImgDetialRv = findViewById(R.id.id_product_detail_img_recyclerView)
        productGifDetialRv = findViewById(R.id.id_product_detail_gif_recyclerView)
        videoRv = findViewById(R.id.video_recyclerView)
        productMaterialCt = findViewById(R.id.product_material_ct)
        productInspectionCt = findViewById(R.id.product_inspection_ct)
        artistTagView = findViewById(R.id.artist_tag_view)

        fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(UploadFileViewModel::class.java)
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(EnterpriseViewModel::class.java)

        // Created once here and reused by every request on this screen.
        loading = LoadingDialog(this)
    }

    /**
     * Reads the intent, installs input filters, watchers and picker routes, builds the media
     * grids, then loads either a template or an existing product. When productId is empty, neither
     * load sends a request.
     */
    public override fun initData() {
        this.actionType = getIntent()?.getStringExtra("actionType")
        this.productId = getIntent().getStringExtra("productId") ?: ""
        if (!TextUtils.isEmpty(this.productId)) {
            titleTv?.setText(resources.getString(R.string.product_edit_title))
        }

        // setFilters replaces any filters declared in the layout, so each array holds the complete
        // set of filters for its field.
        this.productProcessEt.setFilters(arrayOf<InputFilter>(EditEmojiFilter(BaseActivity.Companion.instance), LengthFilter(this, 20)))
        this.productNameCt.getCuseditEdit().setFilters(arrayOf<InputFilter>(EditSpSymFilter(BaseActivity.Companion.instance), LengthFilter(this, 10)))
        this.productSizeEt.setFilters(arrayOf<InputFilter>(EditEmojiFilter(BaseActivity.Companion.instance), LengthFilter(this, 100), EditSizeSymFilter(BaseActivity.Companion.instance)))
        this.productTemplateTv.setOnClickListener(this)
        this.submitAction.setOnClickListener(this)
        this.productStageTv.setOnClickListener(this)
        this.saveProducIntroTv.setOnClickListener(this)
        this.productIntroductionEt.setOnTouchListener(this)
        // Each picker row opens its own screen for a result. The request code passed here is the
        // one onActivityResult dispatches on.
        this.productRelationEt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<ProductRelationActivity>(SELECT_RELATION)
            }
        })

        this.productTraceAuthEt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<LocalResourcesActivity>(SELECT_PRODUCT_TRACE_AUTH, "type" to "traceAuth")
            }
        })
        this.productMaterialCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<LocalResourcesActivity>(SELECT_MATERIAL, "type" to "material")
            }
        })
        this.productEnterpriseEt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<EnterpriseSelectActivity>(SELECT_ENTERPRISE)
            }
        })
        this.productIntroductionCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<ProductSelectIntroduActivity>(SELECT_PRODUCT_INTRODUTION)
            }
        })
        this.productTechniqueCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                // The process screen receives the current mProcessInfo, which may be null, and the
                // channel "product".
                startActivityForResult<ProcessManagerActivity>(SELECT_PROCESS, "processInfo" to mProcessInfo, "channel" to "product")
            }
        })
        this.productInspectionCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<InspectionSelectActivity>(SELECT_INSPECTION)
            }
        })
        this.patentCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<PatentSelectActivity>(SELECT_PATENT, "type" to 1)
            }
        })
        this.copyrightCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                startActivityForResult<PatentSelectActivity>(SELECT_COPYRIGHT, "type" to 2)
            }
        })
        this.traceCodeCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                // The trace code screen receives the whole mProductInfo as it stands at the moment
                // of the click.
                startActivityForResult<TraceCodeSelectActivity>(SELECT_TRACE_CODE, "productInfo" to mProductInfo)
            }
        })
        this.productTagCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                // The tag manager receives the current tagList, so it opens with the existing
                // selection; its reply replaces tagList entirely.
                startActivityForResult<ProductTagManagerActivity>(SELECT_PRODUCT_TAG, "productTag" to tagList)
            }
        })
        this.productBatchCt.setOnCstSkipLayListener(object : CustomEditText.OnCstSkipLayListener {
            override fun onLayClick(it: View) {
                // Unlike the other rows, the batch row edits mBatchesInfo in a dialog on this
                // screen.
                showBatchDialog()
            }
        })
        // Lets the introduction scroll inside its own bounds; onTouch stops the outer scroll view
        // from taking the gesture.
        this.productIntroductionEt.movementMethod = ScrollingMovementMethod.getInstance()
        this.productIntroductionEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // Text over 500 characters is cut to 500, and the cursor moves to the end. For
            // example, pasting 520 characters keeps the first 500. The setText call runs this
            // watcher again with 500 characters, which is not over the limit, so the recursion
            // stops there. The counter is then updated in either case.
            override fun afterTextChanged(editable: Editable?) {
                if ((if (editable != null) editable.length else 0) > 500) {
                    ToastUtils.s(this@ProductAddActivity, resources.getString(R.string.product_intro_max_num))
                    productIntroductionEt.setText(if (editable != null) editable.subSequence(0, 500).toString() else null)
                    productIntroductionEt.setSelection(productIntroductionEt.getText().length)
                }
                introSizeTv.setText(String.format(resources.getString(R.string.product_intro_num), if (editable != null) editable.length else null))
            }
        })
        this.productSizeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // Reveals the four size fields the first time the custom size becomes empty, for
            // example when the user clears a loaded size.
            override fun afterTextChanged(editable: Editable?) {
                if (TextUtils.isEmpty(editable) && !isEnable) {
                    isEnable = true
                    sizeView.setVisibility(View.VISIBLE)
                }
            }
        })
        textChanged(this.sizeBr)
        textChanged(this.sizeR)
        textChanged(this.sizeZ)
        textChanged(this.sizeY)
        textChanged(this.productSizeEt, this.customSizeTv, MAX_PRODUCTSIZE)
        textChanged(this.productProcessEt, this.processSizeTv, MAX_PRODUCTPROCESS)
        this.productNameCt.setWatcher(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // A name over 20 characters is cut to 20 and the cursor is placed at the end. The
            // nested call caused by setText sees exactly 20 characters and takes the else branch.
            override fun afterTextChanged(editable: Editable?) {
                val productName = productNameCt.getEdittext()
                if (productName.length > 20) {
                    hintTv.setText("产品名称最多20个字符")
                    hintTv.setVisibility(View.VISIBLE)
                    productNameCt.getCuseditEdit().setText(if (editable != null) editable.subSequence(0, 20).toString() else null)
                    productNameCt.getCuseditEdit().setSelection(productNameCt.getEdittext().length)
                } else {
                    hintTv.setText("")
                    hintTv.setVisibility(View.GONE)
                }
            }
        })
        this.productSizeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // A third watcher on the same field. It cuts the custom size to 100 characters
                // with a toast; the re-entry at 100 characters does not exceed the limit, so it
                // stops.
                if ((if (editable != null) editable.length else 0) > 100) {
                    ToastUtils.s(this@ProductAddActivity, "自定义产品尺寸最多100字符")
                    productSizeEt.setText(if (editable != null) editable.subSequence(0, 100).toString() else null)
                    productSizeEt.setSelection(productSizeEt.getText().length)
                }
            }
        })
        this.artistTagView.setOnTagDeleteListener(object : OnTagDeleteListener {
            // The position is range-checked against aristTags. The name at that position is
            // removed, along with the first author that has the same name. For example, with names
            // [a, b], deleting position 1 removes "b" and the first relation named b. If two
            // authors share a name, the first one is removed.
            override fun onTagDeleted(position: Int, tag: Tag) {
                if (position >= 0 && position < aristTags.size) {
                    val tagName = aristTags.get(position)
                    aristTags.remove(tagName)
                    val iterator = relationInfos.iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            break
                        }
                        if (TextUtils.equals(tagName, iterator.next().name)) {
                            iterator.remove()
                            break
                        }
                    }
                }
            }
        })
        // The adapters must exist before a load can fill them in setViewWithProductInfo, so they
        // are built first.
        this.initSelectImage()
        // A template id also made the title switch to edit above. A template starts a new product,
        // so the add title is restored before loading.
        if (TextUtils.equals(actionType, "prodTemp")) {
            titleTv?.setText(resources.getString(R.string.product_add_title))
            getProductTemplateDetail()
        } else {
            getProductDetail()
        }
    }

    /**
     * Limits shown in the counters, for example "7/20" for the process field and "42/100" for the
     * custom size.
     */
    private val MAX_PRODUCTPROCESS = 20

    private val MAX_PRODUCTSIZE = 100

    private fun textChanged(view: EditText){
        view.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(str: Editable?) {
                str?.let {
                    val mMaxLengthOfEdittext = 200
                    if (it.toString().length < mMaxLengthOfEdittext) {
                        return@let
                    }
                    val selEndIndex = Selection.getSelectionEnd(it)
                    val str = it.toString()
                    //截取新字符串
                    val newStr = str.substring(0, mMaxLengthOfEdittext)
                    view.setText(newStr)
                    val newEditable = view.text
                    //新字符串的长度
                    val newLen = newEditable?.length?:0
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        newEditable?.let {et->
                            Selection.setSelection(et, et.length)
                        }
                        //toast提示
                        Toast.makeText(applicationContext, String.format(resources.getString(R.string.string_text_size_hint1), mMaxLengthOfEdittext), Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })
    }

    /**
     * Writes the counter once at once, so it is correct before the first edit, then again after
     * every change. For example, "abc" with a limit of 20 shows "3/20".
     */
    private fun textChanged(view: EditText,sizeView: TextView,sizeLimit:Int){
        setSizeLimit(view.text.toString(),sizeView,sizeLimit)
        view.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(str: Editable?) {
                setSizeLimit(view.text.toString(),sizeView,sizeLimit)
            }

        })
    }

    private fun setSizeLimit(str:String,sizeView: TextView,sizeLimit:Int){
        sizeView.text = "${str.length}/$sizeLimit"
        if (TextUtils.isEmpty(str)){
            sizeView.text = "0/$sizeLimit"
        }
    }

    /**
     * Removes every entry whose imgUrl equals url from the uploaded list, then asks the server to
     * delete the file. A null or empty list returns before the delete request is sent. The
     * adapter's display list is not touched here.
     */
    private fun removeFile(url:String,list:ArrayList<FileUploadInfo>?){
        if(list.isNullOrEmpty()){
            return
        }
        val iterator = list.iterator()
        while (iterator.hasNext()){
            val info = iterator.next()
            if(url == info.imgUrl){
                iterator.remove()
            }
        }
        delFile(url)
    }

    /**
     * Builds a selected, non-deletable tag for the product tag view, with 12sp text and the normal
     * and pressed colours. Empty or null text returns null.
     */
    private fun setTagAttrBySelect(text: String?,isSelect:Boolean = false): Tag? {
        if (TextUtils.isEmpty(text)){
            return null
        }
        val mTag = Tag(text)
        mTag.isDeletable = false//不显示删除按钮
        mTag.isSelect = isSelect
        mTag.tagTextColor = ContextCompat.getColor(this,R.color.dark_red)
        mTag.tagTextPressColor = ContextCompat.getColor(this,R.color.white)
        mTag.background = ContextCompat.getDrawable(this,R.drawable.tag_normal_bg)
        mTag.backgroundPress = ContextCompat.getDrawable(this,R.drawable.tag_press_bg)
        mTag.tagTextSize = 12f
        return mTag
    }

    /**
     * While the introduction can scroll vertically, the parent is asked not to intercept the
     * gesture; ACTION_UP releases that request. Returning false lets the field still handle the
     * touch itself, for cursor placement and scrolling.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            R.id.product_introduction_et -> if (CommonUtils.isVerticalScroll(productIntroductionEt)) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    /**
     * Sets up four grids of three columns with 10dp spacing. Each adapter receives a display list
     * by reference, and setImageView later reassigns the list and notifies the adapter.
     */
    private fun initSelectImage(){
        productImgRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        productImgDetialRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        productGifDetialRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        productGifDetialRv.addItemDecoration(
            GridItemDecoration(
                Utils.dip2px(
                    this,
                    10f
                ), 3
            )
        )
        // 添加封面图片
        var layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        productImgRv.layoutManager = layoutManager
        imgAdapter = GridImageAdapter(this)
        imgAdapter?.list = imgList
        imgAdapter?.setPicClickListener(onAddImgClickListener)
        imgAdapter?.setSelectMax(maxSelectNum2)
        imgAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Previews the tapped main image within the whole main image list.
                if (imgList.size > 0) {
                    PictureSelector.create(this@ProductAddActivity).themeStyle(R.style.picture_default_style)
                        .openExternalPreview(position, imgList)
                }
            }
        })
        imgAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                // Removing a main image removes it from imgZList and asks the server to delete the
                // file.
                removeFile(url,imgZList)
                imgDetailAdapter?.notifyDataSetChanged()
            }
        }
        productImgRv.adapter = imgAdapter

        // 添加详情图片
        layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        productImgDetialRv.layoutManager = layoutManager
        imgDetailAdapter = GridImageAdapter(this)
        imgDetailAdapter?.list = imgDetailList
        imgDetailAdapter?.setPicClickListener(onAddImgDetailClickListener)
        imgDetailAdapter?.setSelectMax(maxSelectNum2)
        imgDetailAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (imgDetailList.size > 0) {
                    PictureSelector.create(this@ProductAddActivity)
                        .themeStyle(R.style.picture_default_style)// xml设置主题
                        .openExternalPreview(
                            position,
                            imgDetailList
                        )
                }
            }
        })
        imgDetailAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                removeFile(url,imgZDetailList)
                imgDetailAdapter?.notifyDataSetChanged()
            }
        }
        productImgDetialRv.adapter = imgDetailAdapter

        // 添加GIF图片
        layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        productGifDetialRv.layoutManager = layoutManager
        gifadapter = GridImageAdapter(this)
        gifadapter?.list = gifList
        gifadapter?.setPicClickListener(onAddGifClickListener)
        gifadapter?.setSelectMax(maxSelectNum)
        gifadapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Items loaded through toLocalMedia carry no MIME type, so every item is marked as
                // a GIF before the preview.
                if (gifList.size > 0) {
                    // 全部按GIF类型预览
                    for(media in gifList){
                        media.mimeType = PictureMimeType.ofGIF()
                    }

                    PictureSelector.create(this@ProductAddActivity).themeStyle(R.style.picture_default_style).imageEngine(
                        GlideEngine.createGlideEngine()).openExternalPreview(position, gifList)
                }
            }
        })
        gifadapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                removeFile(url,gifZAddr)
                gifadapter?.notifyDataSetChanged()
            }
        }
        productGifDetialRv.adapter = gifadapter

        // 添加视频
        layoutManager = FullyGridLayoutManager(
            this,
            3,
            GridLayoutManager.VERTICAL,
            false
        )
        videoRv.layoutManager = layoutManager
        videoAdapter = GridImageAdapter(this)
        videoAdapter?.list = videoList
        videoAdapter?.setPicClickListener(onAddVideoClickListener)
        videoAdapter?.setSelectMax(maxSelectNum)
        videoAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Plays the local or remote path of the tapped video.
                if (videoList.size > 0) {
                    externalPictureVideo(videoList[position].path)
                }
            }
        })
        videoAdapter?.onDeleteListener = object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                removeFile(url,videoZList)
                videoAdapter?.notifyDataSetChanged()
            }
        }
        videoRv.adapter = videoAdapter
    }

    /**
     * Loads an existing product into the form. A failure code shows the message and returns early
     * after dismissing the loading dialog; an exception shows the disconnect text; success
     * replaces mProductInfo and fills the views. Every branch dismisses the dialog.
     */
    private fun getProductDetail(){
        if(TextUtils.isEmpty(productId)){
            return
        }
        loading.show()
        enterpriseViewModel?.loadProductDetail(productId)?.observe(this, {
            when(it){
                is ProductInfoModel->{
                    if(it.code!=BaseHttpRequest.RequestCode.SUCCESS){
                        ToastUtils.show(this,it.msg ?: "")
                        loading.dismiss()
                        return@observe
                    }
                    mProductInfo = it.data?: ProductInfo()
                    setViewWithProductInfo()
                }
                is Exception->{
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            loading.dismiss()
        })
    }

    @SuppressLint("SetTextI18n")
    private fun getProductTemplateDetail() {
        if (TextUtils.isEmpty(productId)) {
            return
        }
        loading.show()
        enterpriseViewModel?.loadProductTemplateDetail(productId)
            ?.observe(this, object : Observer<Any?> {
                override fun onChanged(model: Any?) {
                    when (model) {
                        is ProductInfoModel -> {
                            if (model.code != BaseHttpRequest.RequestCode.SUCCESS) {
                                ToastUtils.show(this@ProductAddActivity, model.msg ?: "")
                                loading.dismiss()
                                return
                            }
                            mProductInfo = model.data ?: ProductInfo()
                            setViewWithProductInfo("Producttemplate")
                        }
                        is Exception -> {
                            val txt = resources.getString(R.string.disconnect_server)
                            val toast = Toast.makeText(this@ProductAddActivity, txt, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    loading.dismiss()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun setViewWithProductInfo(from: String = "") {
        productNameCt.setEdittext(mProductInfo.productName ?: "")
        productNameCt.cuseditEdit.setSelection(productNameCt.edittext.length)

        customTag.append(mProductInfo.productTag ?: "")
        // Splitting "#a#b" gives "", "a" and "b"; the empty leading piece is skipped.
        val array = customTag.split("#")
        for (item in array) {
            if (TextUtils.isEmpty(item)) {
                continue
            }
            productTagView.addTag(setTagAttrBySelect(item, true))
        }

        productTypeTag.append(mProductInfo.productTypeName ?: "")
        productTypeCt.setName("产品类型:  $productTypeTag")
        productIntroductionEt.setText(mProductInfo.productIntro ?: "")
        productSizeEt.setText(mProductInfo.productSize ?: "")
        productMaterialTag.append(mProductInfo.productMaterial ?: "")
        productMaterialCt.setName("产品材质:  $productMaterialTag")
        productProcessEt.setText(mProductInfo.productProcess ?: "")

        //工艺流程不为空时显示流程名称,没有名称则显示自定义工艺
        productTechniqueCt.setSkipText(mProductInfo.processName ?: "")
        mProcessInfo = mProductInfo.processInfo
        // A process with a non-empty flowList shows its own name, or the custom process label when
        // it has no name.
        if (!mProcessInfo?.flowList.isNullOrEmpty()) {
            productTechniqueCt.setSkipText(mProcessInfo?.processName ?: "自定义工艺")
        }

        // The server lists become the uploaded lists directly; a null list becomes an empty one.
        imgZList = mProductInfo.imgList ?: ArrayList()
        gifZAddr = mProductInfo.gifList ?: ArrayList()
        imgZDetailList = mProductInfo.imgDetailList ?: ArrayList()

        if (mProductInfo.productVideoInfo != null) {
            videoZList.add(mProductInfo.productVideoInfo ?: FileUploadInfo())
        }

        // tbatchesInfo wins when it is non-null, otherwise batchesInfo is used, otherwise a new
        // empty BatchesInfo, so mBatchesInfo is never null. Inspection info follows the same
        // order.
        mBatchesInfo = if (mProductInfo.tbatchesInfo == null) {
            mProductInfo.batchesInfo ?: BatchesInfo()
        } else {
            mProductInfo.tbatchesInfo ?: BatchesInfo()
        }
        productBatchCt.setSkipText(mBatchesInfo.batchesName ?: "")

        inspectionInfo = if (mProductInfo.tcheckoutInfo == null) {
            mProductInfo.checkoutInfo ?: InspectionInfo()
        } else {
            mProductInfo.tcheckoutInfo ?: InspectionInfo()
        }
        productInspectionCt.setSkipText(inspectionInfo?.checkoutName ?: "")

        // For patents and copyrights the plain field wins and the t-prefixed one is the fallback.
        // This is the reverse of the batch and inspection order, and the result may be null.
        patentInfo = if (mProductInfo.patentInfo == null) {
            mProductInfo.tpatentInfo
        } else {
            mProductInfo.patentInfo
        }
        copyrightInfo = if (mProductInfo.copyRightInfo == null) {
            mProductInfo.tcopyRightInfo
        } else {
            mProductInfo.copyRightInfo
        }

        patentCt.setSkipText(patentInfo?.patentName ?: "")
        copyrightCt.setSkipText(copyrightInfo?.patentName ?: "")

        //----1、设置产品类型、材质、工艺标签
        tagList.shape = arrayListOf(productTypeTag.toString())
        tagList.material = arrayListOf(mProductInfo.productMaterial ?: "")
        tagList.process = arrayListOf(mProductInfo.productProcess ?: "")

        //-------2、设置匹配标签
        productTaglist = mProductInfo.tagInfoList ?: ArrayList()
        val shapeList = ArrayList<String>()//外形
        val materialList = ArrayList<String>()//材料
        val customlList = ArrayList<String>()//自定义
        val processList = ArrayList<String>()//工艺
        val moralList = ArrayList<String>()//关联思政
        val decoList = ArrayList<String>()//文物装饰
        val palceList = ArrayList<String>()
        if (productTaglist.isNotEmpty()) {
            for (item in productTaglist) {
                // tagType codes "0" to "6" select the group; other codes are ignored. Process tags
                // are stored as name and text joined by "&". For example, name A and text B give
                // "A&B", which setTagViewWithTag splits again.
                when (item.tagType) {
                    "0" -> {
                        shapeList.add(item.tagName ?: "")
                    }
                    "1" -> {
                        materialList.add(item.tagName ?: "")
                    }
                    "2" -> {
                        customlList.add(item.tagName ?: "")
                    }
                    "3" -> {
                        processList.add(item.tagName + "&" + item.tagText)
                    }
                    "4" -> {
                        palceList.add(item.tagName ?: "")
                    }
                    "5" -> {
                        moralList.add(item.tagName ?: "")
                    }
                    "6" -> {
                        decoList.add(item.tagName ?: "")
                    }
                }
            }
            tagList.shape = shapeList
            tagList.material = materialList
            tagList.custom = customlList
            tagList.process = processList
            tagList.moral = moralList
            tagList.deco = decoList
            tagList.palce = palceList

            setTagViewWithTag()
        }

        //-------3、设置原创作者
        relationInfos = mProductInfo.authorList?.let { ArrayList(it) } ?: ArrayList()
        aristTags.clear()
        artistTagView.removeAllTags()
        for (item in relationInfos) {
            aristTags.add(item.name ?: "")
            artistTagView.addTag(setTagAttr(item.name ?: "", true))
        }

        //-------4、设置三图尺寸
        if (!TextUtils.isEmpty(mProductInfo.productSize)) {
            sizeView.visibility = View.GONE
        }
        //-------5、产品图片和详情图片
        imgList.addAll(toLocalMedia(imgZList))
        imgAdapter?.list = imgList
        imgAdapter?.notifyDataSetChanged()

        imgDetailList.addAll(toLocalMedia(imgZDetailList))
        imgDetailAdapter?.list = imgDetailList
        imgDetailAdapter?.notifyDataSetChanged()

        //------6、动图gif
        gifList.addAll(toLocalMedia(gifZAddr))
        gifadapter?.list = gifList
        gifadapter?.notifyDataSetChanged()

        //-------7、视频
        videoList.addAll(toLocalMedia(videoZList))
        videoAdapter?.list = videoList
        videoAdapter?.notifyDataSetChanged()

        // Only templates store the raw size parts. They are put back into the five fields, and the
        // panel is shown even when a combined size exists.
        if (from == "Producttemplate") {
            sizeR.setText(mProductInfo.productSizeA ?: "")
            sizeY.setText(mProductInfo.productSizeB ?: "")
            sizeZ.setText(mProductInfo.productSizeC ?: "")
            sizeBr.setText(mProductInfo.productSizeD ?: "")
            productSizeEt.setText(mProductInfo.productSizeE ?: "")
            sizeView.visibility = View.VISIBLE
        }
    }

    private fun setProductTypeView() {
        doAsync(task = ProductTypeListBuilder(this))
    }

    /**
     * Builds a new dialog on every call, pre-filled from mBatchesInfo. Confirming writes the
     * values back into mBatchesInfo in place; nothing is sent to the server until submitProduct
     * runs.
     */
    private fun showBatchDialog() {
        val dialog = AlertDialog.Builder(this@ProductAddActivity).create()

        val inflater = LayoutInflater.from(this)
        val submitTv: TextView
        val cancelTv: TextView
        val titleTv: TextView
        var p: WindowManager.LayoutParams? = null
        val v =
            inflater.inflate(R.layout.product_batch_dialog, null)
        titleTv = v.findViewById(R.id.title_tv)
        titleTv.text = resources.getString(R.string.input_batch)
        submitTv = v.findViewById(R.id.submit_tv)
        cancelTv = v.findViewById(R.id.cancel_tv)
        batchCodeEt = v.findViewById(R.id.batch_code_et)
        batchNameEt = v.findViewById(R.id.batch_name_tv)
        batchNumEt = v.findViewById(R.id.batch_num_tv)
        expectedNumEt = v.findViewById(R.id.expected_num_tv)
        materialRecordsEt = v.findViewById(R.id.material_records_et)
        executionRecordEt = v.findViewById(R.id.execution_record_et)
        submitTv.text = "确定"
        batchNameEt.filters = arrayOf<InputFilter>(
            EditSpSymFilter(instance), LengthFilter(
                instance, 10
            )
        )
        materialRecordsEt.filters = arrayOf<InputFilter>(LengthFilter(instance,  20))
        executionRecordEt.filters = arrayOf<InputFilter>(LengthFilter(instance, 20))

        // A batch that already has an id cannot be dismissed with the cancel button, only
        // confirmed or dismissed by a touch outside.
        cancelTv.visibility = if (!TextUtils.isEmpty(mBatchesInfo.batchesId)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        batchNameEt.setText(mBatchesInfo.batchesName ?: "")
        batchCodeEt.setText(mBatchesInfo.batchesId ?: "")
        batchNumEt.setText(mBatchesInfo.batchesNum ?: "")
        expectedNumEt.setText(mBatchesInfo.batchesExpectedNum ?: "")
        materialRecordsEt.setText(mBatchesInfo.materialRecord ?: "")
        executionRecordEt.setText(mBatchesInfo.executionRecord ?: "")

        // The window content is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace a view set before then.
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }
        val dm = resources.displayMetrics //取得窗口属性
        p = dialog.window?.attributes

        if (p != null) {
            // The dialog is 80% of the screen width. For example, a 1080 px wide screen gives 864
            // px.
            p.width = (dm.widthPixels * 0.8).toInt() //宽度设置为屏幕的0.8
        }

        dialog.window?.apply {
            attributes = p
            setContentView(v)
            setBackgroundDrawable(
                ContextCompat.getDrawable(
                    this@ProductAddActivity,
                    R.drawable.dialog_batch_bg
                )
            )
            setGravity(Gravity.CENTER)
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the dialog's
            // EditTexts.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }

        dialog.setCanceledOnTouchOutside(true)
        submitTv.setOnClickListener {
            // Checks run in order: name, expected count, actual count, material record, execution
            // record. The first failure shows a toast and leaves the dialog open.
            val batchesName = batchNameEt.text.toString()
            if (TextUtils.isEmpty(batchesName)) {
                Toast.makeText(this@ProductAddActivity, "请输入批次名称", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (batchesName.length > 10) {
                Toast.makeText(this@ProductAddActivity, "批次名称在10个字内",  Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val expectedNum = expectedNumEt.text.toString()
            if (TextUtils.isEmpty(expectedNum)) {
                Toast.makeText(this@ProductAddActivity, "请输入预计产品数量",  Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (expectedNum.length > 5) {
                Toast.makeText(
                    this@ProductAddActivity,
                    "预计产品数量不能小于1和大于10000",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            } else if (expectedNum.toInt() < 1 || expectedNum.toInt() > 10000) {
                Toast.makeText(
                    this@ProductAddActivity,
                    "预计产品数量不能小于1和大于10000",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }
            val batchesNum = batchNumEt.text.toString()
            if (TextUtils.isEmpty(batchesNum)) {
                Toast.makeText(this@ProductAddActivity, "请输入实际产品数量",  Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (batchesNum.length > 5) {
                Toast.makeText(this@ProductAddActivity, "实际产品数量不能小于1和大于10000", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else if (batchesNum.toInt() < 1 || batchesNum.toInt() > 10000) {
                Toast.makeText(
                    this@ProductAddActivity,
                    "实际产品数量不能小于1和大于10000",
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }

            val materialRecords = materialRecordsEt.text.toString()
            if (materialRecords.length > 20) {
                Toast.makeText(this@ProductAddActivity, "原料记录在20个字内", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val executionRecord = executionRecordEt.text.toString()
            if (executionRecord.length > 20) {
                Toast.makeText(this@ProductAddActivity, "执行记录在20个字内", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            // Shows the new batch name on the row and moves focus to that row.
            productBatchCt.setSkipText(batchesName)
            productBatchCt.isFocusableInTouchMode = true
            productBatchCt.isFocusable = true
            productBatchCt.requestFocus()
            // batchesId is not changed here; the code field only displays the stored id.
            mBatchesInfo.batchesName = batchNameEt.text.toString()
            mBatchesInfo.batchesNum = batchesNum
            mBatchesInfo.batchesExpectedNum = expectedNum
            mBatchesInfo.materialRecord = materialRecords
            mBatchesInfo.executionRecord = executionRecord
            hideInput(batchNameEt)
            dialog.dismiss()
        }

        cancelTv.setOnClickListener {
            hideInput(batchNameEt)
            dialog.dismiss()
        }
    }

    //上传图片/视频到服务器
    private fun uploadFiles(srcList: ArrayList<LocalMedia>?, fileType: String) {
        //网络不可用
        if (!NetworkUtil.isNetworkAvailable(this@ProductAddActivity)) {
            // With no network, the display list for the current kind is rebuilt from the files
            // already uploaded, which drops the items just picked, and nothing is sent.
            setImageView(arrayListOf())
            Toast.makeText(this@ProductAddActivity, "网络不稳定,请稍后提交", Toast.LENGTH_LONG).show()
            return
        }

        if (srcList.isNullOrEmpty()) return

        // Every picked item is checked, by the kind held in selected, before any upload begins.
        // Any invalid item shows a toast and returns, so none of the batch is uploaded. Valid
        // items each become one FileUploadInfo, named from the current time with the item's size,
        // its MIME type prefixed by a dot, and its path. One awsSubmitFiles call follows for each.
        val uploadFileList = arrayListOf<File>() //待上传的文件list(file)
        val uploadList = arrayListOf<FileUploadInfo>() //待上传的参数list

        for (element in srcList) {
            //点击的是Gif图
            if (selected == SELECT_GIF_IMG) {
                var isGif = false
                if (PictureMimeType.isGif(element.mimeType)) {
                    isGif = true
                } else {
                    Toast.makeText(this@ProductAddActivity, "请上传GIF图片", Toast.LENGTH_LONG).show()
                    return
                }

                if (isGif) {
                    //大于2M
                    if (File(element.realPath).length() > 2 * 1024 * 1024) {
                        Toast.makeText(
                            this@ProductAddActivity,
                            "GIF图不能超过2M,请重新上传",
                            Toast.LENGTH_LONG
                        ).show()
                        return

                    } else {
                        uploadFileList.add(File(element.realPath))

                        val fileUploadModel = FileUploadInfo(
                            "${System.currentTimeMillis()}.gif",
                            "${element.size}",
                            ".${element.mimeType}",
                            element.realPath
                        )
                        uploadList.add(fileUploadModel)
                    }
                }

                //点击的是视频
            } else if (selected == SELECT_VIDEO) {
                var isVideo = false
                if (PictureMimeType.isHasVideo(element.mimeType)) {
                    isVideo = true
                } else {
                    Toast.makeText(this@ProductAddActivity, "请上传视频", Toast.LENGTH_LONG).show()
                    return
                }

                if (isVideo) {
                    //大于10M
                    if (File(element.realPath).length() > 10 * 1024 * 1024) {
                        Toast.makeText(
                            this@ProductAddActivity,
                            "视频文件必须小于10M,请重新上传",
                            Toast.LENGTH_LONG
                        ).show()
                        videoList.clear()
                        videoAdapter?.notifyDataSetChanged()
                        return

                    } else {
                        uploadFileList.add(File(element.realPath))

                        val fileUploadModel = FileUploadInfo(
                            "${System.currentTimeMillis()}.mp4",
                            "${element.size}",
                            ".${element.mimeType}",
                            element.realPath
                        )
                        uploadList.add(fileUploadModel)
                    }
                }

            } else {

                // The check is on the lowercased MIME type containing jpeg, jpg or png. An item
                // with a null MIME type skips this check.
                element.mimeType?.let {
                    if (!it.lowercase().contains("jpeg") && !it.lowercase().contains("jpg") && !it.lowercase().contains(
                            "png"
                        )
                    ) {
                        ToastUtils.show(instance, "请上传jpeg或者png图片")
                        return
                    }
                }

                //file
                var file = File(element.path) //未压缩的源文件（去除裁剪）
                // The picker enables compression, so when an item was compressed its compressed
                // file is measured and uploaded instead of the original.
                if (element.isCompressed) file =
                    File(element.compressPath) //获取压缩路径，如果启用压缩

                if (file.length() > 2 * 1024 * 1024) {
                    ToastUtils.show(instance, "图片大小不能超过2M,请重新上传")
                    return

                } else {
                    uploadFileList.add(file)


                    // Names come from currentTimeMillis, so waiting 10 ms between items keeps
                    // consecutive image names within one batch different.
                    Thread.sleep(10) //线程延迟
                    val fileUploadModel = FileUploadInfo(
                        "${System.currentTimeMillis()}.png",
                        "${element.size}",
                        ".${element.mimeType}",
                        file.absolutePath
                    )
                    uploadList.add(fileUploadModel)
                }
            }

        }

        for (element in uploadList) {
            awsSubmitFiles(element)
        }
    }

    //提交文件AWS
    private fun awsSubmitFiles(fileModel: FileUploadInfo) {
        // Each request raises the counter, and each reply lowers it. For example, three images
        // raise it to 3, and the dialog is released only after the third reply. A success appends
        // the returned file to the kind in selected at reply time. A failure re-renders that kind
        // from what was already uploaded.
        pendingUploads++
        // The dialog cannot be dismissed while a request is pending. The last response, success or
        // failure, dismisses it and makes it cancelable again.
        loading.show()
        loading.setCancelable(false) //按返回键不可退出加载框
        loading.setCanceledOnTouchOutside(false) //点击空白不可退出
        val liveData = fileViewModel?.awsUploadFile(fileModel)
        liveData?.observe(this@ProductAddActivity, object : Observer<Any> {
            override fun onChanged(model: Any) {
                if (model is FileUploadInfo) {
                    model.localPath = ""
                    setImageView(arrayListOf(model))
                    Toast.makeText(this@ProductAddActivity, "上传成功", Toast.LENGTH_SHORT).show()

                } else if (model is Exception) {
                    setImageView(arrayListOf())
                    Toast.makeText(this@ProductAddActivity, "上传失败", Toast.LENGTH_SHORT).show()
                }
                pendingUploads--
                if (pendingUploads <= 0) {
                    pendingUploads = 0
                    loading.dismiss()
                    loading.setCancelable(true)
                    loading.setCanceledOnTouchOutside(true)
                }
            }
        })
    }

    //提交文件
    private fun submitFiles(fileType: String, uploadFileList: List<File>) {
        loading.show()
        val liveData = fileViewModel?.uploadFiles(fileType, uploadFileList)
        liveData?.observe(this@ProductAddActivity, object : Observer<Any> {
            override fun onChanged(fileUploadModels: Any) {
                if (fileUploadModels is FileUploadModels) {
                    if (fileUploadModels.code != BaseHttpRequest.RequestCode.SUCCESS) {
                        Toast.makeText(
                            this@ProductAddActivity, fileUploadModels.msg ?: "上传失败",
                            Toast.LENGTH_SHORT
                        ).show()
                        setImageView(arrayListOf())
                        return
                    }

                    setImageView((fileUploadModels.data ?: arrayListOf()))
                    Toast.makeText(
                        this@ProductAddActivity,
                        fileUploadModels.msg ?: "上传成功",
                        Toast.LENGTH_SHORT
                    ).show()

                } else if (fileUploadModels is Exception) {
                    setImageView(arrayListOf())
                    Toast.makeText(
                        this@ProductAddActivity, resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                loading.dismiss()
            }
        })
    }

    //已上传的文件信息转为LocalMedia集合
    private fun toLocalMedia(list: ArrayList<FileUploadInfo>?): ArrayList<LocalMedia> {
        // Uses imgUrl as the media path, or "" when it is null, and sets no MIME type. A null or
        // empty input returns a new empty list.
        if (list.isNullOrEmpty()) return arrayListOf()
        val result = arrayListOf<LocalMedia>() //封装好的数据

        for (item in list) {
            val localMedia = LocalMedia()
            localMedia.path = item.imgUrl ?: ""
            localMedia.isCut = false
            localMedia.isCompressed = false
            result.add(localMedia)
        }
        return result
    }

    //删除服务器上的文件
    private fun delFile(imgUrl: String) {
        // Returns without a request when the view model is null. The empty observer keeps the
        // returned LiveData active for this activity's lifecycle, and its result is ignored.
        val liveData = fileViewModel?.deleteFile(imgUrl) ?: return
        liveData.observe(this@ProductAddActivity, Observer { })
    }

    /**
     * 展示图片
     */
    private fun setImageView(fileInfos: ArrayList<FileUploadInfo>) {
        //商品主图:将新图片合成之前的集合进行展示
        if (selected == SELECT_MAIN_IMG) {
            // Appends the new server entries, then rebuilds the display list from the whole
            // uploaded list. For example, 2 uploaded main images plus 1 reply show 3 items. A
            // value of selected outside the four kinds changes nothing.
            imgList.clear()
            imgZList.addAll(fileInfos)
            imgList.addAll(toLocalMedia(imgZList))
            imgAdapter?.list = imgList
            imgAdapter?.notifyDataSetChanged()

            //商品详情图
        } else if (selected == SELECT_DETAIL_IMG) {
            imgDetailList.clear()
            imgZDetailList.addAll(fileInfos)
            imgDetailList.addAll(toLocalMedia(imgZDetailList))
            imgDetailAdapter?.list = imgDetailList
            imgDetailAdapter?.notifyDataSetChanged()

            //gif图
        } else if (selected == SELECT_GIF_IMG) {
            gifList.clear()
            gifZAddr.addAll(fileInfos)
            gifList.addAll(toLocalMedia(gifZAddr))
            gifadapter?.list = gifList
            gifadapter?.notifyDataSetChanged()

            //视频
        } else if (selected == SELECT_VIDEO) {
            videoList.clear()
            videoZList.addAll(fileInfos)
            videoList.addAll(toLocalMedia(videoZList))
            videoAdapter?.list = videoList
            videoAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * submitType "1" saves a draft, "2" requests a preview, and "3" saves a template under
     * templateName. Each type reads the same fields, checks what it needs, copies them into
     * mProductInfo and calls its own request.
     */
    private fun submitProduct(submitType: String,templateName: String = "") {

        hideKeyboard()
        val productName: String = productNameCt.edittext
        val productIntro: String = productIntroductionEt.text.toString().trim()
        val productSize: String = productSizeEt.text.toString().trim()
        val productMaterial: String = productMaterialTag.toString().trim()
        val productTag: String = customTag.toString()
        productType = productTypeTag.toString()
        val productProcess: String = productProcessEt.text.toString().trim()
        // Builds the combined size from each non-empty part, each ending in a comma, then the
        // custom size. For example, opening 8 and height 10 with no custom size give the two
        // phrases "…8…," and "…10…,", and the trailing comma is removed below.
        val proSize = StringBuilder()

        if (!TextUtils.isEmpty(sizeR.text.toString())){
            proSize.append("开口直径约${sizeR.text}厘米,")
        }
        if (!TextUtils.isEmpty(sizeY.text.toString())){
            proSize.append("高度约${sizeY.text}厘米,")
        }
        if (!TextUtils.isEmpty(sizeZ.text.toString())){
            proSize.append("壶嘴到壶把一线约${sizeZ.text}厘米,")
        }
        if (!TextUtils.isEmpty(sizeBr.text.toString())){
            proSize.append("底部直径约${sizeBr.text}厘米,")
        }
        if (!TextUtils.isEmpty(productSize)){
            proSize.append(productSize)
        }
        var proSizeStr: String = proSize.toString()
        // Only one trailing comma is removed, and only when the text is longer than one character;
        // a custom size at the end keeps its own last character.
        if (!TextUtils.isEmpty(proSizeStr)){
            if (proSizeStr.length > 1){
                val symbol:String=proSizeStr.substring(proSizeStr.length - 1, proSizeStr.length)
                if (symbol==","){
                    proSizeStr=proSizeStr.substring(0, proSizeStr.length - 1)
                }
            }
        }

        // Templates may be saved without a name; drafts and previews need a name of at most 20
        // characters.
        if (submitType!="3"){
            if (TextUtils.isEmpty(productName)) {
                Toast.makeText(this, "产品名称不能为空", Toast.LENGTH_LONG).show()
                return
            }
            if (productName.length>20){
                Toast.makeText(this, "产品名称最多20个字符", Toast.LENGTH_LONG).show()
                return
            }
        }

        // Only the preview path requires the full set: tags, introduction of up to 500 characters,
        // size, process text, a chosen process, and 2 to 5 images in each image list.
        if (submitType == "2"){
            if (TextUtils.isEmpty(productTag)) {
                Toast.makeText(this, "产品标签不能为空", Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(productIntro)) {
                Toast.makeText(this, "产品简介不能为空", Toast.LENGTH_LONG).show()
                return
            }
            if (productIntro.length>500){
                Toast.makeText(this, "产品简介最多为500字,请重新编辑", Toast.LENGTH_LONG).show()
                return
            }

            if (!TextUtils.isEmpty(productSize)&&productSize.length>100){
                Toast.makeText(this, "自定义产品尺寸最多100字符", Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(proSizeStr)) {
                Toast.makeText(this, "请填写产品尺寸", Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(productProcess)) {
                Toast.makeText(this, "产品工艺不能为空", Toast.LENGTH_LONG).show()
                return
            }
            if (mProcessInfo == null) {
                Toast.makeText(this, "请选择工艺流程", Toast.LENGTH_LONG).show()
                return
            }

            // The range 2..5 is inclusive: 1 image or 6 images are refused, while 2 to 5 pass.
            if (imgZList.size !in 2..5) {
                Toast.makeText(this, "产品图为2-5张", Toast.LENGTH_LONG).show()
                return
            }

            if (imgZDetailList.size !in 2..5) {
                Toast.makeText(this, "产品细节图为2-5张", Toast.LENGTH_LONG).show()
                return
            }
        }

        // mProductInfo is updated in place, so a draft, preview or template sent later in the same
        // session carries these values too.
        mProductInfo.productSize=proSizeStr
        mProductInfo.productName=productName
        mProductInfo.productIntro=productIntro
        mProductInfo.productMaterial=productMaterial

        mProductInfo.productProcess=productProcess
        mProductInfo.processInfo = mProcessInfo
        mProductInfo.processRawMaterial = mProcessInfo?.rawMaterial
        mProductInfo.productTag=productTag
        mProductInfo.productType=productType
        mProductInfo.authorList=relationInfos
        mProductInfo.checkoutId=inspectionInfo?.id

        mProductInfo.patentId = patentInfo?.id
        mProductInfo.copyRightId = copyrightInfo?.id
        mProductInfo.tagInfoList=productTaglist
        mProductInfo.batchesInfo = mBatchesInfo
        mProductInfo.gifList = gifZAddr
        // Only the first uploaded video is sent. An empty list leaves the previous
        // productVideoInfo unchanged.
        if (!videoZList.isEmpty()) {
            mProductInfo.productVideoInfo = videoZList[0]
        }
        mProductInfo.imgList = imgZList
        mProductInfo.imgDetailList = imgZDetailList

        if (submitType == "1"){
            submitProductStage()
        }else if (submitType == "2"){
            submitProductPreview()
        }else if (submitType == "3"){
            // Templates also keep the raw size parts and the full document objects, which
            // getProductTemplateDetail reads back into the form.
            mProductInfo.templateName=templateName
            mProductInfo.productSizeA = sizeR.text.toString()
            mProductInfo.productSizeB = sizeY.text.toString()
            mProductInfo.productSizeC = sizeZ.text.toString()
            mProductInfo.productSizeD = sizeBr.text.toString()
            mProductInfo.productSizeE = productSize
            mProductInfo.checkoutInfo = inspectionInfo
            mProductInfo.patentInfo = patentInfo
            mProductInfo.copyRightInfo = copyrightInfo
            submitProductTemplate()
        }

    }

    /***
     * 上传产品模板
     */
    private fun submitProductTemplate() {
        // On success, shows a toast and posts a "productTemplate" ProductEvent; this screen stays
        // open in every case.
        if (!isFinishing) {
            if (loading.isShowing() == false) {
                loading.show()
            }
        }
        val liveData: LiveData<Any>? = this.enterpriseViewModel?.loadProductTemplate(mProductInfo)
        liveData?.observe(this, object : Observer<Any> {
            override fun onChanged(model: Any) {
               if (model is AnyInfoModel){
                   if (model.code==BaseHttpRequest.RequestCode.SUCCESS){
                       ToastUtils.show(this@ProductAddActivity,"保存模板成功")
                       LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productTemplate"))
                   }else{
                       ToastUtils.show(this@ProductAddActivity,model.msg?:"")
                   }
               }else if (model is Exception){
                   Toast.makeText(this@ProductAddActivity,resources.getString(R.string.disconnect_server),Toast.LENGTH_SHORT).show()
               }
                loading.dismiss()
            }

        })
    }

    /**
     * On success, posts a "stageRefresh" ProductEvent and closes this screen. A failure code or an
     * exception leaves the screen open with a message.
     */
    private fun submitProductStage() {
        if (!isFinishing) {
            if (loading.isShowing() == false) {
                loading.show()
            }
        }
        val liveData: LiveData<Any>? = this.enterpriseViewModel?.loadProductStage(mProductInfo)
        liveData?.observe(this, object : Observer<Any> {
            override fun onChanged(model: Any) {
                if (model is AnyInfoModel){
                    if (model.code==BaseHttpRequest.RequestCode.SUCCESS){
                        LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("stageRefresh"))
                        finish()
                    }else{
                        ToastUtils.show(this@ProductAddActivity,model.msg?:"")
                    }
                }else if (model is Exception){
                    Toast.makeText(this@ProductAddActivity,resources.getString(R.string.disconnect_server),Toast.LENGTH_SHORT).show()
                }
                loading.dismiss()
            }

        })
    }

    /**
     * On success, opens ProductPreviewActivity with the returned product and channel "newProduct";
     * this screen stays below it.
     */
    private fun submitProductPreview() {
        loading.show()
        val previewProductLiveData =
            enterpriseViewModel?.loadProductCacheAdd(mProductInfo )
        previewProductLiveData?.observe(this, Observer<Any> {
            when (it) {
                is ProductInfoModel -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        val data = it.data
                        startActivity<ProductPreviewActivity>(
                            Pair("productInfo", data),
                            Pair("channel", "newProduct")
                        )
                    } else {
                        ToastUtils.show(this@ProductAddActivity, it.msg ?: "")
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
            loading.dismiss()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. Picture results are matched first, and the
        // remaining request codes are then compared in turn.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                getImageWithType(data)
            } else if (requestCode == SELECT_RELATION) {
                getRelationInfo(data)
            } else if (requestCode == SELECT_PRODUCT_TAG) {
                // The returned tag groups replace tagList and rebuild the tag views and texts
                // before the introduction is handled.
                data?.getSerializableExtra("productTag")?.let {
                    tagList = it as ProductTagInfo.TagTypeInfo
                    setTagViewWithTag()
                }
                productTagIntro = data?.getStringExtra("productIntro") ?: ""
                data?.getSerializableExtra("tagList")?.let {
                    productTaglist = it as ArrayList<ProductTagInfo>
                }
                // With no introduction template chosen yet, the tag screen's introduction is used
                // as is; otherwise handlerProductIntro checks it against the chosen template's
                // tag.
                if (mProductTagInfo == null) {
                    productIntroductionEt.setText(productTagIntro)
                } else {
                    handlerProductIntro("productTag")
                }
            } else if (requestCode == SELECT_ENTERPRISE) {
                // The label is shown on the row; a missing extra leaves enterpriseInfo null and
                // passes a null label.
                enterpriseInfo =
                    data?.getSerializableExtra("enterpriseInfo") as EnterpriseInfo?
                productEnterpriseEt.setSkipText(enterpriseInfo?.label)
            } else if (requestCode == SELECT_PRODUCT_INTRODUTION) {
                (data?.getSerializableExtra("productTag") as ProductTagInfo?)?.let {
                    // A missing extra returns from onActivityResult through the elvis operator.
                    mProductTagInfo = it
                    handlerProductIntro("productIntro")
                } ?: return
            } else if (requestCode == SELECT_PROCESS) {
                // A null result clears mProcessInfo and shows the custom process label.
                mProcessInfo = data?.getSerializableExtra("processInfo") as ProcessInfo?
                productTechniqueCt.setSkipText(mProcessInfo?.processName ?: "自定义工艺")
            } else if (requestCode == SELECT_PRODUCT_TRACE_AUTH) {
                traceAuth = data?.getSerializableExtra("resource") as EnterpriseInfo?
                productTraceAuthEt.setSkipText(traceAuth?.label)
            } else if (requestCode == SELECT_MATERIAL) {
                materialInfo = data?.getSerializableExtra("resource") as EnterpriseInfo?
                productMaterialCt.setSkipText(materialInfo?.label)
            } else if (requestCode == SELECT_INSPECTION) {
                inspectionInfo = data?.getSerializableExtra("inspection") as InspectionInfo?
                productInspectionCt.setSkipText(inspectionInfo?.checkoutName)
            } else if (requestCode == SELECT_PATENT) {
                patentInfo = data?.getSerializableExtra("patent") as PatentInfo?
                patentCt.setSkipText(patentInfo?.patentName)
            } else if (requestCode == SELECT_COPYRIGHT) {
                copyrightInfo = data?.getSerializableExtra("copyright") as PatentInfo?
                copyrightCt.setSkipText(copyrightInfo?.patentName)
            } else if (requestCode == SELECT_TRACE_CODE) {
                // The trace code is replaced only when the extra is present.
                data?.getSerializableExtra("traceCodeInfo")?.let {
                    traceCodeInfo = it as TraceCodeInfo
                    traceCodeCt.setSkipText(traceCodeInfo?.codeSpecification)
                }
            }
        }
    }

    //处理产品介绍
    private fun handlerProductIntro(from: String) {
        // firstType "3", "5" and "4" compare the template's tag with the first shape, moral or
        // decoration tag respectively. For example, template tag X against first shape Y leads to
        // a confirm dialog. When the group is empty, the name is "" and the text is set without
        // asking. Other types set the text from the source directly.
        if (mProductTagInfo?.firstType == "3") { //器型
            var name = ""
            if (!tagList.shape.isNullOrEmpty()){
               name = tagList.shape?.get(0) ?: ""
            }
            doReplaceIntro(tagName = name, type = from)
        } else if (mProductTagInfo?.firstType == "5") { //寓意
            var name = ""
            if (!tagList.moral.isNullOrEmpty()){
                name = tagList.moral?.get(0) ?: ""
            }
            doReplaceIntro(tagName = name, type = from)
        } else if (mProductTagInfo?.firstType == "4") { // 装饰
            var name = ""
            if (!tagList.deco.isNullOrEmpty()){
                name = tagList.deco?.get(0) ?: ""
            }
            doReplaceIntro(tagName = name, type = from)
        } else {
            when (from) {
                "productTag" -> {
                    productIntroductionEt.setText(productTagIntro)
                }
                "productIntro" -> {
                    productIntroductionEt.setText(mProductTagInfo?.desc ?: "")
                }
            }
        }
    }

    /**
     * The text comes from the tag screen for "productTag", or from the template description for
     * "productIntro". It is applied at once when either tag name is empty or both names match;
     * otherwise the user must confirm, and the message names the group of firstType and which
     * source disagrees.
     */
    private fun doReplaceIntro(tagName: String, type: String) {
        var intro = ""
        when (type) {
            "productTag" -> {
                intro = productTagIntro
            }
            "productIntro" -> {
                intro = mProductTagInfo?.desc ?: ""
            }
        }
        // 标签不一致时先确认是否替换介绍
        if (TextUtils.isEmpty(tagName)||TextUtils.isEmpty(mProductTagInfo?.tagName)||mProductTagInfo?.tagName == tagName){
            productIntroductionEt.setText(intro)
        } else {

            var des = ""
            var msg = ""
            when (mProductTagInfo?.firstType) {
                "3" -> {
                    des = "器型"
                }
                "4" -> {
                    des = "装饰"
                }
                "5" -> {
                    des = "寓意"
                }
            }
            when (type) {
                "productTag" -> {
                    msg = "当前选择的${des}标签与文字模板选择的标签不一致,您是否需要替换？"
                }
                "productIntro" -> {
                    msg = "当前选择的${des}标签与产品标签带出来的标签不一致,您是否需要替换？"
                }
            }
            showConfirmDialogFuc(
                message = msg,
                submitFuc = {
                    productIntroductionEt.setText(intro)
                }
            )
        }
    }

    /**
     * 获取关联人 数据
     */
    private fun getRelationInfo(data: Intent?) {
        // Incoming authors whose type and id match an existing one are dropped first. For example,
        // existing (1, a) and incoming (1, a), (1, b) keep only (1, b). The rest are appended, and
        // the names and tags are rebuilt in list order.
        data?.let {
            (it.getSerializableExtra("relationInfo") as ArrayList<RelationInfo>?)?.let { list ->// list 新增加的数据
                relationInfos.forEach { relationInfo ->
                    // 先去重
                    list.iterator().let { mList ->
                        mList.forEach { item ->
                            if ((relationInfo.type == item.type) && (relationInfo.id == item.id)) {
                                mList.remove()
                            }
                        }
                    }
                }
                relationInfos.addAll(list)
                aristTags.clear()
                artistTagView.removeAllTags()
                relationInfos.forEach {
                    aristTags.add(it.name ?: "")
                    artistTagView.addTag(setTagAttr(it.name ?: "", true))
                }
            }
        }
    }

    /**
     * 选择图片返回
     */
    private fun getImageWithType(data: Intent?) {
        // The display list field for the kind in selected is replaced by the picker result before
        // uploading. setImageView later clears that same list, refills it from the uploaded files
        // and reassigns it to the adapter.
        when (selected) {
            SELECT_MAIN_IMG -> {
                imgList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(imgList, "files")
            }
            SELECT_DETAIL_IMG -> {
                imgDetailList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(imgDetailList, "files")
            }
            SELECT_GIF_IMG -> {
                gifList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(gifList, "files")
            }
            SELECT_VIDEO -> {
                videoList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                uploadFiles(videoList, "files")
            }
        }
    }

    /**
     * 设置标签
     */
    private fun setTagViewWithTag() {
        // Clears all four builders and the product tag view, then rebuilds them. Place,
        // decoration, moral and custom tags go into customTag in that order; shape and material
        // names go into their own builders.
        customTag.clear()
        productTypeTag.clear()
        productProcessTag.clear()
        productMaterialTag.clear()
        productTagView.removeAllTags()

        // 场所标签
        tagList.palce?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 装饰性标签
        tagList.deco?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 思想教育
        tagList.moral?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 自定义
        tagList.custom?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    customTag.append("#$item")
                    productTagView.addTag(setTagAttrBySelect(item, true))
                }
            }
        }
        // 形状
        tagList.shape?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    productTypeTag.append(item)
                }
            }
        }
        // 材质
        tagList.material?.let {
            if (it.isNotEmpty()) {
                it.forEach { item ->
                    productMaterialTag.append(item)
                }
            }
        }

        var processName = ""
        tagList.process?.let {
            if (it.isNotEmpty()) {
                // Only the first process entry is used. For example, "A&B" shows B in the process
                // field and A after the process label, while "B" alone sets just the field and
                // leaves the label name empty. Other split sizes add nothing.
                val item = it[0] as String
                val array = item.split("&")
                if (array.size == 1) {
                    productProcessTag.append(array[0])
                } else if (array.size == 2) {
                    productProcessTag.append(array[1])
                    processName = array[0]
                }
            }
        }

        productTypeCt.setName("产品类型:  $productTypeTag")
        productMaterialCt.setName("产品材质:  $productMaterialTag")
        processCt.setName("产品工艺:  $processName")
        productProcessEt.setText(productProcessTag.toString())
    }

    /**
     * 设置单个标签属性
     */
    private fun setTagAttr(text: String, isDeletable: Boolean): Tag? {
        // Display text is capped at 10 characters plus an ellipsis, and the full value is kept in
        // desc. For example, a 12-character name shows its first 10 characters followed by "...".
        // Empty text returns null.
        if (TextUtils.isEmpty(text)) {
            return null
        }

        val tagName: String = if (text.length > 10) {
            text.substring(0, 10) + "..."
        } else {
            text
        }

        val tag = Tag(tagName)
        tag.desc = text // 存真实标签值于desc属性
        tag.isDeletable = isDeletable
        tag.isSelect = true
        tag.tagTextColor = ContextCompat.getColor(this, R.color.dark_red)
        tag.tagTextPressColor = ContextCompat.getColor(this, R.color.white)
        tag.background = ContextCompat.getDrawable(this, R.drawable.tag_normal_bg)
        tag.backgroundPress = ContextCompat.getDrawable(this, R.drawable.tag_press_bg)

        return tag
    }

    private fun getProductTypeInfos() {
        loading.show()
        enterpriseViewModel?.loadProductTypeInfo()?.observe(this, Observer<Any> { o ->
            if (o is ProductTypeInfoModel) {
                val code = o.code
                if (code == BaseHttpRequest.RequestCode.SUCCESS) {
                    val productTypeInfos = o.data
                    this.productTypeInfos =
                        if (productTypeInfos != null) productTypeInfos as ArrayList<ProductTypeInfo> else ArrayList()
                    setProductTypeView()
                } else {
                    val msg = o.msg ?: ""
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                }
            } else if (o is Exception) {
                val s = getString(R.string.disconnect_server)
                Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
            }
            loading.dismiss()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back press is only taken here, so the screen stays open until the release below.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Back release saves the data; saveProductData closes the screen itself, or leaves it
        // open for the save prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            saveProductData()
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 模板名称输入弹窗
     */
    private fun dialogTagShow(submitType: String) {
        // Type "1" saves the introduction as a named template; type "2" saves the whole form as a
        // product template. The dialog is 85% of the screen width, for example 918 px on a 1080 px
        // screen.
        val dialog = AlertDialog.Builder(this)
            .create()
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.product_intro_save_view, null)
        val nameEt = view.findViewById<EditText>(R.id.content_et)
        val cancleTv = view.findViewById<TextView>(R.id.cancel_tv)
        val saveTv = view.findViewById<TextView>(R.id.save_tv)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        titleTv.text = "模板名称"
        //字数限制
        nameEt.filters = arrayOf<InputFilter>(
            EditSpSymFilter(BaseActivity.instance),
            LengthFilter(BaseActivity.instance, 10)
        )
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }

        nameEt.hint = "请输入模板名称"

        val dm = this.resources.displayMetrics
        val window: Window? = dialog.window
        val p: WindowManager.LayoutParams? = window?.attributes
        p?.width = (dm.widthPixels * 0.85).toInt()
        window?.attributes = p

        window?.setContentView(view)
        window?.setGravity(Gravity.CENTER)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        cancleTv.setOnClickListener {
            hideInput(nameEt)
            dialog.dismiss()
        }
        saveTv.setOnClickListener {
            // An empty name keeps the dialog open; the length is limited by the input filters.
            if (TextUtils.isEmpty(nameEt.text.toString())) {
                Toast.makeText(this, "模板名称不能为空", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            hideInput(nameEt)
            dialog.dismiss()
            if (submitType == "1") {
                saveProductIntro(nameEt.text.toString())
            } else if (submitType == "2") {
                // The flag is set before submitting, so the back key closes without the draft
                // prompt even if the template save fails.
                isSaveTemp = true
                submitProduct("3", nameEt.text.toString())
            }
        }
    }

    /**
     * Sends the current introduction text under the given name for the current user, or "" when
     * that user has no id. A non-success code shows nothing, and the loading dialog is dismissed
     * on every reply.
     */
    private fun saveProductIntro(tagName: String) {
        val productIntro = productIntroductionEt.text.toString()
        enterpriseViewModel?.let {
            it.loadProductIntroAdd(productIntro, tagName, BaseUserData.user.userId ?: "")
                ?.observe(this, Observer<Any> { o ->
                    if (o is AnyInfoModel) {
                        val code = o.code
                        if (code == BaseHttpRequest.RequestCode.SUCCESS) {
                            val s = getString(R.string.intro_template_tip)
                            Toast.makeText(this, s, Toast.LENGTH_LONG).show()
                        }
                    } else if (o is Exception) {
                        val s = getString(R.string.disconnect_server)
                        Toast.makeText(this, s, Toast.LENGTH_SHORT).show()
                    }
                    loading.dismiss()
                })
        }
    }

    /**
     * The gallery opens only when all three permissions are granted. A partial grant shows a
     * toast, and a denial does nothing. When cropping is on, the crop uses a 4:3 frame with
     * 1024×768 output, and images over 100 KB are compressed before returning under
     * CHOOSE_REQUEST.
     */
    private fun startPictureSelector(
        enableCrop: Boolean,
        isGif: Boolean,
        maxSelectNum: Int,
        chooseMode: Int
    ) {
        val permissionsArray = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
        XXPermissions.with(this).permission(permissionsArray).
        request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String?>?, all: Boolean) {
                if (!all) {
                    Toast.makeText(this@ProductAddActivity,
                            instance.resources.getString(R.string.partial_permissions_success_prompt),
                            Toast.LENGTH_SHORT).show()
                } else {
                    // Only the crop frame stroke width is set on these options.
                    val options = UCropOptions()
                    options.setCropFrameStrokeWidth(8)
                    PictureSelector.create(this@ProductAddActivity)
                            .openGallery(chooseMode)
                            .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
                            .maxSelectNum(maxSelectNum) // 最大图片选择数量
                            .minSelectNum(1) // 最小选择数量
                            .imageSpanCount(4) // 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选
                            .isPreviewImage(true) // 是否可预览图片
                            .isPreviewVideo(false) // 是否可预览视频
                            .isEnablePreviewAudio(false) // 是否可播放音频
                            .isCamera(true) // 是否显示拍照按钮
                            .isZoomAnim(true) // 图片列表点击 缩放效果
                            .isEnableCrop(enableCrop) // 是否裁剪
                            .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                            .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                            .isDragFrame(false)// 是否可拖动裁剪框(固定)
                            .isMultipleSkipCrop(false)// 多图裁剪时是否支持跳过
                            .setCropDimmedColor(ContextCompat.getColor(instance, R.color.crop_bg)) // 设置裁剪背景色
                            .cropImageWideHigh(1024, 768)
                            .withAspectRatio(4, 3)
                            .hideBottomControls(false) // 是否显示uCrop工具栏
                            .rotateEnabled(false) // 裁剪是否可旋转图片
                            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                            .cutOutQuality(90)
                            .basicUCropConfig(options)
                            .isCompress(true)
                            .synOrAsy(true)
                            .hideBottomControls(false)
                            .isGif(isGif) // 是否显示gif
                            .minimumCompressSize(100) // 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }

            override fun onDenied(permissions: MutableList<String?>?, never: Boolean) {
            }
        })
    }

    /**
     * Templates, and forms already saved as templates, close at once. An existing product saves a
     * draft and closes. A new product with an empty name closes; one with a name asks first.
     */
    private fun saveProductData() {
        if (actionType == "prodTemp" || isSaveTemp) {
            ActivityManager.finishActivity(this)
        } else {
            val productName = productNameCt!!.edittext
            if (!TextUtils.isEmpty(productId)) {
                submitProduct("1")
                ActivityManager.finishActivity(this)
            } else {
                if (TextUtils.isEmpty(productName)) {
                    ActivityManager.finishActivity(this)
                } else {
                    showConfirmDialogFuc(
                            message = "是否需要暂存当前数据," +
                            "保存成功之后可以在产品待提交编辑查看",
                            submitFuc = {
                                if (TextUtils.isEmpty(productName) || productName.length >= 20) {
                                    ToastUtils.s(instance, "请先输入产品名字")
                                } else {
                                    submitProduct("1")
                                    ActivityManager.finishActivity(this@ProductAddActivity)
                                }
                            }
                    ) { finish() }
                }
            }
        }
    }

    /**
     * Hides the keyboard, then routes by view id: draft, exit with save, full submit, template
     * name dialog, or introduction template dialog when the introduction is not empty.
     */
    override fun onClick(v: View?) {
        hideKeyboard()
        val id = v?.id
        if (id == R.id.product_stage_tv) { //暂存
            submitProduct("1")
        } else if (id == R.id.left_img || id == R.id.header_back_rl) { //退出
            saveProductData()
        } else if (id == R.id.submit_action) { //提交
            submitProduct("2")
        } else if (id == R.id.product_template_tv) { //调用产品模板
            dialogTagShow("2")
        } else if (id == R.id.save_product_intro_tv) { //保存产品简介
            if (TextUtils.isEmpty(productIntroductionEt!!.text.toString())) {
                Toast.makeText(this, resources.getString(R.string.intro_no_empty), Toast.LENGTH_LONG).show()
            } else {
                dialogTagShow("1") //是否需要保存当前简介
            }
        }
    }
}
