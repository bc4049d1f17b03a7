/*
 * Shows a list of process flow templates and returns the template the user settles on to the
 * calling screen. With any channel other than "product", the list is fetched page by page through
 * pull-to-refresh and load-more, and rows can be swiped to delete. With "product", a single
 * unpaged request fills it. processList, pageNum and hasNextPage are shared by the LiveData
 * observers and the refresh listeners. Every editor launch uses the same request code, and any
 * RESULT_OK from the editor is passed back to the caller before this screen finishes.
 */
package com.rennotia.jszt.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProcessFlowAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProcessInfosModel
import com.rennotia.jszt.common.ProcessListModel
import com.rennotia.jszt.model.ProcessEvent
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.util.DateTimeUtil
import com.rennotia.jszt.util.DoubleClickUtil
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog
import kotlin.properties.Delegates
import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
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
import org.jetbrains.anko.startActivityForResult

/**
 * Implements NetworkInstable so the base machinery can call networkInstable when the network
 * drops, which stops all loading indicators.
 */
class ProcessManagerActivity : BaseActivity(), NetworkInstable {
    override fun setLayoutId(): Int = R.layout.swiper_recycle_view

    override fun initView() {
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        submitActionTv = findViewById(R.id.submit_action)
        curFlowLl = findViewById(R.id.cur_flow_ll)
        curFlowView = findViewById(R.id.cur_flow_view)
        // The shared layout keeps this action hidden, so this screen turns it on and uses it as
        // the new-template button.
        submitActionTv.visibility = View.VISIBLE
    }

    override fun initData() {
        submitActionTv.text = "+ 新建模板"
        titleTv?.text = "工艺流程模板"
        // A missing extra becomes "", which counts as non-product: paged loading and the
        // swipe-delete menu.
        channel = intent.getStringExtra("channel") ?: ""
        if (channel != "product") {
            // Swipe-to-delete is only set up outside the product channel, so product-channel rows
            // have no menu.
            recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
            recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)
        }
        // Optional template currently in use. When it is null, the current-flow card stays hidden.
        curProcessInfo = intent?.getSerializableExtra("processInfo") as ProcessInfo?
        initAdapter()
        receiveEvent()
        loading = LoadingDialog(this)
        rightRl?.setOnClickListener(this)
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
        curFlowView.setOnClickListener(this)
        enterpriseViewModel.networkUnavailable
        curProcessInfo?.let {
            // Only processType "1" gets the first label, and every other value gets the second. A
            // null createTime becomes "" before parsing, and a null flowList counts as 0 steps.
            val processTypeStr = if(it.processType == "1") "自定义" else "通用"
            curProcessInfo?.id = ""
            findViewById<TextView>(R.id.process_name_tv).text = "当前使用工艺流程"
            findViewById<TextView>(R.id.process_type_tv).text = processTypeStr
            val createTime = curProcessInfo?.createTime ?: ""
            findViewById<TextView>(R.id.create_date_tv).text = DateTimeUtil.formatDate(DateTimeUtil.getTimeMill(createTime))
            findViewById<TextView>(R.id.flow_tatal_tv).text = "工序:" + (curProcessInfo?.flowList?.size ?: 0)
            curFlowLl.visibility = View.VISIBLE
        }
        // autoRefresh fires the onRefresh listener set in initAdapter, so initAdapter must run
        // first. The product branch makes one call and turns both gestures off.
        if (channel != "product") {
            refreshLayout.autoRefresh()
        } else {
            getProcessSelect()
            refreshLayout.setEnableLoadMore(false)
            refreshLayout.setEnableRefresh(false)
        }
    }

    private fun receiveEvent() {
        // The observer is bound to this activity's lifecycle. Any ProcessEvent whose content is
        // "processList" reloads from page 1 and drops pages already loaded.
        LiveEventBus.get(ProcessEvent::class.java).observe(this){
            if (it.content == "processList") {
                pageNum = 1
                getProcessList()
            }
        }
    }

    /**
     * Request code for every ProcessAddActivity launch. onActivityResult does not check it.
     */
    private val SELECT_PROCESS = 6
    /**
     * One-based page sent to the server. onLoadMore raises it before the request, and a failed
     * request lowers it again.
     */
    private var pageNum = 1
    private var hasNextPage = false
    private val enterpriseViewModel: EnterpriseViewModel by viewModels()
    private var loading: LoadingDialog? = null
    private var mAdapter : ProcessFlowAdapter? = null
    /**
     * Handed to the adapter at construction. The load methods may put a new list here, and each
     * such assignment is followed by mAdapter.refresh(processList).
     */
    var processList = ArrayList<ProcessInfo>()
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: SwipeRecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var submitActionTv: TextView
    private lateinit var curFlowLl: LinearLayout
    private lateinit var curFlowView: View
    private var channel = ""
    private var curProcessInfo: ProcessInfo? = null
    private fun initAdapter(){
        //设置下拉刷新加载的监听
        ViewsUtil.initSmartRefreshLayout(ProcessManagerActivity.instance, refreshLayout, recyclerView, true, false)
        mAdapter = ProcessFlowAdapter(this, processList)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(dividerDecoration())
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Guards against a click position that no longer exists in processList, for
                // example after a reload shrank it.
                if (position in 0 until processList.size) {
                    val processInfo = processList[position]
                    // Disabled rows (status "2") only show a dialog. processType "0" rows open in
                    // detail mode and others in edit mode, both under SELECT_PROCESS so the
                    // editor's result reaches onActivityResult.
                    if (processInfo.status == "2") {
                        showConfirmDialogFuc(message = "当前模板已被禁用", submitFuc = {})
                        return
                    } else {
                        if (processInfo.processType == "0") {
                            startActivityForResult<ProcessAddActivity>(SELECT_PROCESS, "processInfo" to processList[position], "actionType" to "detail", "channel" to channel)
                        } else {
                            startActivityForResult<ProcessAddActivity>(SELECT_PROCESS, "processInfo" to processInfo,"actionType" to "edit", "channel" to channel)
                        }

                    }
                }
            }

        })
        mAdapter?.onClickProcess = object : ProcessFlowAdapter.OnClickProcess {
            // For a processType "0" row, status is forced back to "1" and the list is redrawn so
            // the toggle snaps back, and no request is sent. Other rows send the new status
            // through deleteProcess.
            override fun onOffClick(position: Int, status: String) {
                if (position in 0 until processList.size) {
                    val process = processList[position]
                    if (process.processType == "0") {
                        process.status = "1"
                        mAdapter?.refresh(processList)
                        showConfirmDialogFuc(message = "通用模板不允许停用", submitFuc = {})
                        return
                    }
                    deleteProcess(process, status)
                }
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Offline, only the spinner is stopped and pageNum and the list are left as they
                // are.
                if (NetworkUtil.isNetworkAvailable(this@ProcessManagerActivity)) {
                    pageNum = 1
                    getProcessList()
                } else {
                    refreshLayout.finishRefresh()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(instance)) {
                    // hasNextPage comes from the last successful response. When it is false,
                    // nothing is requested and a toast says there is no more data.
                    if (hasNextPage) {
                        pageNum++
                        getProcessList()
                    } else {
                        refreshLayout.finishLoadMore()
                        refreshLayout.finishLoadMore()
                        Toast.makeText(this@ProcessManagerActivity, "没有更多数据了", Toast.LENGTH_LONG).show()
                    }
                } else {
                    refreshLayout.finishLoadMore()
                }
            }

        })
    }

    private fun getProcessList() {
        val res = enterpriseViewModel.loadProcessList(pageNum.toString(), "")
        res?.observe(this) {
            if (it is ProcessListModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // Page 1 replaces the list and later pages append. With pageNum 3, the third
                    // page is added after the rows of pages 1 and 2.
                    if (pageNum == 1) {
                        processList = it.data?.list ?: ArrayList()
                    } else{
                        processList.addAll(it.data?.list ?: ArrayList())
                    }
                    hasNextPage = it.data?.hasNextPage ?: false
                    setViewByData()
                    mAdapter?.refresh(processList)
                } else {
                    // Undoes the raise made in onLoadMore. If page 2 fails, pageNum goes from 2
                    // back to 1, and the next load-more asks for page 2 again.
                    if (pageNum > 1) pageNum--
                    ToastUtils.show(this@ProcessManagerActivity, it.msg ?: "")
                }
            } else if(it is Exception) {
                if (pageNum > 1) pageNum--
                val toast = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()
            }
            // Runs after success, server error and exception alike, so both indicators always stop
            // once a response arrives.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            loading?.dismiss()
        }
    }

    /**
     * Product channel: the whole selectable list arrives in one response with no paging state.
     */
    private fun getProcessSelect() {
        val res = enterpriseViewModel.loadProcessSelect()
        res?.observe(this){
            if (it is ProcessInfosModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    processList = it.data ?: ArrayList()
                    mAdapter?.refresh(processList)
                } else {
                    Toast.makeText(this@ProcessManagerActivity, it.msg ?: "", Toast.LENGTH_SHORT).show()
                }
            } else if(it is Exception){
                val toast = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()
            }
            loading?.dismiss()
        }
    }

    fun deleteProcess(item: ProcessInfo, status: String) {
        val map = HashMap<String, Any>()
        // The id goes in a one-element array. Status "0" is what the swipe-menu delete sends, and
        // only a successful "0" removes the row. Any other successful result writes the requested
        // status onto the item.
        map["id"] = arrayOf(item.id)
        map["status"] = status
        val json = JSON.toJSONString(map)
        val res = enterpriseViewModel.loadDelProcess(json)
        res?.observe(this) {
            if (it is AnyInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS && status == "0") {
                    // Removes by equality with the item that was sent. setViewByData then shows
                    // the empty layout if this was the last row.
                    processList.remove(item)
                    mAdapter?.notifyDataSetChanged()
                    setViewByData()
                } else {
                    // When the request fails, item.status is left unchanged, and the redraw puts
                    // the row back to its stored status.
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) item.status = status
                    mAdapter?.notifyDataSetChanged()
                }
                // Shows the server's message for success and failure alike, and an empty string
                // when msg is null.
                ToastUtils.show(this@ProcessManagerActivity, it.msg ?: "")

            }else if (it is Exception){
                val toast = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Any RESULT_OK, whatever the request code, is relayed with its "processInfo" extra (null if
     * data is null), and this screen closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val intent = Intent()
            intent.putExtra("processInfo", data?.getSerializableExtra("processInfo"))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private val mSwipeMenuCreator: SwipeMenuCreator by lazy {
        // Builds one right-side delete item per row. Its width comes from a dimension resource and
        // its height is 58dp converted to pixels.
        SwipeMenuCreator { _, swipeRightMenu, position ->
            val width = resources.getDimensionPixelSize(R.dimen.flow_scroll_dimen)
            swipeRightMenu.setOrientation(LinearLayout.VERTICAL)
            swipeRightMenu.setScrollerDuration(500)
            val deleteItem = SwipeMenuItem(this@ProcessManagerActivity)
                .setBackground(R.drawable.swipe_del_bg)
                .setText("删除")
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(0xFFFFFFFF.toInt())
                .setWidth(width)
                .setHeight(DpUtils.dp2px(this@ProcessManagerActivity, 58F))
            swipeRightMenu.addMenuItem(deleteItem)
        }
    }
    /**
     * menuBridge.position is the index of the menu item, and position is the adapter row. Only
     * menu item 0, the delete item, is handled.
     */
    private val mMenuItemClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge?.closeMenu()
        if (menuBridge.position == 0) {
            // When DoubleClickUtil.check(1000) returns true, the tap is ignored.
            if (DoubleClickUtil.check(1000)) return@OnItemMenuClickListener
            if (position in 0 until processList.size) {
                val process = processList[position]
                // Checked in order: processType "0", then disabled status "2", then any
                // checkoutProductNum above 0. Each shows its own dialog and stops.
                if (process.processType == "0") {
                    showConfirmDialogFuc(message = "通用模板不能删除", submitFuc = {})
                    return@OnItemMenuClickListener
                }
                if (process.status == "2") {
                    showConfirmDialogFuc(message = "当前模板已被禁用，不能删除", submitFuc = {})
                    return@OnItemMenuClickListener
                }
                if (process.checkoutProductNum > 0) {
                    showConfirmDialogFuc(message = "已使用过的模板不能删除", submitFuc = {})
                    return@OnItemMenuClickListener
                }
                // On confirmation the row is read again from processList and sent with status "0",
                // the one status deleteProcess treats as removal.
                showConfirmDialogFuc(message = "你确定要删除${process.processName}吗！", submitFuc = { deleteProcess(processList[position], "0") })
            }

        }
    }

    private fun setViewByData() {
        // More pages enable load-more. Otherwise the layout is put into its no-more-data state.
        if (hasNextPage) {
            refreshLayout.setEnableLoadMore(true)
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        // Switches between the empty placeholder and the list, so exactly one of the two is
        // visible.
        if (processList.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // The add button passes only the channel. The current-flow card opens curProcessInfo in
        // edit mode.
        if (v?.id == R.id.submit_action) {
            startActivityForResult<ProcessAddActivity>(SELECT_PROCESS, "channel" to channel)
        } else if (v?.id == R.id.cur_flow_view){
            startActivityForResult<ProcessAddActivity>(SELECT_PROCESS, "processInfo" to curProcessInfo,"actionType" to "edit", "channel" to channel)
        }
    }

    override fun networkInstable() {
        Toast.makeText(this,R.string.netword_is_not_connectted,Toast.LENGTH_LONG).show()
        // Stops both refresh and load-more and dismisses the dialog so no indicator keeps spinning
        // when the network is lost.
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefresh()
        loading?.dismiss()
    }

    companion object{
        /**
         * Holds the most recently constructed activity. Delegates.notNull makes a read before the
         * first assignment throw IllegalStateException.
         */
        var instance by Delegates.notNull<ProcessManagerActivity>()
    }

    init {
        // Runs during construction, so instance is set before initView and initData use it in
        // initAdapter and onLoadMore.
        ProcessManagerActivity.instance = this
    }
}
