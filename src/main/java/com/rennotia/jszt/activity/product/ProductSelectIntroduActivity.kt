/*
 * Lets the user pick a product tag and returns it to the caller as the "productTag" result extra.
 * Tags come through EnterpriseViewModel LiveData from three kinds of source: hot and history grids
 * loaded once at start, a name search whose results open in a popup grid, and three cascading
 * wheels where each pick requests the next level. Every source passes its chosen tag to
 * initViewData, which stores it as selectProductTag and fills the image banner and the
 * description. Each wheel response is routed by the tagMart value captured when its request was
 * made. The submit button sends the chosen tag id to the server, then finishes with the tag as the
 * result.
 */
package com.rennotia.jszt.activity.product

import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.SingleGridDataAdapter
import com.rennotia.jszt.adapter.TagInfoWheelAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.ProductTagInfosModel
import com.rennotia.jszt.model.ImageInfo
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.util.UImageLoader
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.ZtImageLoader
import com.rennotia.jszt.widget.common.FullyGridLayoutManager
import com.rennotia.jszt.widget.common.RecyclerItemDecoration

import java.io.Serializable
import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.advancedtextview.SelectableTextView
import notL.widgets.library.banner.Banner
import notL.widgets.library.banner.listener.OnBannerListener
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.imagepicker.utils.Utils
import notL.widgets.library.previewlibrary.GPreviewBuilder
import notL.widgets.library.previewlibrary.ZoomMediaLoader
import notL.widgets.library.refreshlayout.utils.LogUtil

/**
 * Registers itself as the click listener for the back, search and submit views, so all three
 * clicks arrive in onClick below.
 */
class ProductSelectIntroduActivity : BaseActivity() {

    //搜索列表
    private lateinit var productHistoryTagRv: RecyclerView  //历史
    private lateinit var productHotTagRv: RecyclerView      //热搜

    private var historyAdapter: SingleGridDataAdapter? = null  //历史
    private var hotAdapter: SingleGridDataAdapter? = null      //热搜

    //分类
    private lateinit var productCategoryRv1: WheelView    //一级
    private lateinit var productCategoryRv2: WheelView    //二级
    private lateinit var productCategoryRv3: WheelView    //三级
    //图片轮播
    private lateinit var banner: Banner
    /**
     * bannerImages, bannerTitles and previewImages are parallel lists that initViewData rebuilds
     * together, one entry per image of the selected tag, so banner position n matches preview
     * index n.
     */
    private var bannerImages = ArrayList<String>()
    private var bannerTitles = ArrayList<String>()
    private lateinit var introductionTv: SelectableTextView //介绍
    //选中标签
    private lateinit var submitAction: TextView //提交

    /**
     * Handed to the full-screen preview on banner click; setRect overwrites each entry's bounds
     * just before that.
     */
    private var previewImages = ArrayList<ImageInfo>()
    //--------标签相关
    // 名字列表
    private var productNameTagInfos = ArrayList<ProductTagInfo>()
    /**
     * Unlike productNameTagInfos, which each search replaces, these two are filled by appending
     * from the single hot/history request made in initView.
     */
    private var productHotTagInfos = ArrayList<ProductTagInfo>()
    private var productHistoryTagInfos = ArrayList<ProductTagInfo>()
    //一级标签
    private var productFirstTagInfos = ArrayList<ProductTagInfo>()
    //二级标签
    private var productSecondTagInfos = ArrayList<ProductTagInfo>()
    //三级标签
    private var productThirdTagInfos = ArrayList<ProductTagInfo>()

    /**
     * Holds the last tag passed to initViewData and is the tag returned on submit. Until a tag is
     * picked it is an empty ProductTagInfo, and if its id is null the add request sends "0".
     */
    private var selectProductTag = ProductTagInfo()
    /**
     * The firstType of the latest first-wheel pick. The second wheel reuses it as the first
     * argument when requesting third-level tags, and "-2" is used when the picked tag has no
     * firstType.
     */
    private var firstType = "-1"

    /**
     * Tells the shared getProductChildTags callback which wheel a response fills. 1 fills the
     * first wheel and clears the other two, 2 fills the second and clears the third, and 3 fills
     * only the third. It is read when the request is made, so it must be set before the request
     * is made.
     */
    private var tagMart = 1

    //Popwindow
    private var mPopupWindow: PopupWindow? = null

    private lateinit var backBtn : RelativeLayout
    private lateinit var commonSearchEt : EditText
    private lateinit var rightSearchRt : RelativeLayout


    //适配器
    private var nameAdapter: SingleGridDataAdapter? = null
    private var loading : LoadingDialog? = null


    //产品信息VM
    private var enterpriseViewModel : EnterpriseViewModel? = null
    /**
     * Sent as a string to the hot/history request.
     */
    private var limitNum = 4

    override fun setLayoutId(): Int {
        return R.layout.activity_product_introdu_m
    }

    override fun initData() {

    }

    override fun initView() {

        backBtn = findViewById(R.id.back_btn_1)
        commonSearchEt = findViewById(R.id.common_search_et)
        rightSearchRt = findViewById(R.id.right_search_rl)
        productHistoryTagRv = findViewById(R.id.product_history_tag_rv)
        productHotTagRv = findViewById(R.id.product_hot_tag_rv)
        productCategoryRv1 = findViewById(R.id.product_category_rv1)
        productCategoryRv2 = findViewById(R.id.product_category_rv2)
        productCategoryRv3 = findViewById(R.id.product_category_rv3)
        submitAction = findViewById(R.id.submit_action)

        banner = findViewById(R.id.banner)
        introductionTv = findViewById(R.id.introduction_tv)
        banner.isAutoPlay(true)

        backBtn.setOnClickListener(this)
        rightSearchRt.setOnClickListener(this)
        submitAction.setOnClickListener(this)

        // The preview image loader is registered here, before any banner click can open
        // GPreviewBuilder.
        ZoomMediaLoader.getInstance().init(ZtImageLoader());
        loading = LoadingDialog(this)
        // The view model must exist before the requests below run. Every request method reaches it
        // through ?., so without it they would do nothing and show no error.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(
            EnterpriseViewModel::class.java)
        initAdapter()
        getProducHotAndHistoryTags()

        // tagMart still has its initial value 1, so this response fills the first wheel and clears
        // the other two.
        getProductChildTags("-1","0")

    }

    /** 显示pop*/
    private fun setPopWindow() {
        // 利用layoutInflater获得View
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.pop_recycle_view, null)
        val recyclerView: RecyclerView = view.findViewById(R.id.id_recyclerview)
        // The popup is as wide as the window and half as tall. The true flag makes it focusable,
        // and it is placed 5 px right of and 5 px below the search field.
        mPopupWindow = PopupWindow(view, DpUtils.getWindowWidth(this),
            DpUtils.getWindowHeight(this)/2, true)
        mPopupWindow?.showAsDropDown(commonSearchEt, 5, 5)
        mPopupWindow?.setOutsideTouchable(true)
        mPopupWindow?.isFocusable = true

        recyclerView.addItemDecoration(
            RecyclerItemDecoration(
                Utils.dip2px(
                    this,
                    15f
                ), 4)
        )
        //设置列数为4
        val tagNameGridLayoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        // A new adapter is built on every search because each search swaps the productNameTagInfos
        // list for a new one.
        nameAdapter = SingleGridDataAdapter(this, productNameTagInfos)
        nameAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A bounds check against the current list, so a stale position is ignored instead
                // of throwing.
                if (position >= 0 && position < productNameTagInfos.size) {
                    val tagInfo = productNameTagInfos[position]
                    initViewData(tagInfo)
                    if (mPopupWindow != null){
                        mPopupWindow?.dismiss()
                    }

                }
            }
        })
        recyclerView.layoutManager = tagNameGridLayoutManager
        recyclerView.adapter = nameAdapter
    }

    /** 记录预览图片的位置*/
    private fun setRect(view: View) {
        // Every preview image gets the same rectangle: the global visible bounds of the banner
        // view that was clicked.
        previewImages.forEach{
            val bounds = Rect()
            view.getGlobalVisibleRect(bounds)
            it.bounds = bounds
        }
    }


    /**
     * Sets up the two tag grids, the three wheels, the search action and the banner click. All
     * listeners are attached here, before any response can arrive.
     */
    private fun initAdapter(){
        productHistoryTagRv.addItemDecoration(
            RecyclerItemDecoration(
                Utils.dip2px(
                    this,
                    8f
                ), 4
            )
        )
        //设置列数为4
        val historyGridLayoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        historyAdapter = SingleGridDataAdapter(this,productHistoryTagInfos)
        historyAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position >= 0 && position < productHistoryTagInfos.size) {
                    val tagInfo = productHistoryTagInfos[position]
                    initViewData(tagInfo)
                }
            }
        })
        productHistoryTagRv.layoutManager = historyGridLayoutManager
        productHistoryTagRv.adapter = historyAdapter

        productHotTagRv.addItemDecoration(
            RecyclerItemDecoration(
                Utils.dip2px(
                    this,
                    15f
                ), 4
            )
        )
        //设置列数为4
        val hotGridLayoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        hotAdapter = SingleGridDataAdapter(this,productHotTagInfos)
        hotAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
            }
        })
        productHotTagRv.layoutManager = hotGridLayoutManager
        productHotTagRv.adapter = hotAdapter


        //标签功能
        //标签类型
        setWheelView(productCategoryRv1)
        // A blank placeholder, so the wheel has one item until the first response replaces both
        // the list and the adapter.
        productFirstTagInfos.add(ProductTagInfo("",""))
        productCategoryRv1.adapter = TagInfoWheelAdapter(productFirstTagInfos)
        productCategoryRv1.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                if (index >= 0 && index < productFirstTagInfos.size) {
                    // tagMart must be set before getProductChildTags, because that call captures
                    // it. With 2, the response fills the second wheel and clears the third.
                    tagMart = 2
                    val type = productFirstTagInfos[index].firstType
                    // A picked tag with a null firstType sends the request as ("-2", "0").
                    getProductChildTags(type?:"-2","0")
                    initViewData(productFirstTagInfos[index])
                    // Saved for the second wheel's requests, which do not read the first wheel's
                    // list.
                    firstType = productFirstTagInfos[index].firstType?:"-2"
                }
            }
        })
        setWheelView(productCategoryRv2)
        productSecondTagInfos.add(ProductTagInfo("",""))
        productCategoryRv2.adapter = TagInfoWheelAdapter(productSecondTagInfos)
        productCategoryRv2.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                if (index >= 0 && index < productSecondTagInfos.size) {
                    tagMart = 3
                    val type = productSecondTagInfos[index].secondType
                    // Pairs the saved first-level type with this tag's secondType. For example, if
                    // firstType is "-2" and secondType is null, the request is ("-2", "-2").
                    getProductChildTags(firstType,type?:"-2")
                    initViewData(productSecondTagInfos[index])
                }
            }
        })
        setWheelView(productCategoryRv3)
        productThirdTagInfos.add(ProductTagInfo("",""))
        productCategoryRv3.adapter = TagInfoWheelAdapter(productThirdTagInfos)
        productCategoryRv3.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                if (index >= 0 && index < productThirdTagInfos.size) {
                    // The third wheel is the last level, so a pick only updates the banner and
                    // description and makes no request.
                    initViewData(productThirdTagInfos[index])
                }
            }
        })


        commonSearchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action starts a name search and is consumed. Other editor
                // actions return false and are handled normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    getProducTagsByName()
                    return true
                }
                return false
            }
        })

        banner.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int, view: View) {
                // The bounds must be recorded before the preview starts, because the preview is
                // built from previewImages.
                setRect(view)
                GPreviewBuilder.from(this@ProductSelectIntroduActivity)
                    .setData(previewImages)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setIsScale(true)
                    .isDisableDrag(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start()
            }
        })
    }


    override fun onStop() {
        super.onStop()
        // Stops the auto play turned on in initView while the activity is not visible.
        banner.stopAutoPlay()
    }

    /**
     * Gives all three wheels the same look: not cyclic, three visible rows, a dark red centre item
     * and silver gray outer items.
     */
    private fun setWheelView(wheelView: WheelView) {
        wheelView.setDividerColor(ContextCompat.getColor(this, R.color.white))
        wheelView.setLineSpacingMultiplier(2.5.toFloat())
        wheelView.setCyclic(false)
        wheelView.setItemsVisibleCount(3)
        wheelView.setTextSize(16f)
        wheelView.setTextColorCenter(ContextCompat.getColor(this, R.color.dark_red))
        wheelView.setTextColorOut(ContextCompat.getColor(this, R.color.silver_gray))
    }

    /** 初始化数据*/
    private fun initViewData(productTagInfo : ProductTagInfo){
        // Every tag the user picks, from any source, passes through here.
        selectProductTag = productTagInfo
        val imgList = productTagInfo.imgInfo?: ArrayList()
        bannerTitles.clear()
        bannerImages.clear()
        previewImages.clear()
        // A null imgInfo counts as an empty list, which gives the banner no images. Titles are
        // blank strings only to keep the three list sizes equal. A null imgUrl becomes "" for the
        // banner but stays null in ImageInfo.
        imgList.forEach {
            bannerTitles.add("")
            bannerImages.add(it.imgUrl?:"")
            previewImages.add(ImageInfo(it.imgUrl))
        }
        banner
            .setImages(bannerImages)
            .setImageLoader(UImageLoader())
            .setBannerTitles(bannerTitles)
            .setDelayTime(5000)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            //设置banner样式
            .setBannerStyle(3)
            .start()

        // Lets a long description scroll inside the text view.
        introductionTv.movementMethod = ScrollingMovementMethod.getInstance()
        introductionTv.text = productTagInfo.desc
    }

    /** 获取热门和历史标签*/
    private fun getProducHotAndHistoryTags(){
        // A null user id is sent as "".
        val hotAndHistoryTags : LiveData<Any>? = enterpriseViewModel?.loadProductHotAndHistoryTags(limitNum.toString(),BaseUserData.user.id?:"")
        hotAndHistoryTags?.observe(this, { it: Any? ->
            if (it is ProductTagInfosModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // Null data is treated as an empty list, so both grids just refresh with what
                    // they already hold.
                    val tagInfos : ArrayList<ProductTagInfo> = if (it.data == null) { ArrayList() } else { it.data as ArrayList<ProductTagInfo> }
                    // Tags are split by their type string. Any type other than "hot" or "history"
                    // is dropped.
                    tagInfos.forEach{ tag ->
                        if (tag.type == "hot") {
                            productHotTagInfos.add(tag)
                        } else if (tag.type == "history") {
                            productHistoryTagInfos.add(tag)
                        }
                    }
                    historyAdapter?.refresh(productHistoryTagInfos)
                    hotAdapter?.refresh(productHotTagInfos)
                } else {
                    Toast.makeText(this, it.msg ?: "", Toast.LENGTH_SHORT).show()
                }
            } else if (it is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            // Runs for every emitted value, whether success, error code or exception.
            loading?.dismiss()
        })
    }

    /** 名字搜索*/
    private fun getProducTagsByName(){
        // An empty search field stops here with a toast and makes no request.
        if (TextUtils.isEmpty(commonSearchEt.text.toString())){
            Toast.makeText(this, "输入内容不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        loading?.show()
        val nameTags : LiveData<Any>? = enterpriseViewModel?.loadProducTagsByName(commonSearchEt.text.toString(),"","")
        nameTags?.observe(this, { it: Any? ->
            if (it is ProductTagInfosModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // The list is replaced, not appended. The popup is built only when the result
                    // has items, and each search builds a new popup.
                    productNameTagInfos = it.data ?: ArrayList()
                    if (productNameTagInfos.isNotEmpty()) {
                        setPopWindow()
                    } else {
                        Toast.makeText(this, "无相关数据", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(this, it.msg ?: "", Toast.LENGTH_SHORT).show()
                }
            } else if (it is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }

            loading?.dismiss()
        })
    }

    /** 获取子标签*/
    private fun getProductChildTags(firstType : String, secondType: String){
        val mart = tagMart
        val productTags : LiveData<Any>? = enterpriseViewModel?.loadProductTags(firstType,secondType,BaseUserData.user.userId?:"")
        productTags?.observe(this, { it: Any? ->
            if (it is ProductTagInfosModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    if (mart == 1) {
                        // The adapter is recreated because the list reference changed. The wheel
                        // resets to item 0 and shows that tag, and the lower wheels are cleared so
                        // they don't show children of the previous pick.
                        productFirstTagInfos = it.data ?: ArrayList()
                        productCategoryRv1.adapter = TagInfoWheelAdapter(productFirstTagInfos)
                        productCategoryRv1.currentItem = 0
                        if (productFirstTagInfos.isNotEmpty()){
                            initViewData(productFirstTagInfos[0])
                        }
                        productSecondTagInfos.clear()
                        productCategoryRv2.adapter = TagInfoWheelAdapter(productSecondTagInfos)
                        productThirdTagInfos.clear()
                        productCategoryRv3.adapter = TagInfoWheelAdapter(productThirdTagInfos)
                    } else if (mart == 2) {
                        // Reached after a first-wheel pick sets tagMart to 2. The first child
                        // becomes the shown tag, and the third wheel is emptied until a
                        // second-wheel pick.
                        productSecondTagInfos = it.data ?: ArrayList()
                        productCategoryRv2.adapter = TagInfoWheelAdapter(productSecondTagInfos)
                        productCategoryRv2.currentItem = 0
                        if (productSecondTagInfos.isNotEmpty()) {
                            initViewData(productSecondTagInfos[0])
                        }
                        productThirdTagInfos.clear()
                        productCategoryRv3.adapter = TagInfoWheelAdapter(productThirdTagInfos)
                    } else if (mart == 3) {
                        // Reached after a second-wheel pick. The wheel resets to item 0, but no
                        // tag is shown until the user picks one.
                        productThirdTagInfos = it.data ?: ArrayList()
                        productCategoryRv3.currentItem = 0
                        productCategoryRv3.adapter = TagInfoWheelAdapter(productThirdTagInfos)
                    }
                } else {
                    var message  = it.msg
                    // A null msg falls back to the data_exception string.
                    if (message == null) { message = resources.getString(R.string.data_exception) }
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            } else if (it is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }

            loading?.dismiss()
        })

    }

    /** 添加标签*/
    private fun productAddTags(){
        // A null tag id is sent as "0". On an AnyInfoModel reply, msg is only logged and code is
        // not checked.
        val addTags : LiveData<Any>? = enterpriseViewModel?.loadProductAddTag(selectProductTag.id?:"0",BaseUserData.user.userId?:"")
        addTags?.observe(this, { it: Any? ->
            if (it is AnyInfoModel) {
                LogUtil.i("添加标签："+it.msg)
            } else if (it is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            loading?.dismiss()
        })
    }


    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.back_btn_1 -> {
                // The banner is released before the activity finishes.
                banner.releaseBanner()
                finish()
            }
            R.id.right_search_rl -> {
                // Hides the keyboard before starting the same search that the IME action triggers.
                hideInput(commonSearchEt)
                getProducTagsByName()
            }
            R.id.submit_action -> {
                // The result does not wait for the add request: setResult and finish run right
                // after the request is issued.
                productAddTags()
                val intent = Intent()
                // The cast needs ProductTagInfo to implement Serializable; otherwise it throws
                // ClassCastException.
                intent.putExtra("productTag",selectProductTag as Serializable)
                setResult(RESULT_OK,intent)
                finish()
            }
        }
    }

}
