/*
 * Shows a paged list of certificate records for the type given by the "type" intent extra, loaded
 * through EnterpriseViewModel into a swipeable list inside a pull-to-refresh layout. initView
 * binds the views and the view model, then initData sets up the adapter and listeners, reads the
 * type, subscribes to ProductEvent and starts an automatic refresh that loads page 1. Loads,
 * deletes and events all mutate the shared patentList, pageNum and hasNextPage, then call
 * setEmptyByData and refresh the adapter. Adding or editing opens PatentCertAddActivity, while
 * deleting goes through a confirmation dialog from either the swipe menu or the adapter's delete
 * callback.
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
import com.rennotia.jszt.adapter.PatentAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.PatentInfoListModel
import com.rennotia.jszt.model.PatentInfo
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
import notL.widgets.library.swiperecyclerview.SwipeMenuCreator
import notL.widgets.library.swiperecyclerview.SwipeMenuItem
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView

import org.jetbrains.anko.startActivity

class PatentCertificateActivity : BaseActivity(), BaseViewModel.NetworkUnavailable {

    companion object {
        /**
         * Holds the most recently constructed instance of this activity, and each new construction
         * overwrites it; the swipe menu, the refresh setup and the load-more network check use it
         * as their Context.
         */
        var instance: PatentCertificateActivity by Delegates.notNull()
    }

    init {
        // Runs during construction, before initView and initData, so instance is already set when
        // the lazy menu creator and initAdapter read it.
        instance = this
    }

    private lateinit var emptyLayout: LinearLayout
    private lateinit var ivEmpty: ImageView
    private lateinit var tvEmpty: TextView
    private var enterpriseViewModel: EnterpriseViewModel? = null

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: SwipeRecyclerView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var submitActionTv: TextView
    private var type = 0
    /**
     * A page-1 load replaces this reference with the server list, so the adapter is always handed
     * the current list through refresh rather than relying on the one given at construction.
     */
    var patentList = ArrayList<PatentInfo>()

    private var mAdapter: PatentAdapter? = null
    /**
     * One-based page index, incremented before a load-more request and decremented again if that
     * request fails.
     */
    var pageNum = 1
    var hasNextPage = false

    private var loading: LoadingDialog? = null

    private val mSwipeMenuCreator: SwipeMenuCreator by lazy {
        // Gives every row a single right-side delete item, sized by the flow_scroll_dimen width
        // and a 94dp height, stacked vertically and opening over 500 ms.
        SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
            val width = resources.getDimensionPixelSize(R.dimen.flow_scroll_dimen)

            swipeRightMenu.orientation= SwipeMenu.VERTICAL
            swipeRightMenu.scrollerDuration= 500

            val deleteItem = SwipeMenuItem(instance).setBackground(R.drawable.swipe_del_bg).setText(
                "删除"
            ).setTextColor(Color.WHITE).setWidth(width).setHeight(DpUtils.dp2px(instance, 94f))
            swipeRightMenu.addMenuItem(deleteItem)// 添加菜单到右侧。

        }
    }

    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, position ->
            menuBridge?.closeMenu()

            // 点击了第一个菜单项（删除）
            if (menuBridge.position == 0) {
                val item = patentList[position]
                // A record whose patentProductNum is above zero only gets an informational dialog
                // with an empty submit action, so it cannot be deleted from here.
                if (item.patentProductNum > 0) {
                    showConfirmDialogFuc(message = "该证书已被其他产品使用,不能删除。", submitFuc = {})
                } else {
                    showConfirmDialogFuc(message = "您确定要删除吗？", submitFuc = {
                        deletePatentReport(item)
                    })
                }
            }
        }

    override fun setLayoutId(): Int {
        return R.layout.common_swiper_view
    }

    override fun initView() {
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        submitActionTv = findViewById(R.id.submit_action)

        loading = LoadingDialog(this)

        rightRl?.setOnClickListener(this)
        // Calling create on the factory builds a new view model directly, and registering this
        // activity as networkUnavailable lets the view model report a missing connection back to
        // it.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(EnterpriseViewModel::class.java)
        enterpriseViewModel?.networkUnavailable = this

        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)

    }

    private fun initBindData() {

        // A missing intent or extra gives 0, which matches neither title branch below.
        type = intent?.getIntExtra("type", 0) ?: 0
        rightRl?.setOnClickListener(this)
        submitActionTv?.setOnClickListener(this)

        when (type) {
            1 -> {
                titleTv?.text = "专利证书"
                submitActionTv?.text = "+  专利证书"
            }
            2 -> {
                titleTv?.text = "著作权证书"
                submitActionTv?.text = "+ 著作权证书"
            }
        }
    }

    override fun initData() {
        initAdapter()
        initBindData()
        receiveEvent()
        // Triggers the onRefresh listener registered in initAdapter, which performs the first
        // page-1 load. initBindData must run before this so that type is set when the request is
        // built.
        refreshLayout.autoRefresh()
    }

    private fun receiveEvent() {
        // Observed with this activity as lifecycle owner. Only events whose content is "patent"
        // reload page 1, and this path skips the network check.
        LiveEventBus.get(ProductEvent::class.java).observe(this, Observer {
            if (it.content == "patent") {
                pageNum = 1
                getPatentInfo()
            }
        })
    }

    private fun initAdapter() {
        ViewsUtil.initSmartRefreshLayout(instance, refreshLayout, recyclerView, true, false)
        mAdapter = PatentAdapter(this, patentList)
        recyclerView.addItemDecoration(dividerDecoration())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The bounds check ignores clicks whose position no longer matches the list, for
                // example after a delete.
                if (position in patentList.indices) {
                    startActivity<PatentCertAddActivity>(
                        "patent" to patentList[position],
                        "type" to type
                    )
                }
            }
        })
        mAdapter?.setOnClickInspReport(object : PatentAdapter.OnClickInspReport {
            override fun onEditClick(position: Int) {
                if (position in patentList.indices) {
                    startActivity<PatentCertAddActivity>(
                        "patent" to patentList[position],
                        "type" to type
                    )
                }
            }

            override fun onDelClick(position: Int) {
                if (position in patentList.indices) {
                    showConfirmDialogFuc(message = "您确定要删除吗？", submitFuc = {
                        deletePatentReport(patentList[position])
                    })
                }
            }
        })
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //下拉刷新,刷新数据
                if (NetworkUtil.isNetworkAvailable(this@PatentCertificateActivity)) {
                    pageNum = 1
                    getPatentInfo()
                } else {
                    networkUnavailable()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //上拉加载,刷新数据
                if (NetworkUtil.isNetworkAvailable(instance)) {
                    // hasNextPage comes from the last successful response. For example, after page
                    // 2 reports hasNextPage false, a pull-up sends no request and only shows the
                    // no-more-data toast.
                    if (hasNextPage) {
                        pageNum += 1
                        getPatentInfo()
                    } else {
                        refreshLayout.finishLoadMore()
                        refreshLayout.finishLoadMore()
                        Toast.makeText(
                            this@PatentCertificateActivity,
                            "没有更多数据了",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } else {
                    networkUnavailable()
                }
            }
        })
    }

    private fun getPatentInfo() {
        // Each call observes a new LiveData, whose value is either a PatentInfoListModel or an
        // Exception. A page-1 success replaces the list and later pages append to it. A server
        // error or exception rolls pageNum back, so if page 3 fails pageNum returns to 2 and the
        // next pull-up asks for page 3 again.
        enterpriseViewModel?.loadPatentReport(pageNum.toString(), type)?.observe(this, Observer {
            if (it is PatentInfoListModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    patentList = if (pageNum == 1) {
                        it.data?.list ?: ArrayList()
                    } else {
                        patentList.addAll(it.data?.list ?: ArrayList())
                        patentList
                    }
                    hasNextPage = it.data?.hasNextPage ?: false
                    setEmptyByData()
                    mAdapter?.refresh(patentList)
                } else {
                    if (pageNum > 1) pageNum -= 1
                    ToastUtils.show(this, it.msg ?: "")
                }

            } else if (it is Exception) {
                if (pageNum > 1) pageNum -= 1
                Toast.makeText(
                    this,
                    resources.getString(R.string.disconnect_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Both refresh and load-more are finished whichever one started the request, and the
            // loading dialog is dismissed on success and failure alike.
            runOnUiThread {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                loading?.dismiss()
            }
        })
    }

    /**
     * Sends {"id": item.id} as JSON, with an empty string when id is null. On success the item is
     * removed locally and the list is not reloaded from the server.
     */
    fun deletePatentReport(item: PatentInfo) {

        val hashMap = HashMap<String, String>()
        hashMap["id"] = item.id ?: ""
        val param = JSON.toJSONString(hashMap)

        enterpriseViewModel?.loadDelPatent(param)?.observe(this, Observer {
            if (it is AnyInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {

                    // Removes the first element equal to item. A page-1 reload that happens
                    // meanwhile has already replaced patentList, in which case this may remove
                    // nothing.
                    patentList.remove(item)
                    setEmptyByData()
                    mAdapter?.refresh(patentList)

                } else {
                    ToastUtils.show(this, it.msg ?: "")
                }

            } else if (it is Exception) {

                Toast.makeText(
                    this,
                    resources.getString(R.string.disconnect_server),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Also called from the view model through the NetworkUnavailable interface, so it resets every
     * progress indicator, not just the one that triggered it.
     */
    override fun networkUnavailable() {
        Toast.makeText(this, R.string.netword_is_not_connectted, Toast.LENGTH_LONG).show()
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
        loading?.dismiss()
    }

    fun setEmptyByData() {
        // With no further page, load-more is put into its no-more-data state instead of just being
        // finished.
        if (hasNextPage) {
            refreshLayout.setEnableLoadMore(true)
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        // The empty layout and the list are shown exclusively of each other, based on the current
        // list size.
        if (patentList.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.submit_action -> {
                // Only the type is passed, with no "patent" extra, so the add screen opens without
                // an existing record.
                startActivity<PatentCertAddActivity>("type" to type)
            }
        }
    }

}
