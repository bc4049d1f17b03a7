/*
 * Shows a paged, pull-to-refresh list of inspection reports with delete actions, and opens the add
 * screen for new or existing reports. initView looks up views and wires the view model and swipe
 * menu; initData then sets up the adapter, title and event listener and starts an automatic
 * refresh. Refresh and load-more both call getInspectionReport, which reads pageNum to decide
 * whether the response replaces or extends inspectionList, then updates the adapter and the empty
 * view. Deletion goes through a confirm dialog and deleteInspectionReport, which removes the item
 * locally only after the server reports success.
 */
package com.rennotia.jszt.activity.personCenter

import android.graphics.Color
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
import com.rennotia.jszt.adapter.InspReportAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.InspectionListModel
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import kotlin.properties.Delegates

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshLoadMoreListener
import notL.widgets.library.swiperecyclerview.OnItemMenuClickListener
import notL.widgets.library.swiperecyclerview.SwipeMenu
import notL.widgets.library.swiperecyclerview.SwipeMenuBridge
import notL.widgets.library.swiperecyclerview.SwipeMenuCreator
import notL.widgets.library.swiperecyclerview.SwipeMenuItem
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView

import org.jetbrains.anko.startActivity

/**
 * 检验报告
 */
class InspectionReportActivity: BaseActivity(), BaseViewModel.NetworkUnavailable{
    companion object{
        /**
         * Set from the constructor, so it points at the most recently created instance of this
         * activity; it serves as the Context in the adapter setup, the load-more network check and
         * the swipe menu items.
         */
        var instance: InspectionReportActivity by Delegates.notNull()
    }
    init {
        instance = this
    }
    lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: SwipeRecyclerView //SwipeRecyclerView
    private var enterpriseViewModel: EnterpriseViewModel? = null
    var mAdapter: InspReportAdapter? = null  //检验报告的适配器
    private lateinit var submitActionTv: TextView //新建报告
    /**
     * Backing data for the adapter. A successful first page replaces this reference with the
     * response list, which is why getInspectionReport hands the current list to the adapter again.
     */
    var inspectionList = ArrayList<InspectionInfo>()
    /**
     * Pages are 1-based. A refresh resets this to 1, and each load-more adds one, undone if it
     * fails, so after two good load-mores the next request is for page 3.
     */
    var pageNum: Int = 1 //页码
    /**
     * Taken from the last successful page response and false until then; it decides whether
     * load-more fetches anything and how setEmptyByData sets up the refresh footer.
     */
    var hasNextPage: Boolean = false  //判断是否数据已全部加载
    var loading: LoadingDialog? = null
    private lateinit var emptyLayout:LinearLayout
    private lateinit var tvEmpty:TextView
    private lateinit var ivEmpty:ImageView
    private lateinit var loadingView:AVLoadingIndicatorView

    override fun setLayoutId(): Int {
        return R.layout.common_swiper_view
    }

    override fun initView() {
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        //空布局，设置图标和内容
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        submitActionTv = findViewById(R.id.submit_action)
        loading = LoadingDialog(this)
        rightRl?.setOnClickListener(this)
        //初始化viewModel
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(EnterpriseViewModel::class.java)
        // Registering this activity lets the view model call networkUnavailable, which stops both
        // spinners and hides the loading dialog.
        enterpriseViewModel?.networkUnavailable = this

        // 设置菜单创建器。
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        // 设置菜单Item点击监听。
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)
    }
    private fun initBindData(){
        titleTv?.text = "检验报告"
        submitActionTv.text = "+  "+"新建报告"
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
    }
    /**
     * The adapter and refresh listener are set up before autoRefresh, so the automatic refresh
     * reaches onRefresh and loads page 1 into an attached adapter.
     */
    override fun initData() {
        initAdapter()
        initBindData()
        receiveEvent()
        refreshLayout.autoRefresh()   //第一次进入触发自动刷新
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            R.id.submit_action ->{
                startActivity<InspReportAddActivity>()
            }
        }
    }
    private fun receiveEvent() {
        // Tied to this activity's lifecycle; any ProductEvent whose content is "inspection"
        // reloads from page 1, replacing every page loaded so far.
        LiveEventBus.get(ProductEvent::class.java).observe(this) { pro ->
            if (pro.content == "inspection") {
                pageNum = 1
                getInspectionReport()
            }
        }
    }
    /**
     * 初始化适配器
     */
    private fun initAdapter(){
        ViewsUtil.initSmartRefreshLayout(instance, refreshLayout, recyclerView, true, false)
        mAdapter = InspReportAdapter(this, inspectionList)
        recyclerView.addItemDecoration(dividerDecoration()!!)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object: BaseRecyclerAdapter3.OnItemClickListener{
            override fun onItemClick(v: View, adapterPos: Int) {
                // Positions outside the list, including negative ones, are ignored so a click can
                // never index past the current items.
                if (adapterPos < 0 || adapterPos >= inspectionList.size) {
                    return
                }
                // Opens the same screen as the new-report button, but passes the tapped report
                // under the "inspection" key.
                startActivity<InspReportAddActivity>("inspection" to  inspectionList[adapterPos])
            }
        })
        mAdapter?.onClickInspReport = object: InspReportAdapter.OnClickInspReport{
            override fun onEditClick(adapterPos: Int) {
                if (adapterPos < 0 || adapterPos >= inspectionList.size) {
                    return
                }
                startActivity<InspReportAddActivity>("inspection" to  inspectionList[adapterPos])
            }

            override fun onDelClick(adapterPos: Int) {
                if (adapterPos < 0 || adapterPos >= inspectionList.size) {
                    return
                }
                // The report is looked up by position inside the confirm callback, so it reads the
                // list as it stands when the user confirms.
                showConfirmDialogFuc(message = "您确定要删除吗？", submitFuc = {
                    deleteInspectionReport(inspectionList[adapterPos])
                    return@showConfirmDialogFuc
                })
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(this@InspectionReportActivity)) {
                    pageNum = 1
                    getInspectionReport()
                }else{
                    networkUnavailable()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(instance)) {
                    if (hasNextPage) {
                        // The page is advanced before the request; getInspectionReport steps it
                        // back if the request fails, so the next load-more asks for the same page
                        // again.
                        pageNum++
                        getInspectionReport()
                    } else {
                        // With no further page, the footer is closed at once and a toast tells the
                        // user there is nothing more to load.
                        refreshLayout.finishLoadMore()
                        refreshLayout.finishLoadMore()
                        Toast.makeText(this@InspectionReportActivity, "没有更多数据了",Toast.LENGTH_LONG).show()
                    }
                } else {
                    networkUnavailable()
                }
            }
        })
    }

    private val mSwipeMenuCreator: SwipeMenuCreator by lazy {  //侧滑菜单栏
        object : SwipeMenuCreator {
            override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, position: Int) {
                // Each row gets one delete item on the right, with its width from a dimension
                // resource and its height of 94dp converted to pixels.
                val width = resources.getDimensionPixelSize(R.dimen.flow_scroll_dimen)
                swipeRightMenu.orientation = LinearLayout.VERTICAL
                swipeRightMenu.scrollerDuration = 500
                var deleteItem = SwipeMenuItem(instance)
                    .setBackground(R.drawable.swipe_del_bg)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(DpUtils.dp2px(instance, 94f))
                swipeRightMenu.addMenuItem(deleteItem)// 添加一个按钮到右侧侧菜单
            }
        }
    }
    private val mMenuItemClickListener: OnItemMenuClickListener = object : OnItemMenuClickListener {  //侧拉菜单栏点击事件
        override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
            menuBridge?.closeMenu()
            // The right menu holds only the delete item added by mSwipeMenuCreator, so position 0
            // is that item.
            if (menuBridge!!.position == 0) { //删除
                val info: InspectionInfo = inspectionList[adapterPosition]
                // A report used by one or more products is not deleted; this dialog's confirm
                // action just closes it.
                if (info.checkoutProductNum > 0){
                    showConfirmDialogFuc(message = "该检验报告已被其他产品使用,不能删除。", submitFuc = {
                        return@showConfirmDialogFuc
                    })
                }else{
                    showConfirmDialogFuc(message = "您确定要删除吗？", submitFuc = {
                        deleteInspectionReport(info)
                        return@showConfirmDialogFuc
                    })
                }
            }
        }
    }
    private fun getInspectionReport(){
        // The callback reads pageNum when the response arrives: page 1 replaces the list, a higher
        // page appends. For example, after a refresh and one load-more pageNum is 2, and the
        // second page's items are added after the first page's.
        enterpriseViewModel?.loadInspectionReport(pageNum.toString())?.observe(this, Observer { model ->
            if (model is InspectionListModel) {
                if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    if (pageNum == 1) {
                        inspectionList = model.data?.list ?: ArrayList()
                    } else {
                        inspectionList.addAll(model.data?.list ?: ArrayList())
                    }
                    hasNextPage = model.data?.hasNextPage ?: false
                    setEmptyByData()
                    mAdapter?.refresh(inspectionList)
                }else{
                    // A failed load-more is undone: a failed page 3 puts pageNum back to 2, so the
                    // next load-more requests 3 again. A failed refresh stays on page 1.
                    if (pageNum > 1) pageNum--
                    ToastUtils.show(this@InspectionReportActivity, model.msg?:"")
                }
            } else if (model is Exception) {
                if (pageNum > 1) pageNum--
                val concetion = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, concetion, Toast.LENGTH_SHORT).show()
            }
            // Both the refresh and load-more indicators are finished whichever one started the
            // request, and this runs on every outcome, including results that are neither model
            // type.
            runOnUiThread {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                loading?.dismiss()
            }
        })
    }
    /**
     * 删除检验报告
     */
    fun deleteInspectionReport(item: InspectionInfo){
        val map = HashMap<String, String>()
        // The request body is a one-key JSON object holding the report's id, with an empty string
        // when the id is null.
        map["id"] = item.id ?:""
        enterpriseViewModel?.loadDelInspectionReport(JSON.toJSONString(map))?.observe(this, Observer { model ->
            if (model is AnyInfoModel) {
                if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // The local list changes only after the server confirms; the whole adapter is
                    // redrawn and the empty view checked again, so deleting the last report shows
                    // the empty layout.
                    inspectionList.remove(item)
                    mAdapter?.notifyDataSetChanged()
                    setEmptyByData()
                }else{
                    ToastUtils.show(this@InspectionReportActivity, model.msg?:"")
                }
            } else if (model is Exception) {
                val concetion = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, concetion, Toast.LENGTH_SHORT).show()
            }
        })
    }
    /**
     * Called from the refresh listeners and by the view model; it resets the same indicators as
     * the last step of getInspectionReport and leaves the list as it was.
     */
    override fun networkUnavailable() {
        Toast.makeText(this, R.string.netword_is_not_connectted, Toast.LENGTH_LONG).show()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        loading?.dismiss()
    }

    fun setEmptyByData() {
        // With a further page, load-more is enabled again; otherwise the footer is put into its
        // no-more-data state.
        if (hasNextPage) refreshLayout.isEnableLoadMore = true else refreshLayout.finishLoadMoreWithNoMoreData()
        // Whether the list has items alone decides which of the empty layout and the recycler is
        // shown.
        if (inspectionList.isNullOrEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
}
