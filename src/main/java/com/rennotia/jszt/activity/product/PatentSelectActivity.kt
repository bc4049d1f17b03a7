package com.rennotia.jszt.activity.product

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.PatentCertAddActivity
import com.rennotia.jszt.activity.personCenter.PatentCertificateActivity
import com.rennotia.jszt.adapter.PatentSelectAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.PatentInfoListModel
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import java.io.Serializable

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.startActivity

class PatentSelectActivity : BaseActivity() {

    lateinit var mRefreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var submitActionTv: TextView
    private lateinit var submitCreateTv: TextView

    /**
     * Backing list for the adapter; a page-1 load swaps in a new list instance, so the adapter is
     * updated through refresh(patentInfos) rather than by sharing the old reference.
     */
    var patentInfos: ArrayList<PatentInfo> = ArrayList()
    var mAdapter: PatentSelectAdapter? = null
    /**
     * The checked item or null; this is what the submit button returns.
     */
    private var mPatent: PatentInfo? = null
    var loading: LoadingDialog? = null
    /**
     * Page requested by getPatentInfo; starts at 1 and only onLoadMore increases it.
     */
    var pageNum = 1
    /**
     * Taken from the last successful response and defaults to false; onLoadMore requests another
     * page only when it is true.
     */
    var hasNextPage = false

    private var enterpriseViewModel: EnterpriseViewModel? = null


    private var type = 0

    override fun setLayoutId(): Int {
        return R.layout.common_recycle_view
    }

    override fun initView() {
        mRefreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        submitActionTv = findViewById(R.id.submit_action)
        submitCreateTv = findViewById(R.id.submit_create_tv)
        loading = LoadingDialog(this)
        rightRl?.setOnClickListener(this)
        submitCreateTv.setOnClickListener(this)

        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(EnterpriseViewModel::class.java)
    }

    override fun initData() {
        // With the extra missing, type is 0, so the titles keep their layout defaults and submit
        // returns an intent with no extras.
        type = intent?.getIntExtra("type", 0) ?: 0
        submitCreateTv.visibility = View.VISIBLE
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
        submitActionTv.text = "确定选择"
        when (type) {
            1 -> {
                titleTv?.text = "专利证书"
                submitCreateTv.text = "+ 专利证书"
            }
            2 -> {
                titleTv?.text = "著作权证书"
                submitCreateTv.text = "+ 著作权证书"
            }
        }

        // The adapter must exist before getPatentInfo, because a response calls mAdapter?.refresh
        // and would otherwise be dropped.
        initAdapter()
        getPatentInfo()
        receiveEvent()
    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this, mRefreshLayout, recyclerView, true, false)
        mAdapter = PatentSelectAdapter(this, patentInfos)

        recyclerView.addItemDecoration(dividerDecoration())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Drops positions outside the current list, which can happen after the list is
                // replaced.
                if (position < 0 || position >= patentInfos.size) return
                // Tapping the row body opens the detail screen with that item, channel "select"
                // and the current type; checking is handled separately by OnClickPatent.
                startActivity<PatentCertAddActivity>("patent" to patentInfos[position],"channel" to "select","type" to type)
            }
        })

        // Single selection: tapping the selected item clears it, otherwise it becomes the only checked one
        mAdapter?.setOnClickPatent(object : PatentSelectAdapter.OnClickPatent {
            // Example: A is checked and B is tapped, so all are cleared, B is checked and mPatent
            // = B; tapping B again clears all and sets mPatent = null.
            override fun onClick(position: Int) {
                if (position < 0 || position >= patentInfos.size) return
                val inspectionInfo = patentInfos[position]
                if (inspectionInfo.isCheck) {
                    for (item in patentInfos) {
                        item.isCheck = false
                    }
                    mPatent = null
                } else {
                    for (item in patentInfos) {
                        item.isCheck = false
                    }
                    mPatent = inspectionInfo
                    inspectionInfo.isCheck = true
                }
                // Up to two rows change state, so the whole list is redrawn instead of a single
                // item.
                mAdapter?.setClickPosition(position)
                mAdapter?.notifyDataSetChanged()
            }
        })

        mRefreshLayout.setOnRefreshListener(object :RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@PatentSelectActivity)) {
                    getPatentInfo()
                } else {
                    // When offline, this only stops the refresh spinner and makes no request.
                    refreshLayout?.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(PatentCertificateActivity.instance)) {
                    // Example: pageNum 1 with hasNextPage true becomes pageNum 2, and that
                    // response is appended in getPatentInfo.
                    if (hasNextPage) {
                        pageNum++
                        getPatentInfo()
                    } else {
                        // With no further page, both indicators are stopped so the footer does not
                        // stay in its loading state.
                        mRefreshLayout.finishRefreshing()
                        mRefreshLayout.finishLoadmore()
                        Toast.makeText(this@PatentSelectActivity,"没有更多数据了",Toast.LENGTH_LONG).show()
                    }
                }
            }
        })

    }

    private fun receiveEvent() {
        // Tied to this activity's lifecycle; a ProductEvent whose content is "patent" reloads
        // through getPatentInfo using the current pageNum.
        LiveEventBus.get(ProductEvent::class.java).observe(this, Observer {
            if (it.content == "patent") {
                getPatentInfo()
            }
        })
    }

    private fun getPatentInfo() {
        // Each call observes the LiveData returned for this page; the value is either a
        // PatentInfoListModel or an Exception.
        enterpriseViewModel?.loadPatentReport(pageNum.toString(),type)?.observe(this, Observer { response ->
            if (response is PatentInfoListModel) {
                if (response.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    if (pageNum == 1) {
                        // Page 1 replaces the list and drops the selection, since mPatent may no
                        // longer be in the new list; a null list becomes empty.
                        patentInfos = response.data?.list ?: ArrayList()
                        mPatent = null
                    } else {
                        // Later pages are appended, so earlier items and their isCheck flags
                        // remain.
                        patentInfos.addAll(response.data?.list ?: ArrayList())
                    }

                    hasNextPage = response.data?.hasNextPage ?: false
                    setViewByData()
                    mAdapter?.refresh(patentInfos)
                } else {
                    // A non-success code shows the server message, or an empty text if msg is
                    // null.
                    ToastUtils.show(this@PatentSelectActivity, response.msg ?: "")
                }
            } else if (response is Exception) {
                Toast.makeText(this@PatentSelectActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            // Runs for success, error and exception alike, so the refresh, load-more and dialog
            // indicators always end.
            runOnUiThread {
                mRefreshLayout.finishRefreshing()
                mRefreshLayout.finishLoadmore()
                loading?.dismiss()
            }
        })
    }

    /**
     * Shows the empty layout instead of the list when patentInfos has no items; it is called after
     * each successful load.
     */
    fun setViewByData() {
        if (patentInfos.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.submit_action -> {
                val intent = Intent()
                when (type) {
                    1 -> {
                        intent.putExtra("patent", mPatent as Serializable?)
                    }
                    2 -> {
                        intent.putExtra("copyright", mPatent as Serializable?)
                    }
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            R.id.submit_create_tv -> {
                // Opens the add screen with only type and no item, unlike a row click.
                startActivity<PatentCertAddActivity>("type" to type)
            }

        }
    }
}
