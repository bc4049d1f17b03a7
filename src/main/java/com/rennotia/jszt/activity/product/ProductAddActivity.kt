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

/**
 * Screen for adding a product. It holds the form views, the chosen category levels, tags,
 * certificates and the media lists for upload.
 */
class ProductAddActivity : BaseActivity(), View.OnTouchListener {

    private var sizeZ: EditText? = null
    private var sizeY: EditText? = null
    private var sizeR: EditText? = null
    private var sizeBr: EditText? = null
    private var productEnterpriseEt: CustomEditText? = null
    private var productTraceAuthEt: CustomEditText? = null
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException. The same holds for every lateinit view below.
     */
    internal lateinit var productTypeCt: CustomEditText
    private var productTagCt: CustomEditText? = null
    private var productTechniqueCt: CustomEditText? = null
    private var productIntroductionCt: CustomEditText? = null
    // 其它
    private var customSizeTv: TextView? = null
    private var fileViewModel: UploadFileViewModel? = null

    private lateinit var sizeView: LinearLayout

    private var batchCodeEt: XEditText? = null  // 送样批次号码
    private lateinit var batchNameEt: XEditText
    private lateinit var batchNumEt: XEditText
    private lateinit var expectedNumEt: XEditText
    private var productTextureEt: EditText? = null
    private var productProcessEt: EditText? = null
    private var productMaterialEt: EditText? = null
    private lateinit var productSizeEt: EditText
    private var processCt: CustomEditText? = null
    private var productMaterialCt: CustomEditText? = null
    private var processSizeTv: TextView? = null
    private lateinit var introSizeTv: TextView
    private var productStageTv: TextView? = null
    private var productTemplateTv: TextView? = null
    private var mProductTagInfo: ProductTagInfo? = null
    private lateinit var materialRecordsEt: XEditText
    private lateinit var executionRecordEt: XEditText
    private lateinit var hintTv: TextView
    private lateinit var productNameCt: CustomEditText
    private lateinit var productBatchCt: CustomEditText
    private var productRelationEt: CustomEditText? = null
    private var productInspectionCt: CustomEditText? = null
    private var traceCodeCt: CustomEditText? = null
    private var patentCt: CustomEditText? = null
    private var copyrightCt: CustomEditText? = null
    private var mProcessInfo: ProcessInfo?= null
    private var traceAuth: EnterpriseInfo? = null
    private var materialInfo: EnterpriseInfo? = null
    private var enterpriseInfo: EnterpriseInfo? = null
    private var submitAction: TextView? = null  // 提交按钮
    private var actionType: String? = null
    private var scrollView: NestedScrollView? = null
    private var inspectionInfo: InspectionInfo? = null      // 检验报告
    private var traceCodeInfo: TraceCodeInfo? = null        // 溯源码
    private var patentInfo: PatentInfo? = null              // 专利证书
    private var copyrightInfo: PatentInfo? = null           // 版权证书
    // 当前选择的图片类别
    private var selected = 0
    private lateinit var productIntroductionEt: EditText
    private var productImgRv: RecyclerView? = null
    private var imgAdapter: GridImageAdapter? = null
    /**
     * GIF and video pickers allow one item each, while main and detail images share the larger cap
     * of five.
     */
    private val maxSelectNum = 1
    private var productId = ""
    internal var productType = ""
    private var productTagIntro = ""
    private var saveProducIntroTv: TextView? = null    // 保存产品简介
    private var productImgDetialRv: RecyclerView? = null
    private var productGifDetialRv: RecyclerView? = null
    private var imgDetailAdapter: GridImageAdapter? = null
    private val maxSelectNum2 = 5
    private var imgList: ArrayList<LocalMedia> = ArrayList()
    private var imgDetailList: ArrayList<LocalMedia> = ArrayList()
    private var gifList: ArrayList<LocalMedia> = ArrayList()
    private var gifadapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null
    private var videoList: ArrayList<LocalMedia> = ArrayList()
    /**
     * These lists hold the already-uploaded files. The pickers size their remaining allowance from
     * the image lists.
     */
    private var videoZList: ArrayList<FileUploadInfo> = ArrayList()
    private var imgZList: ArrayList<FileUploadInfo> = ArrayList()
    private var imgZDetailList: ArrayList<FileUploadInfo> = ArrayList()
    private var gifZAddr: ArrayList<FileUploadInfo> = ArrayList()
    private var videoRv: RecyclerView? = null
    /**
     * These are the chosen first, second and third category levels, taken from the options lists
     * below.
     */
    internal var mProductTypeInfo1: ProductTypeInfo? = null
    internal var mProductTypeInfo2: ProductTypeInfo? = null
    internal var mProductTypeInfo3: ProductTypeInfo? = null
    internal var productTypeInfos: ArrayList<ProductTypeInfo> = arrayListOf()  // 产品分类
    private var relationInfos: ArrayList<RelationInfo> = ArrayList()  // 管理对象
    private var mBatchesInfo = BatchesInfo()            //  批次实体
    private var mProductInfo = ProductInfo()
    private var aristTags:ArrayList<String> = ArrayList()    // 保存的标签
    private var artistTagView: TagView? = null          // 展示标签
    private var productTagView: TagView? = null
    /**
     * The lists are nested by level. options2Items[i] is meant to hold the children of
     * options1Items[i], and options3Items[i][j] the children of options2Items[i][j], so the lists
     * must be rebuilt together to keep indexes aligned.
     */
    internal var options1Items: List<ProductTypeInfo> = ArrayList()
    internal var options2Items: List<ArrayList<ProductTypeInfo>> = ArrayList()
    internal var options3Items: List<ArrayList<ArrayList<ProductTypeInfo>>> = ArrayList()
    private var productTagEt: EditText? = null
    private var isEnable: Boolean = false
    private var tagList: ProductTagInfo.TagTypeInfo = ProductTagInfo.TagTypeInfo() // 产品类型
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

    private var enterpriseViewModel: EnterpriseViewModel? = null
    // 图片
    private val SELECT_MAIN_IMG = 1
    /**
     * These picker categories reuse the values 1 to 4 that the request codes above also use. A
     * value held in selected must only be compared with these constants, never with a request
     * code.
     */
    private val SELECT_DETAIL_IMG = 2
    private val SELECT_GIF_IMG = 3
    private val SELECT_VIDEO = 4
    private lateinit var loading: LoadingDialog


    /**
     * These are fields, so text appended to them survives between uses unless they are cleared
     * first.
     */
    private val customTag = StringBuilder()
    private val productTypeTag = StringBuilder()
    private val productMaterialTag = StringBuilder()
    private val productProcessTag = StringBuilder()
    private var isSaveTemp:Boolean = false  // 是否保存为样板

    // 主图：可裁剪，数量受剩余名额限制
    private val onAddPicClickListener1 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            // The category is recorded before the picker opens, so the later result can be matched
            // to the main-image list.
            selected = SELECT_MAIN_IMG
            // The allowance is the cap minus uploads. With 5 allowed and 2 uploaded, the picker
            // may add 3. Once 5 are uploaded, the count passed is 0.
            startPictureSelector(true, false, maxSelectNum2 - imgZList.size, PictureMimeType.ofImage())
        }
    }

    // 详情图：可裁剪，数量受剩余名额限制
    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = SELECT_DETAIL_IMG
            // The detail images have their own cap of five, counted separately from the main
            // images.
            startPictureSelector(true, false, maxSelectNum2 - imgZDetailList.size, PictureMimeType.ofImage())
        }
    }

    // 动图：单张 GIF
    private val onAddPicClickListener3 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = SELECT_GIF_IMG
            // The fixed count of one applies however many GIFs were uploaded before.
            startPictureSelector(false, true, maxSelectNum, PictureMimeType.ofImage())
        }
    }

    // 视频：单个
    private val onAddPicClickListener4 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = SELECT_VIDEO
            startPictureSelector(false, false, maxSelectNum, PictureMimeType.ofVideo())
        }
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_add_product
    }

    /**
     * This only delegates. getIntent() keeps returning the launching intent because setIntent is
     * not called.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

}
