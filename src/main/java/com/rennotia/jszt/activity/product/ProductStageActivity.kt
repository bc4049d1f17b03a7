/*
 * Shows a paged list of product records fetched through EnterpriseViewModel.loadProductStage. From
 * the list, a record can be opened in ProductAddActivity in tempEdit mode, deleted through a swipe
 * menu, or a new one started from the title bar's right button. initView binds the views, wires
 * the adapter and listeners, subscribes to ProductEvent, then calls autoRefresh, whose onRefresh
 * callback loads page 1. Refresh, load-more and the event bus all share pageNum, hasNextPage and
 * productList. getProductStage replaces the list for page 1, appends it for later pages, and steps
 * pageNum back when a load fails.
 */
package com.rennotia.jszt.activity.product

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProductStageAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductAuditInfoModel
import com.rennotia.jszt.model.ProductDetailInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshLoadMoreListener
import notL.widgets.library.swiperecyclerview.OnItemMenuClickListener
import notL.widgets.library.swiperecyclerview.SwipeMenuCreator
import notL.widgets.library.swiperecyclerview.SwipeMenuItem
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView

import org.jetbrains.anko.startActivity

/**
 * 企业暂存产品资料
 */
class ProductStageActivity : BaseActivity() {

    /**
     * These lateinit views are assigned only in initView, so touching any of them before it runs
     * throws.
     */
    private lateinit var refreshLayout :SmartRefreshLayout
    private lateinit var recyclerView :SwipeRecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var submitActionTv: TextView

    private var mAdapter: ProductStageAdapter? = null
    /**
     * A page-1 response replaces this reference and later pages append to it, so adapter positions
     * index into this list and the new list is passed to the adapter through refresh.
     */
    private var productList: ArrayList<ProductDetailInfo> = arrayListOf()
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private var loading: LoadingDialog? = null
    private var enterpriseViewModel:EnterpriseViewModel? = null
    /**
     * Updated from every successful response; it decides whether onLoadMore sends a request and
     * whether setViewByData re-enables load-more.
     */
    private var hasNextPage:Boolean = false
    /**
     * The 1-based page asked for next. Load-more raises it before the request and a failed load
     * lowers it again.
     */
    private var pageNum: Int = 1


    companion object {

        /**
         * Set in init, so it points at the most recently constructed instance until that one is
         * destroyed.
         */
        var instance: ProductStageActivity? = null
    }

    /**
     * Runs when the object is constructed, which is before onCreate.
     */
    init {
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }

    override fun setLayoutId(): Int {
        return R.layout.common_swiper_view
    }

    override fun initData() {

    }

    override fun initView() {
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        submitActionTv = findViewById(R.id.submit_action)
        submitActionTv.visibility = View.GONE
        loading = LoadingDialog(this)

        rightRl?.setOnClickListener(this)
        // Calling create on the factory builds a new EnterpriseViewModel directly rather than
        // taking one from the activity's ViewModelStore, so it lives only as long as this activity
        // object.
        val viewModelFactory =
            ViewModelProvider.AndroidViewModelFactory.getInstance(this.application)
        enterpriseViewModel =
            viewModelFactory.create(EnterpriseViewModel::class.java)

        // The adapter and the refresh listener must be in place before autoRefresh, because the
        // onRefresh callback registered in initAdapter is what requests page 1.
        initAdapter()
        initBindData()
        receiveEvent()
        refreshLayout.autoRefresh()
    }

    private fun initBindData() {
        titleTv?.text = "暂存产品"
        rightTv?.text = "新增产品"
        rightRl?.visibility = View.VISIBLE
        rightTv?.visibility = View.VISIBLE
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
    }

    private fun receiveEvent() {
        LiveEventBus
            .get(ProductEvent::class.java)
            .observe(this, Observer { t ->
                if (t.content == "stageRefresh") {
                    // A "stageRefresh" event reloads from page 1, dropping any pages loaded so far.
                    pageNum = 1
                    getProductStage()
                }
            })
    }

    private fun initAdapter() {
        // The swipe menu is the only path to deletion here; the adapter's onDelClick does nothing.
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)//  菜单点击监听。
        ViewsUtil.initSmartRefreshLayout(
            this,
            refreshLayout,
            recyclerView,
            true,
            false
        )

        mAdapter = ProductStageAdapter(this, productList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setAdapter(mAdapter)
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The bounds check skips clicks whose position is outside the current list, for
                // example after a reload has shortened it.
                if ( position in 0 until productList.size){
                    // A row click opens the editor in tempEdit mode, as the edit button below does.
                    startActivity<ProductAddActivity>(
                        "productId" to productList[position].productId,
                        "actionType" to "tempEdit"
                    )
                }
            }

        })
        mAdapter?.onClickProductEdit = object : ProductStageAdapter.OnClickProductEdit{
            override fun onEditClick(position: Int) {
                if ( position >= 0 && position < productList.size){
                    startActivity<ProductAddActivity>(
                        "productId" to productList[position].productId,
                        "actionType" to "tempEdit"
                    )
                }
            }

            override fun onDelClick(position: Int) {
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(this@ProductStageActivity)){
                    // When the last response reported no next page, no request is made; the
                    // load-more animation is finished and the user is told there is no more data.
                    if (hasNextPage){
                        pageNum +=1
                        getProductStage()
                    }else{
                        refreshLayout.finishLoadMore()
                        refreshLayout.finishLoadMore()
                        Toast.makeText(this@ProductStageActivity, "没有更多数据了", Toast.LENGTH_LONG).show()
                    }
                }else{
                    // Offline, the load-more spinner is stopped without a request, and pageNum is
                    // left unchanged.
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(this@ProductStageActivity)){
                    // Refresh always restarts at page 1, so the response replaces the list instead
                    // of appending to it.
                    pageNum = 1
                    getProductStage()
                }else{
                    refreshLayout.finishRefresh()
                }
            }

        })
    }


    private val mSwipeMenuCreator: SwipeMenuCreator =
        SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
            val width = resources.getDimensionPixelSize(R.dimen.flow_scroll_dimen)

            swipeRightMenu?.orientation = LinearLayout.VERTICAL
            swipeRightMenu?.setScrollerDuration(500)
            val deleteItem = SwipeMenuItem(this@ProductStageActivity)
                .setBackground(R.drawable.flow_del_selector)
                .setText("删除")
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(DpUtils.dp2px(this@ProductStageActivity, 120f))
            swipeRightMenu?.addMenuItem(deleteItem)
        }

    private val mMenuItemClickListener: OnItemMenuClickListener =
        OnItemMenuClickListener { menuBridge, position ->
            menuBridge?.closeMenu()
            // menuBridge.position is the index of the tapped item inside the swipe menu, where 0
            // is the single delete item. The lambda's position is the row in productList.
            if (menuBridge.position == 0) { // 删除菜单。
                deleteProductStage(productList[position])
            }
        }

    private fun getProductStage() {
        // The observer receives either a ProductAuditInfoModel or an Exception. In both cases it
        // then ends the refresh and load-more animations and dismisses the loading dialog.
        enterpriseViewModel?.loadProductStage(pageNum.toString(),"3","")
            ?.observe(this, Observer {
                when (it) {
                    is ProductAuditInfoModel -> {
                        if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            // For example, a refresh with pageNum 1 replaces the list with the
                            // first page, while a load-more with pageNum 2 appends the second page
                            // after the rows already shown.
                            if (pageNum == 1){
                                productList = it.data?.list?:arrayListOf()
                            }else{
                                productList.addAll(it.data?.list?:arrayListOf())
                            }
                            hasNextPage = it.data?.hasNextPage?: false
                            setViewByData()
                            mAdapter?.refresh(productList)
                        } else {
                            // Rollback example: load-more raised pageNum from 2 to 3, the server
                            // refused, and pageNum returns to 2, so the next load-more asks for
                            // page 3 again. Page 1 never drops below 1.
                            if (pageNum > 1) pageNum -= 1
                            ToastUtils.show(this, it.msg?:"")
                        }
                    }

                    is Exception -> {
                        // The same rollback as the server-error case, applied when the request
                        // itself throws.
                        if (pageNum > 1) pageNum -= 1
                        val message = resources.getString(R.string.disconnect_server)
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
                }
                // Both animations are finished because the same method serves refresh and
                // load-more, and it doesn't track which one started the call.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                loading?.dismiss()
            })
    }

    private fun deleteProductStage(item: ProductDetailInfo) {
        val  infoMap = HashMap<String,Array<String>>()
        // The request body is JSON holding an "ids" array with this record's id; a null id is sent
        // as an empty string.
        infoMap["ids"] = arrayOf(item.id ?: "")

        enterpriseViewModel?.loadDelProductStage(JSON.toJSONString(infoMap))
            ?.observe(this, Observer {
                when (it) {
                    is AnyInfoModel -> {
                        if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            // On success the row is removed locally by equality instead of
                            // reloading, and setViewByData shows the empty layout if it was the
                            // last row.
                            productList.remove(item)
                            mAdapter?.notifyDataSetChanged()
                            setViewByData()
                        } else {
                            ToastUtils.show(this, it.msg?:"")
                        }
                    }

                    is Exception -> {
                        val message = resources.getString(R.string.disconnect_server)
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }
    private fun setViewByData(){
        // With more pages, load-more is re-enabled; otherwise the footer is put into its
        // no-more-data state.
        if (hasNextPage){
            refreshLayout.setEnableLoadMore(true)
        }else{
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        // The empty layout and the list swap visibility so that exactly one of them shows.
        if (productList.isEmpty()){
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }else{
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.right_rl ->{
                // A new product is opened without extras, unlike the row and edit clicks, which
                // pass productId and tempEdit.
                startActivity<ProductAddActivity>()
            }
        }
    }
}
