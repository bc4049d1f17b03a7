package com.rennotia.jszt.activity.product

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.rennotia.jszt.R
import com.rennotia.jszt.R.ViewIds
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.util.SoftKeyboardUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.viewmodel.file.UploadFileViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import notL.widgets.library.tagview.TagView

/**
 * Form screen for adding a product. It holds the input fields, tag views, media lists and the two
 * view models bound in initView.
 */
class ProductAddActivity : BaseActivity(), View.OnTouchListener {

    /**
     *  产品名称
     */
    private lateinit var productNameCt: CustomEditText

    /**
     *  产品介绍
     */
    private lateinit var productIntroductionEt: EditText
    private lateinit var productIntroductionCt: CustomEditText

    /**
     *  产品关系
     */
    private lateinit var productRelationEt: CustomEditText

    /**
     * 所属企业
     */
    private lateinit var productEnterpriseEt: CustomEditText

    /**
     * 产品工艺
     */
    private lateinit var productProcessEt: EditText
    private lateinit var productTechniqueCt: CustomEditText

    /**
     * 产品材料
     */
    private lateinit var productMaterialEt: EditText
    private lateinit var productMaterialCt: CustomEditText

    private lateinit var productInspectionCt: CustomEditText

    /**
     * 纹理
     */
    private lateinit var productTextureEt: EditText

    /**
     * 产品尺寸
     */
    private lateinit var productSizeEt: EditText
    private lateinit var sizeView: LinearLayout
    private lateinit var sizeR: EditText
    private lateinit var sizeY: EditText
    private lateinit var sizeZ: EditText
    private lateinit var sizeBr: EditText

    /**
     * 产品标签
     */
    private lateinit var productTagEt: EditText
    private lateinit var productTagCt: CustomEditText

    private lateinit var productTagView: TagView

    /**
     *  艺术品标签
     */
    private lateinit var artistTagView: TagView

    /**
     * 产品分类
     */
    internal lateinit var productTypeCt: CustomEditText

    /**
     * 提交
     */
    private lateinit var submitAction: TextView

    /**
     * 产品介绍提示
     */
    private lateinit var introSizeTv: TextView

    /**
     * 生产批次
     */
    private lateinit var productBatchCt: CustomEditText

    /**
     * 溯源码
     */
    private lateinit var traceCodeCt: CustomEditText

    private lateinit var scrollView: NestedScrollView

    /**
     * 产品阶段
     */
    private lateinit var productStageTv: TextView

    /**
     * 产品模板
     */
    private lateinit var productTemplateTv: TextView

    private lateinit var processCt: CustomEditText

    /**
     * 提示
     */
    private lateinit var hintTv: TextView

    /**
     * 专利证书
     */
    private lateinit var patentCt: CustomEditText

    /**
     * 版权证书
     */
    private lateinit var copyrightCt: CustomEditText
    /**
     * Nullable rather than lateinit; it stays null until initView assigns it, so callers go
     * through a safe call.
     */
    private var loading: LoadingDialog? = null
    private lateinit var fileViewModel: UploadFileViewModel
    private lateinit var enterpriseViewModel: EnterpriseViewModel

    /**
     * 自定义尺寸单位
     */
    private lateinit var customSizeTv: TextView
    private lateinit var processSizeTv: TextView

    private lateinit var productTraceAuthEt: CustomEditText

    private lateinit var saveProducIntroTv: TextView

    /**
     * 封面图片 RV
     */
    private lateinit var productImgRv: RecyclerView

    /**
     * 图片详情 RV
     */
    private lateinit var productImgDetialRv: RecyclerView

    /**
     * GIF图详情 RV
     */
    private lateinit var productGifDetialRv: RecyclerView

    /**
     * 产品视频 RV
     */
    private lateinit var videoRv: RecyclerView

    /**
     * Every lateinit view field is bound here. Reading one before initView has run throws
     * UninitializedPropertyAccessException. findViewById results are assigned to non-null fields,
     * so an id absent from the layout fails at once here with a null check rather than later at
     * first use.
     */
    override fun initView() {
        // When getTitleTv() yields null, the safe call leaves the title unset instead of throwing.
        getTitleTv()?.text = resources.getString(R.string.product_add_title)
        productNameCt = findViewById(ViewIds.product_name_et)
        productIntroductionEt = findViewById(ViewIds.product_introduction_et)
        productIntroductionCt = findViewById(ViewIds.product_introduction_ct)
        productRelationEt = findViewById(ViewIds.product_relation_et)
        productEnterpriseEt = findViewById(ViewIds.product_enterprise_et)
        productMaterialEt = findViewById(ViewIds.product_material_et)
        productTechniqueCt = findViewById(ViewIds.product_technique_ct)
        productSizeEt = findViewById(ViewIds.product_size_et)
        productTagEt = findViewById(ViewIds.product_tag_et)
        productTagCt = findViewById(ViewIds.product_tag_ct)
        productTypeCt = findViewById(ViewIds.product_type_et)
        submitAction = findViewById(ViewIds.submit_action)
        introSizeTv = findViewById(ViewIds.product_intro_size_tv)
        scrollView = findViewById(ViewIds.id_scroll_view)
        traceCodeCt = findViewById(ViewIds.trace_code_ct)
        productBatchCt = findViewById(ViewIds.product_batch_ct)
        sizeView = findViewById(ViewIds.size_lv)
        productStageTv = findViewById(ViewIds.product_stage_tv)
        productTemplateTv = findViewById(ViewIds.product_template_tv)
        processCt = findViewById(ViewIds.process_ct)
        hintTv = findViewById(ViewIds.id_hint_tv)
        patentCt = findViewById(ViewIds.patent_ct)
        copyrightCt = findViewById(ViewIds.copyright_ct)
        productTagView = findViewById(ViewIds.product_tagview)
        // Must come after scrollView is bound above. Moving it earlier would read an uninitialized
        // lateinit property and throw.
        SoftKeyboardUtil.init(this, scrollView)

        sizeR = findViewById(ViewIds.size_r)
        sizeY = findViewById(ViewIds.size_y)
        sizeZ = findViewById(ViewIds.size_z)
        sizeBr = findViewById(ViewIds.size_br)
        customSizeTv = findViewById(ViewIds.custom_size_tv)
        processSizeTv = findViewById(ViewIds.process_size_tv)
        productProcessEt = findViewById(ViewIds.product_process_et)
        productTraceAuthEt = findViewById(ViewIds.product_trace_auth)
        productTextureEt = findViewById(ViewIds.product_texture_et)
        saveProducIntroTv = findViewById(ViewIds.save_product_intro_tv)
        productImgRv = findViewById(ViewIds.id_product_img_recyclerView)
        productImgDetialRv = findViewById(ViewIds.id_product_detail_img_recyclerView)
        productGifDetialRv = findViewById(ViewIds.id_product_detail_gif_recyclerView)
        videoRv = findViewById(ViewIds.video_recyclerView)
        productMaterialCt = findViewById(ViewIds.product_material_ct)
        productInspectionCt = findViewById(ViewIds.product_inspection_ct)
        artistTagView = findViewById(ViewIds.artist_tag_view)

        // create() builds a fresh instance each time and does not place it in this activity's
        // ViewModelStore, so it is not kept across a configuration change and the activity never
        // clears it. Each call to initView replaces both view models.
        fileViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(UploadFileViewModel::class.java)
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(EnterpriseViewModel::class.java)

        // Built with this activity as its context, so the dialog belongs to this window and must
        // not be shown after the activity is gone.
        loading = LoadingDialog(this)
    }
}
