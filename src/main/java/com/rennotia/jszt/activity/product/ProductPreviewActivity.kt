/*
 * Shows one product for preview or for audit, from a ProductInfo passed in the intent or fetched
 * by id through EnterpriseViewModel. initView must look up the views before initData reads any of
 * them. initData picks the source, and either path ends in bindProductData, which fills the view
 * widgets, the parallel URL and preview lists, and the shared flowList. A new product gets a
 * submit button that leads to the trace-code size screen. An audit request (type "0" with status
 * "0") gets pass and reject buttons; these collect an opinion and send it with submitType and
 * shInfoList, then post an AuditEvent on LiveEventBus.
 */
package com.rennotia.jszt.activity.product

import android.text.InputFilter
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.BannerImageAdapter
import com.rennotia.jszt.adapter.ProcessStepAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductInfoModel
import com.rennotia.jszt.model.AuditEvent
import com.rennotia.jszt.model.AuditInfo
import com.rennotia.jszt.model.ImageInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.ProductFlowInfo
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.util.GlideOptions
import com.rennotia.jszt.util.UImageLoader
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.FolderTextView
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.ZtImageLoader
import com.rennotia.jszt.widget.common.EditSpSymFilter
import com.rennotia.jszt.widget.common.LengthFilter
import com.zhpan.bannerview.BannerViewPager

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.ActivityManager
import notL.widgets.library.advancedtextview.SelectableTextView
import notL.widgets.library.banner.Banner
import notL.widgets.library.banner.listener.OnBannerListener
import notL.widgets.library.previewlibrary.ZoomMediaLoader
import notL.widgets.library.refreshlayout.utils.LogUtil
import notL.widgets.library.tagview.Tag
import notL.widgets.library.tagview.TagView

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

import xx.video.library.player.PlayerConfig

class ProductPreviewActivity: BaseActivity() {

    private lateinit var productIntroductionTv: FolderTextView
    private lateinit var productNameTv: TextView
    private lateinit var artistIntroductionTv: FolderTextView
    private lateinit var productImgBanner: Banner
    private lateinit var flowRecycler: RecyclerView
    private lateinit var submitAction: TextView
    private lateinit var authorLbltv: TextView
    private lateinit var checkoutLblTv: TextView
    private lateinit var videoThumIv: ImageView
    private lateinit var gifIv: ImageView
    private lateinit var gifTv: TextView
    private lateinit var videoRl: RelativeLayout
    private lateinit var playIv: ImageView
    private lateinit var videoTv: TextView
    private lateinit var tagView: TagView
    private lateinit var detailView: LinearLayout
    private lateinit var lineView: View
    private lateinit var lineView1: View
    private lateinit var lineView2: View
    private lateinit var lineView3: View
    private lateinit var lineView4: View
    private lateinit var lineView5: View
    private lateinit var flowMoreTv: TextView
    private lateinit var auditBackTv: TextView
    private lateinit var auditPassTv: TextView
    /**
     * Set to true after a successful audit submission in submitAuditApply.
     */
    private var flag: Boolean = false
    private lateinit var rootView: FrameLayout
    private lateinit var sizeLl: LinearLayout
    private lateinit var materialLl: LinearLayout
    private lateinit var processLl: LinearLayout
    private lateinit var batchLl: LinearLayout
    private lateinit var numLl: LinearLayout
    private lateinit var relationLl: LinearLayout
    private lateinit var traceLl: LinearLayout
    private lateinit var patentTv: TextView
    private lateinit var patentBanner: BannerViewPager<String>
    private lateinit var copyrightTv: TextView
    private lateinit var copyrightBanner: BannerViewPager<String>
    private lateinit var sizeTv: TextView
    private lateinit var materialTv: TextView
    private lateinit var processTv: TextView
    private lateinit var batchTv: TextView
    private lateinit var numTv: TextView
    private lateinit var relationTv: TextView
    private lateinit var traceTv: TextView

    private lateinit var productDetailimgBanner: Banner
    private lateinit var checkoutBanner: BannerViewPager<String>

    /**
     * Each preview list is filled in the same order as its matching URL list below, so a banner
     * click position indexes the right ImageInfo.
     */
    private val previewProductImgs = ArrayList<ImageInfo>()
    private val previewProductDetailImgs = ArrayList<ImageInfo>()
    private val previewCheckoutImgs = ArrayList<ImageInfo>()
    private val previewPatentImgs = ArrayList<ImageInfo>()
    private val previewCoyeRightImgs = ArrayList<ImageInfo>()

    /**
     * URL lists handed to the banners; each stays index-aligned with its preview list above.
     */
    private val productImgs = ArrayList<String>()
    private val productDetailImgs = ArrayList<String>()
    private val checkoutImgs = ArrayList<String>()
    private val patentImgs = ArrayList<String>()
    private val copyRightImgs = ArrayList<String>()

    /**
     * Created in initView; the ?. calls below only skip work if creation never happened.
     */
    private var enterpriseViewModel: EnterpriseViewModel? = null
    /**
     * Passed by reference to ProcessStepAdapter, so onClick changes its contents in place and then
     * calls refresh; holds either the first two flow steps or all of them.
     */
    private val flowList = ArrayList<ProductFlowInfo>()
    private lateinit var loading: LoadingDialog
    private var mAdapter: ProcessStepAdapter? = null
    /**
     * True while flowList holds every flow step, false while it holds only the first two; toggled
     * by the flow_more_tv click.
     */
    private var expand = false
    /**
     * Set to "1000" for pass or "1001" for reject in onClick, before showAuditDialog opens, and
     * read by submitAuditApply.
     */
    private var submitType = ""

    /**
     * Player settings built once per activity instance; nothing in this class reads the field.
     */
    private val mPlayerConfig = PlayerConfig.Builder()
        .enableCache()
        .autoRotate()
        .addToPlayerManager()
        .savingProgress()
        .build()

    /**
     * Read from the intent on the load path; replaced by the server's returned id after a
     * successful submitProductApply.
     */
    private var productId = ""
    /**
     * Starts as an empty ProductInfo and is replaced either by the intent extra or by the fetched
     * detail before bindProductData runs.
     */
    private var mProductInfo = ProductInfo()
    /**
     * Holds the single AuditInfo added in initData when type is "0"; it is sent as-is with the
     * audit decision.
     */
    private val shInfoList = ArrayList<AuditInfo>()

    override fun setLayoutId(): Int {
        return R.layout.activity_pre_product
    }

    override fun initView() {
        productIntroductionTv = findViewById(R.id.product_introduction_tv)
        productNameTv = findViewById(R.id.product_name_tv)
        artistIntroductionTv = findViewById(R.id.artist_introduction_tv)
        productImgBanner = findViewById(R.id.product_img_banner)
        flowRecycler = findViewById(R.id.flow_recycle)
        detailView = findViewById(R.id.detail_view)
        submitAction = findViewById(R.id.submit_action)
        authorLbltv = findViewById(R.id.author_lbl_tv)
        checkoutLblTv = findViewById(R.id.checkout_lbl_tv)
        videoThumIv = findViewById(R.id.id_video_iv)
        gifIv = findViewById(R.id.gif_iv)
        gifTv = findViewById(R.id.gif_tv)
        videoRl = findViewById(R.id.video_rl)
        playIv = findViewById(R.id.id_play_iv)
        videoTv = findViewById(R.id.video_tv)
        tagView = findViewById(R.id.tag_view)
        lineView = findViewById(R.id.line_view)
        lineView1= findViewById(R.id.line_view1)
        lineView2 = findViewById(R.id.line_view2)
        lineView3 = findViewById(R.id.line_view3)
        flowMoreTv = findViewById(R.id.flow_more_tv)

        auditBackTv = findViewById(R.id.audit_back_tv)
        auditPassTv = findViewById(R.id.audit_pass_tv)
        rootView = findViewById(R.id.frame_view)
        sizeLl = findViewById(R.id.size_ll)
        materialLl = findViewById(R.id.material_ll)
        processLl = findViewById(R.id.process_ll)
        batchLl = findViewById(R.id.batch_ll)
        numLl = findViewById(R.id.num_ll)
        relationLl = findViewById(R.id.relation_ll)
        traceLl = findViewById(R.id.trace_ll)
        lineView4 = findViewById(R.id.line_view4)
        patentTv = findViewById(R.id.patent_tv)
        patentBanner = findViewById(R.id.patent_banner)
        lineView5 = findViewById(R.id.line_view5)
        copyrightTv = findViewById(R.id.copyright_tv)
        copyrightBanner = findViewById(R.id.copyright_banner)
        sizeTv = findViewById(R.id.size_tv)
        materialTv = findViewById(R.id.material_tv)
        processTv = findViewById(R.id.process_tv)
        batchTv = findViewById(R.id.batch_tv)
        numTv = findViewById(R.id.num_tv)
        relationTv = findViewById(R.id.relation_tv)
        traceTv = findViewById(R.id.trace_tv)
        productDetailimgBanner = findViewById(R.id.product_detailimg_banner)
        checkoutBanner = findViewById(R.id.product_checkout_banner)

        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(
            EnterpriseViewModel::class.java)
        loading = LoadingDialog(this)

        // Tag is 1 here and becomes 2 once submitProductApply succeeds.
        submitAction.tag = 1

        // Set up here so the zoom loader is ready before any banner tap opens an image preview.
        ZoomMediaLoader.getInstance().init(ZtImageLoader())
    }

    override fun initData() {
        titleTv?.text = "产品预览"
        submitAction.text = "选择溯源码尺寸"

        // Any channel other than "newProduct", including a missing extra, takes the load-by-id
        // path; for example channel=null with productId="42" fetches product 42.
        if (intent.getStringExtra("channel") != "newProduct"){
            productId = intent.getStringExtra("productId") ?: ""

            val type = intent.getStringExtra("type")

            if(type == "0"){
                var shFlowInfo=AuditInfo()
                // Without the extra, a default AuditInfo is kept and still added to shInfoList
                // below.
                if (intent.getSerializableExtra("shFlowInfo") != null){
                    shFlowInfo = intent.getSerializableExtra("shFlowInfo") as AuditInfo
                }

                // Elvis binds tighter than ==, so this is (shStatus ?: "") == "0": a null status
                // becomes "" and hides the audit buttons.
                if (shFlowInfo.shStatus ?: "" == "0"){
                    titleTv?.text = "产品审核"

                    auditPassTv.visibility = View.VISIBLE
                    auditBackTv.visibility = View.VISIBLE
                }else{
                    auditPassTv.visibility = View.GONE
                    auditBackTv.visibility = View.GONE
                }
                shInfoList.add(shFlowInfo)
            }

            // Content stays hidden until getProductDetail succeeds and makes rootView visible; the
            // submit button stays hidden on this path for good.
            rootView.visibility = View.GONE
            submitAction.visibility = View.GONE

            getProductDetail()
        }else{
            // New-product path: the ProductInfo is taken directly from the intent; if the extra is
            // absent nothing is bound and the screen stays on the empty defaults.
            val obj = intent.getSerializableExtra("productInfo")
            if (obj != null){
                mProductInfo = obj as ProductInfo
                bindProductData()
            }
        }

        // Listeners are attached on both paths; onClick dispatches by view id.
        submitAction.setOnClickListener(this)
        playIv.setOnClickListener(this)
        auditPassTv.setOnClickListener(this)
        auditBackTv.setOnClickListener(this)
        flowMoreTv.setOnClickListener(this)
    }

    /**
     * Expects the URL, preview and flow lists to be empty, since it only appends to them; it is
     * called once, after mProductInfo holds the product.
     */
    private fun bindProductData(){
        //初始化数据
        //图片banner
        mProductInfo.imgList?.forEach {
            productImgs.add(it.imgUrl ?: "")
            previewProductImgs.add(ImageInfo(it.imgUrl ?: ""))
        }


        productNameTv.text = mProductInfo.productName ?: ""

        //tag
        if(!TextUtils.isEmpty(mProductInfo.productTag)){
            // Each "#"-separated piece becomes a selected tag, e.g. "wood#handmade" gives two
            // tags; an empty piece (from "a##b" or a leading "#") makes setTagAttrBySelect return
            // null.
            mProductInfo.productTag!!.split("#").forEach {
                tagView.addTag(setTagAttrBySelect(it, true))
            }
        }

        productIntroductionTv.text = mProductInfo.productIntro ?: ""

        // The optional attribute rows are only ever switched to visible here, each one only when
        // its value is non-empty.
        if(!TextUtils.isEmpty(mProductInfo.productSize)){
            sizeLl.visibility = View.VISIBLE
            sizeTv.text = mProductInfo.productSize
        }
        if(!TextUtils.isEmpty(mProductInfo.productMaterial)){
            materialLl.visibility = View.VISIBLE
            materialTv.text = mProductInfo.productMaterial
        }
        if(!TextUtils.isEmpty(mProductInfo.productProcess)){
            processLl.visibility = View.VISIBLE
            processTv.text = mProductInfo.productProcess
        }
        if(!TextUtils.isEmpty(mProductInfo.batchesInfo?.batchesId)){
            batchLl.visibility = View.VISIBLE
            batchTv.text = mProductInfo.batchesInfo?.batchesId
        }
        if(!TextUtils.isEmpty(mProductInfo.batchesInfo?.batchesNum)){
            numLl.visibility = View.VISIBLE
            numTv.text = mProductInfo.batchesInfo?.batchesNum
        }
        if(!TextUtils.isEmpty(mProductInfo.codeSpecification)){
            traceLl.visibility = View.VISIBLE
            traceTv.text = mProductInfo.codeSpecification
        }

        //作者信息
        if (mProductInfo.authorList.isNullOrEmpty()){
            // With no authors the label, intro text and divider are hidden; the loop below then
            // leaves both strings empty.
            authorLbltv.visibility = View.GONE
            artistIntroductionTv.visibility = View.GONE
            lineView3.visibility = View.GONE
        }
        var authorIntro = ""
        var authorName = ""
        // Intros are joined with "\n" and names with two spaces, skipping empty ones; authors
        // A("x") and B("y") give authorIntro "x\ny\n" and authorName "A  B  ".
        mProductInfo.authorList?.forEachIndexed { index, authorInfo ->
            if (!TextUtils.isEmpty(authorInfo.intro)){
                authorIntro += authorInfo.intro ?: ""
                authorIntro += "\n"
            }
            if (!TextUtils.isEmpty(authorInfo.name)){
                authorName += authorInfo.name ?: ""
                authorName += "  "
            }
        }

        // The trimmed check keeps the relation row hidden when no author has a name; the displayed
        // text keeps its trailing spaces.
        if(authorName.trim().isNotEmpty()){
            relationLl.visibility = View.VISIBLE
            relationTv.text = authorName
        }

        // Removes only the last separator, so "x\ny\n" becomes "x\ny".
        if (authorIntro.length > 1 && authorIntro.takeLast(1) == "\n"){
            authorIntro = authorIntro.dropLast(1)
        }
        artistIntroductionTv.text = authorIntro

        //作品详情
        mProductInfo.imgDetailList?.forEach {
            productDetailImgs.add(it.imgUrl ?: "")
            previewProductDetailImgs.add(ImageInfo(it.imgUrl ?: ""))
        }

        //核验结果
        if (mProductInfo.checkoutList.isNullOrEmpty()){
            checkoutLblTv.visibility = View.GONE
            checkoutBanner.visibility = View.GONE
            lineView.visibility = View.GONE
        }else{
            mProductInfo.checkoutList?.forEach {
                checkoutImgs.add(it.imgUrl ?: "")
                previewCheckoutImgs.add(ImageInfo(it.imgUrl ?: ""))
            }
        }

        //专利证书
        if (mProductInfo.patentList.isNullOrEmpty()){
            patentTv.visibility = View.GONE
            patentBanner.visibility = View.GONE
            lineView4.visibility = View.GONE
        }else{
            mProductInfo.patentList?.forEach {
                patentImgs.add(it.imgUrl ?: "")
                previewPatentImgs.add(ImageInfo(it.imgUrl ?: ""))
            }
        }

        //版权登记证书
        if (mProductInfo.copyRightList.isNullOrEmpty()){
            copyrightTv.visibility = View.GONE
            copyrightBanner.visibility = View.GONE
            lineView5.visibility = View.GONE
        }else{
            mProductInfo.copyRightList?.forEach {
                copyRightImgs.add(it.imgUrl ?: "")
                previewCoyeRightImgs.add(ImageInfo(it.imgUrl ?: ""))
            }
        }

        //流程信息
        if(mProductInfo.processInfo?.flowList.isNullOrEmpty()){
            // With no flow steps there is nothing to expand, so the toggle is hidden.
            flowMoreTv.visibility = View.GONE
        }else{
            // Only the first two steps are shown at first; e.g. 5 steps put steps 0 and 1 in
            // flowList, and flow_more_tv swaps in all 5.
            if (mProductInfo.processInfo?.flowList!!.size > 2){
                flowList.addAll(mProductInfo.processInfo?.flowList!!.subList(0,2))
            }else{
                flowList.addAll(mProductInfo.processInfo?.flowList!!)
            }
        }

        // The adapter keeps this same flowList instance, which the expand toggle in onClick clears
        // and refills.
        mAdapter = ProcessStepAdapter(this, flowList)
        mAdapter?.setActionType("detail")
        // 将recyclerView的adapter与数据绑定
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(this, R.drawable.flow_trant_divider)?.let { divider.setDrawable(it) }
        flowRecycler.addItemDecoration(divider)
        flowRecycler.layoutManager = LinearLayoutManager(this)
        flowRecycler.adapter = mAdapter


        // Both Banner widgets rotate every 5000 ms and are released in onDestroy.
        productImgBanner.setImages(productImgs).setImageLoader(UImageLoader()).setDelayTime(5000)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setBannerStyle(1).start()
        //详情图
        productDetailimgBanner.setImages(productDetailImgs).setImageLoader(UImageLoader()).setDelayTime(5000)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setBannerStyle(1).start()

        //核验结果
        setupBanner(checkoutBanner, checkoutImgs, previewCheckoutImgs)
        // Called for hidden, empty sections too, in which case create receives an empty list.
        setupBanner(patentBanner, patentImgs, previewPatentImgs)
        setupBanner(copyrightBanner, copyRightImgs, previewCoyeRightImgs)


        // Position maps straight into the preview list because both lists were filled in the same
        // loop.
        productImgBanner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int, view: View) {
                setPreviewImg(view, previewProductImgs, position)
            }

        })

        productDetailimgBanner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int, view: View) {
                setPreviewImg(view, previewProductDetailImgs, position)
            }

        })


        // let runs even when imgUrl is null; isEmpty(null) is true, so the video section stays
        // hidden. The same imgUrl is used later in onClick as the playback path.
        mProductInfo.productVideoInfo?.imgUrl.let {
            if(!TextUtils.isEmpty(it)){
                videoTv.visibility = View.VISIBLE
                videoRl.visibility = View.VISIBLE
                lineView2.visibility = View.VISIBLE
                Glide.with(this@ProductPreviewActivity).load(it).apply(GlideOptions.videoThumOption()).into(videoThumIv)
            }
        }
        // Only the first GIF is shown; the whole list is logged as JSON first.
        if (!mProductInfo.gifList.isNullOrEmpty()){
            LogUtil.logli(JSON.toJSONString(mProductInfo.gifList))
            (mProductInfo.gifList?.get(0)?.imgUrl ?: "").let {
                // The GIF views are shown even when the first entry's imgUrl is null, in which
                // case "" is loaded.
                gifTv.visibility = View.VISIBLE
                gifIv.visibility = View.VISIBLE
                lineView1.visibility = View.VISIBLE
                Glide.with(this@ProductPreviewActivity).load(it).apply(GlideOptions.videoThumOption()).into(gifIv)
            }
        }
    }


    /**
     * Forwards the list and tapped position to the inherited imagePreviewActivity; the view
     * argument is not used.
     */
    private fun setPreviewImg(view: View, imgList: ArrayList<ImageInfo>, position: Int){
        imagePreviewActivity(imgList, position)
    }

    /**
     * Sends mProductInfo and, on success, stores the returned data as productId, switches the
     * button to "continue adding", closes ProductAddActivity, posts ProductEvent("productRefresh")
     * and shows the success dialog. Every result, including failures, dismisses the loading
     * dialog.
     */
    private fun submitProductApply(){
        loading.show()

        enterpriseViewModel?.loadProductApply(mProductInfo)?.observe(this, Observer<Any> {
            if(it is AnyInfoModel){
                if(it.code == BaseHttpRequest.RequestCode.SUCCESS){
                    productId = it.data.toString()
                    submitAction.tag = 2
                    submitAction.text = "继续新增产品"
                    //退出新增产品页面
                    ActivityManager.finishActivity(ProductAddActivity::class.java)
                    LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productRefresh"))
                    val tip = resources.getString(R.string.product_suc_tip)
                    showDialog(tip)
                }else{
                    val message = it.msg ?: ""
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }else if(it is Exception){
                val discServer = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, discServer, Toast.LENGTH_SHORT).show()
            }
            loading.dismiss()
        })
    }

    /**
     * The dialog is shown first and then given its size, content and background; e.g. a 1080×2400
     * screen gives 1004×1080 px (93% × 45%). Its cancel_tv button finishes this screen, and
     * submit_tv opens ProductAddActivity and then finishes.
     */
    private fun showDialog(content: String){
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialog = builder.create()
        val inflater = LayoutInflater.from(this)
        val vi: View = inflater.inflate(R.layout.common_tip_dialog, null)
        val submitTv: TextView = vi.findViewById(R.id.cancel_tv)
        val productSubmitTv: TextView = vi.findViewById(R.id.submit_tv)
        val titleTv: TextView = vi.findViewById(R.id.title_tv)
        titleTv.text = "温馨提示"
        val productTipTv: SelectableTextView = vi.findViewById(R.id.id_text_view)
        productTipTv.text = content
        productTipTv.movementMethod = ScrollingMovementMethod.getInstance()
        // While the activity is finishing the dialog is not shown, but the window setup below
        // still runs.
        if (!isFinishing) {
            if (!dialog.isShowing){
                dialog.show()
            }
        }
        val dm = resources.displayMetrics
        val p = dialog.window?.attributes
        p?.height = (dm.heightPixels * 0.45).toInt()
        p?.width = (dm.widthPixels * 0.93).toInt()
        dialog.window?.attributes = p
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(vi)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        submitTv.setOnClickListener {
            finish()
        }

        productSubmitTv.setOnClickListener {
            startActivity<ProductAddActivity>()
            finish()
        }
    }

    /**
     * Confirmation before choosing a trace-code size: 85% × 30% of the screen (918×720 px on
     * 1080×2400). Confirming passes the current mProductInfo as the "productInfo" extra, the same
     * key initData reads.
     */
    private fun showMsgDialog(){
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        val dialog = builder.create()
        val inflater = LayoutInflater.from(this)
        val vi: View = inflater.inflate(R.layout.common_tip_dialog, null)
        val submitTv: TextView = vi.findViewById(R.id.cancel_tv)
        val productSubmitTv: TextView = vi.findViewById(R.id.submit_tv)
        val titleTv: TextView = vi.findViewById(R.id.title_tv)
        titleTv.text = "温馨提示"
        val productTipTv: SelectableTextView = vi.findViewById(R.id.id_text_view)
        productTipTv.setText(R.string.submit_product_hint)

        submitTv.text = "取消"
        productSubmitTv.text = "选择溯源码尺寸"
        productTipTv.movementMethod = ScrollingMovementMethod.getInstance()
        if (!isFinishing) {
            if (!dialog.isShowing){
                dialog.show()
            }
        }
        val dm = resources.displayMetrics
        val p = dialog.window?.attributes
        p?.height = (dm.heightPixels * 0.30).toInt()
        p?.width = (dm.widthPixels * 0.85).toInt()
        dialog.window?.attributes = p
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(vi)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        submitTv.setOnClickListener {
            dialog.dismiss()
        }

        productSubmitTv.setOnClickListener {
            dialog.dismiss()
            startActivity(intentFor<ProductTraceCodeActivity>("productInfo" to mProductInfo))
        }
    }
    /**
     * Only a SUCCESS response with non-null data binds the product and reveals rootView; a null
     * payload leaves the screen hidden and shows no message.
     */
    private fun getProductDetail(){
        loading.show()

        enterpriseViewModel?.loadProductDetail(productId)?.observe(this, Observer {

            // The LiveData emits either a ProductInfoModel or an Exception; the loading dialog is
            // dismissed after either.
            when(it){
                is ProductInfoModel -> {
                    if(it.code == BaseHttpRequest.RequestCode.SUCCESS){
                        val productInfo = it.data
                        if (productInfo != null){
                            detailView.visibility = View.VISIBLE
                            mProductInfo = productInfo
                            bindProductData()
                            rootView.visibility = View.VISIBLE
                        }
                    }else{
                        ToastUtils.show(this, it.msg ?: "")
                    }
                }
                is Exception -> {
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }

            loading.dismiss()
        })
    }

    /**
     * Uses submitType and shInfoList set earlier; on success the audit buttons are hidden so the
     * decision cannot be sent twice from this screen, and AuditEvent("productAudit") tells other
     * screens to refresh.
     */
    private fun submitAuditApply(opinion: String){
        loading.show()
        enterpriseViewModel?.loadAuditApply(opinion, submitType, shInfoList)?.observe(this, Observer<Any> {
            if(it is AnyInfoModel){
                if(it.code == BaseHttpRequest.RequestCode.SUCCESS){
                    Toast.makeText(this, "审核成功", Toast.LENGTH_SHORT).show()
                    LiveEventBus.get(AuditEvent::class.java).post(AuditEvent("productAudit"))
                    flag = true

                    auditBackTv.visibility = View.GONE
                    auditPassTv.visibility = View.GONE
                }else{
                    val message = it.msg ?: ""
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }else if(it is Exception){
                val discServer = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, discServer, Toast.LENGTH_SHORT).show()
            }
            loading.dismiss()
        })
    }


    /**
     * msg is "同意" or "拒绝" from onClick and is inserted into the prompt text; only the width is set
     * (85%), so the height comes from the layout.
     */
    private fun showAuditDialog(msg: String){
        val mBuilder = AlertDialog.Builder(this)
        val dialog = mBuilder.create()
        val inflater = LayoutInflater.from(this)
        val vi: View = inflater.inflate(R.layout.product_intro_save_view, null)
        val nameEt = vi.findViewById<EditText>(R.id.content_et)
        val cancleTv: TextView = vi.findViewById(R.id.cancel_tv)
        val saveTv: TextView = vi.findViewById(R.id.save_tv)
        val titleTv: TextView = vi.findViewById(R.id.title_tv)
        val msgTv: TextView = vi.findViewById(R.id.msg_tv)
        titleTv.text = "审核意见"

        // Both input filters apply to every edit of the opinion field.
        nameEt.filters = arrayOf<InputFilter>(EditSpSymFilter(instance), LengthFilter(instance, 10))


        if (!isFinishing) {
            if (!dialog.isShowing){
                dialog.show()
            }
        }
        nameEt.hint = "在此输入您的意见或建议..."
        msgTv.text = "您已" + msg + "该产品通过审核，请填写您的意见"
        msgTv.visibility = View.VISIBLE
        val dm = resources.displayMetrics
        val p = dialog.window?.attributes
        p?.width = (dm.widthPixels * 0.85).toInt()

        dialog.window?.attributes = p
        dialog.window?.setContentView(vi)
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        cancleTv.setOnClickListener {
            hideInput(nameEt)
            dialog.dismiss()
        }

        saveTv.setOnClickListener {
            dialog.dismiss()
            // The dialog is already dismissed, so an empty opinion only shows a toast and the user
            // must open the dialog again.
            if (!TextUtils.isEmpty(nameEt.text.toString())){
                submitAuditApply(nameEt.text.toString())
            }else{
                Toast.makeText(this, "请输入审核意见", Toast.LENGTH_LONG).show()
            }

        }
    }

    /**
     * Returns null for empty text; otherwise a non-deletable tag at 12 sp with normal and pressed
     * colours and backgrounds.
     */
    private fun setTagAttrBySelect(text:String, isSelect: Boolean = false): Tag? {
        if (text.isNotEmpty()){
            val tagSelect = Tag(text)
            tagSelect.isDeletable = false
            tagSelect.isSelect = isSelect
            tagSelect.tagTextColor = ContextCompat.getColor(this, R.color.dark_red)
            tagSelect.tagTextPressColor = ContextCompat.getColor(this, R.color.white)
            tagSelect.background = ContextCompat.getDrawable(this, R.drawable.tag_normal_bg)
            tagSelect.backgroundPress = ContextCompat.getDrawable(this, R.drawable.tag_press_bg)
            tagSelect.tagTextSize = 12.0f

            return tagSelect
        }
        return null
    }

    /**
     * Only the two Banner widgets need explicit release; the BannerViewPagers get the activity
     * lifecycle in setupBanner.
     */
    override fun onDestroy() {
        super.onDestroy()
        productImgBanner.releaseBanner()
        productDetailimgBanner.releaseBanner()
    }

    /**
     * Configures one certificate-style pager and wires taps to preview the matching entry of
     * preList. Autoplay and looping are turned off after create, so the 5000 ms interval has no
     * effect while autoplay stays off.
     */
    private fun setupBanner(viewPager: BannerViewPager<String>, imgList: ArrayList<String>,
        preList: ArrayList<ImageInfo>) {
        viewPager.setLifecycleRegistry(lifecycle)
        viewPager.setAdapter(BannerImageAdapter(instance))

        viewPager.setIndicatorSlideMode(4)
        viewPager.setIndicatorSliderColor(ContextCompat.getColor(
            instance,
            R.color.white
        ), ContextCompat.getColor(
            instance,
            R.color.silver_gray
        ))
        viewPager.setIndicatorSliderRadius(
            viewPager.resources.getDimensionPixelOffset(R.dimen.dp_4),
            viewPager.resources.getDimensionPixelOffset(R.dimen.dp_5)
        )
        viewPager.setOnPageClickListener { view, position ->
            setPreviewImg(view, preList, position)
        }
        viewPager.setInterval(5000)
        viewPager.setPageMargin(viewPager.resources.getDimensionPixelOffset(R.dimen.dp_15))
        viewPager.setScrollDuration(800)
        viewPager.setRevealWidth(
            viewPager.resources.getDimensionPixelOffset(R.dimen.dp_100),
            viewPager.resources.getDimensionPixelOffset(R.dimen.dp_100)
        )
        viewPager.setPageStyle(4)
        viewPager.setIndicatorVisibility(View.GONE)
        // The start page is requested before create as size / 2 + 1, e.g. 4 images give index 3.
        viewPager.setCurrentItem(imgList.size / 2 + 1, false)
        viewPager.create(imgList)
        viewPager.setCanLoop(false)
        viewPager.setAutoPlay(false)
    }

    /**
     * hideKeyboard runs before every click is handled, and submitType is set before the audit
     * dialog opens because submitAuditApply reads it later.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        hideKeyboard()
        when (v?.id) {
            R.id.submit_action ->{
                showMsgDialog()
            }

            R.id.audit_pass_tv ->{
                submitType = "1000"
                showAuditDialog("同意")
            }

            R.id.audit_back_tv ->{
                submitType = "1001"
                showAuditDialog("拒绝")
            }
            R.id.id_play_iv -> {
                // Plays the same imgUrl that bindProductData used for the thumbnail; a null URL is
                // passed on as "".
                val videoPath =  mProductInfo.productVideoInfo?.imgUrl ?: ""
                externalPictureVideo(videoPath)

            }

            R.id.flow_more_tv -> {
                // Returns early when there are no flow steps, so the !! below cannot hit null.
                if(mProductInfo.processInfo?.flowList.isNullOrEmpty()){
                    return
                }
                // Collapsed → expand to every step and show "收起"; expanded → back to the first two
                // and "查看全部". The list is refilled in place before the adapter refresh.
                if (!expand){
                    flowList.clear()
                    flowList.addAll(mProductInfo.processInfo?.flowList!!)
                    flowMoreTv.text = "收起"
                    expand = true
                }else{
                    flowMoreTv.text  = "查看全部"
                    flowList.clear()
                    flowList.addAll(mProductInfo.processInfo?.flowList!!.take(2))
                    expand = false
                }
                mAdapter?.refresh(flowList)
            }
        }
    }
}
