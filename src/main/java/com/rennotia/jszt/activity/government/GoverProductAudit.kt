/*
 * Shows a paged, filterable list of products by audit status, loaded through
 * EnterpriseViewModel.loadAuditProduct and drawn by AuditProductAdapter. Pull-to-refresh, the
 * radio filter and AuditEvent bus messages all reset pageNum to 1 and reload. Load-more moves to
 * the next page only while the last successful response reported hasNextPage. These paths share
 * productList, pageNum, hasNextPage and searchShStatus, so each request remembers its own page and
 * results for any other page are ignored. Tapping a row opens ProductPreviewActivity with that
 * row's id, flow info and name.
 */
package com.rennotia.jszt.activity.government

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import com.rennotia.jszt.adapter.AuditProductAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductAuditInfoModel
import com.rennotia.jszt.model.AuditEvent
import com.rennotia.jszt.model.ProductDetailInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.intentFor

class GoverProductAudit : BaseActivity(),NetworkInstable,RadioGroup.OnCheckedChangeListener{

    /**
     * A page-1 result replaces this reference with a new list, while later pages append to it, so
     * the adapter is handed the current instance on every refresh.
     */
    private var productList = ArrayList<ProductDetailInfo>()
    /**
     * Page number, counted from 1, that is sent with each request; the observer also compares
     * results against it to drop stale ones.
     */
    private var pageNum = 1
    /**
     * Copied from the last successful response and used to decide whether load-more may request
     * another page.
     */
    private var hasNextPage = false
    private var enterpriseName = ""
    private var artistName = ""
    private var productNameOrNum = ""
    /**
     * onCheckedChanged sets it to "" for the all button, or to "0" or "1"; the starting value "1"
     * is what loads before any button changes.
     */
    private var searchShStatus = "1" //审核状态，0待审核1审核通过

    private lateinit var xRefreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var auditAllRb:RadioButton
    private lateinit var auditingRb:RadioButton
    private lateinit var auditedRb:RadioButton
    private lateinit var radioGroup:RadioGroup
    private lateinit var emptyView: LinearLayout
    private lateinit var loading: LoadingDialog
    private var enterpriseViewModel : EnterpriseViewModel? = null
    private var mAdapter: AuditProductAdapter? = null


    override fun setLayoutId(): Int = R.layout.activity_gover_product_audit

    /**
     * The order matters because initViewAttr uses the lateinit views that initView assigns.
     */
    override fun initData() {
        initView()
        initViewAttr()
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.header_back_rl).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.title_text).text = "产品审核"
        xRefreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        auditAllRb = findViewById(R.id.audit_all_rb)
        auditingRb = findViewById(R.id.audit_rb)
        auditedRb = findViewById(R.id.audited_rb)
        radioGroup = findViewById(R.id.id_radio_group)
        emptyView = findViewById(R.id.empty_view)
        loading = LoadingDialog(this)
    }



    private fun initViewAttr() {
        // The view model is built straight from the factory instead of through a ViewModelProvider
        // owner, so no ViewModelStore keeps it across configuration changes.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create(EnterpriseViewModel::class.java)

        ViewsUtil.initXRefreshLayout(this, xRefreshLayout, recyclerView, true, false)

        mAdapter = AuditProductAdapter(this, productList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        radioGroup.setOnCheckedChangeListener(this)
        receiveEvent()

        xRefreshLayout.startRefresh()

        xRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Without a network only the spinner stops, and pageNum keeps its value.
                if (NetworkUtil.isNetworkAvailable(this@GoverProductAudit)) {
                    pageNum = 1
                    getAuditProductList()
                } else {
                    refreshLayout?.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@GoverProductAudit)) {
                    // For example, after page 2 loads with hasNextPage true, this requests page 3;
                    // if page 3 fails, the observer steps pageNum back to 2.
                    if (hasNextPage) {
                        pageNum++
                        getAuditProductList()
                    } else {
                        xRefreshLayout.finishLoadmore()
                        xRefreshLayout.finishRefreshing()
                        Toast.makeText(this@GoverProductAudit, "没有更多数据了", Toast.LENGTH_LONG).show()
                    }
                } else {
                    refreshLayout?.finishLoadmore()
                }
            }
        })
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Positions outside productList are ignored.
                if (position >= 0 && position < productList.size) {
                    val product = productList[position]
                    startActivity(intentFor<ProductPreviewActivity>(
                            "productId" to product.productId,
                            "shFlowInfo" to product.shFlowInfo,
                            "productName" to product.productName))
                }
            }
        })
    }



    //获取审核产品
    private fun getAuditProductList() {
        // Each call observes a new result. A result for a page other than the current pageNum is
        // dropped; page 1 replaces the list and any later page appends to it.
        val requestPage = pageNum
        enterpriseViewModel?.loadAuditProduct(pageNum.toString(),
                enterpriseName,
                artistName,
                productNameOrNum,
                searchShStatus)
                ?.observe(this, Observer {
                    if (requestPage != pageNum) return@Observer
                    when(it){
                        is ProductAuditInfoModel->
                            if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                                if (pageNum == 1) {
                                    // A response with null data or a null list gives an empty
                                    // list, which makes the empty view show below.
                                    productList = it.data?.list ?: ArrayList()
                                } else {
                                    it.data?.list?.let { productList.addAll(it) }
                                }
                                if (productList.isEmpty()) {
                                    emptyView.visibility = View.VISIBLE
                                } else {
                                    emptyView.visibility = View.GONE
                                }
                                // A missing flag counts as no next page and turns load-more off.
                                hasNextPage = it.data?.hasNextPage ?: false
                                if (hasNextPage)
                                    xRefreshLayout.setEnableLoadmore(true)
                                else
                                    xRefreshLayout.setEnableLoadmore(false)

                                mAdapter?.refresh(productList)
                            } else {
                                // A failed response leaves the list unchanged, undoes the load-more
                                // page step and shows the server message, or an empty toast when
                                // there is none.
                                if (pageNum > 1) pageNum--
                                ToastUtils.show(this@GoverProductAudit, it.msg?:"")
                            }
                        is Exception -> {
                            // The exception path undoes a load-more step as well, so pageNum stays
                            // at the last page that loaded.
                            if (pageNum > 1) pageNum--
                            Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                        }
                    }
                    // This runs for success, error code and exception alike, so the spinner and
                    // dialog close once the current page's result arrives.
                    xRefreshLayout.finishLoadmore()
                    xRefreshLayout.finishRefreshing()
                    loading.dismiss()
                })
    }

    //给广播添加监听
    private fun receiveEvent() {
        // Any AuditEvent reloads page 1 with the current status filter; the observer is tied to
        // this activity's lifecycle.
        LiveEventBus
                .get(AuditEvent::class.java)
                .observe(this, Observer {
            pageNum = 1
            getAuditProductList()
        })
    }


    /**
     * Each branch goes back to page 1 and reloads with the new status. Only the all branch also
     * starts the refresh animation. Every branch shows the loading dialog, which the observer
     * dismisses when the result arrives.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.audit_all_rb -> {
                pageNum = 1
                searchShStatus = ""
                getAuditProductList()
                xRefreshLayout.startRefresh()
                loading.show()
            }
            R.id.audit_rb -> {
                pageNum = 1
                searchShStatus = "0"
                getAuditProductList()
                loading.show()
            }

            R.id.audited_rb -> {
                pageNum = 1
                searchShStatus = "1"
                getAuditProductList()
                loading.show()
            }

        }
    }

    /**
     * Callback from NetworkInstable; it only shows a toast.
     */
    override fun networkInstable() {
        Toast.makeText(this,R.string.netword_is_not_connectted, Toast.LENGTH_SHORT).show()
    }
}
