/*
 * Shows a paged list of batches fetched through EnterpriseViewModel, with pull-to-refresh and
 * load-more, and lets the user edit a batch's name and two records in a dialog. Refresh resets
 * pageNum to 1 and load-more raises it. getBatcheList then sends pageNum to loadBatche and, on
 * reply, either replaces or extends batchList, updates hasNextPage and pushes the list to the
 * adapter. A submitted edit goes to updateBatche, and a successful update reloads page 1. initView
 * must run before initData, because initData uses the lateinit views it assigns.
 */
package com.rennotia.jszt.activity.product

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProductBatchAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.BatchesListModel
import com.rennotia.jszt.model.BatchesInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.RecyclerItemDecoration

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.imagepicker.utils.Utils
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshLoadMoreListener

/**
 * 我的批次
 */
class BatchManagerActivity : BaseActivity(), BaseViewModel.NetworkUnavailable {

    /**
     * Dismissed after every list response and whenever the network is reported unavailable.
     */
    private lateinit var loading: LoadingDialog

    private lateinit var xRefreshLayout: SmartRefreshLayout

    private lateinit var emptyView: LinearLayout

    /**
     * Built in initData over batchList. getBatcheList hands it the current list through refresh
     * because batchList can be replaced by a new reference.
     */
    @JvmField
    var mAdapter: ProductBatchAdapter? = null

    /**
     * Replaced on a page-1 response and appended to for later pages; item clicks index into it.
     */
    @JvmField
    var batchList = ArrayList<BatchesInfo>()

    private lateinit var recyclerView: RecyclerView

    private var enterpriseViewModel: EnterpriseViewModel? = null

    /**
     * 1-based page sent to loadBatche. It is raised before a load-more, reset to 1 on refresh or
     * after an update, and stepped back when a later page fails.
     */
    @JvmField
    var pageNum = 1

    /**
     * Taken from the last successful list response; load-more only requests another page while
     * this is true.
     */
    @JvmField
    var hasNextPage = false

    companion object {

        /**
         * Holds the most recently constructed activity, set from init and cleared when that
         * activity is destroyed.
         */
        var instance: BatchManagerActivity? = null
    }

    init {
        // Runs during construction, before any lifecycle callback, so instance points at the
        // newest activity object.
        instance=this
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps an older activity's destruction from clearing the reference
        // held for a newer one.
        if (instance === this) instance = null
    }

    override fun setLayoutId(): Int = R.layout.fragment_product_audit

    /**
     * Assigns the lateinit views that initData and the list callbacks rely on.
     */
    override fun initView() {
        xRefreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyView = findViewById(R.id.empty_view)
        loading = LoadingDialog(this)
    }

    override fun initData() {

        titleTv?.text = "我的批次"

        // create builds a new view model directly instead of fetching one from this activity's
        // ViewModelStore.
        enterpriseViewModel =
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                .create(EnterpriseViewModel::class.java)
        // Lets the view model report lost connectivity back through networkUnavailable below.
        enterpriseViewModel?.networkUnavailable = this
        ViewsUtil.initSmartRefreshLayout(this, xRefreshLayout, recyclerView, true, true)

        mAdapter = ProductBatchAdapter(this,batchList)
        recyclerView.addItemDecoration(
            RecyclerItemDecoration(
                Utils.dip2px(
                    this,
                    6f
                ), 1
            )
        )
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.setAdapter(mAdapter)
        // Starts the first refresh, which loads page 1 through onRefresh.
        xRefreshLayout.autoRefresh()

        xRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(this@BatchManagerActivity)) {
                    if (hasNextPage) {
                        // getBatcheList reads pageNum, so it must be raised first; a failed reply
                        // lowers it again.
                        pageNum++
                        getBatcheList()
                    } else {
                        // With no further page, load-more is switched off and both animations are
                        // ended so the spinner does not hang.
                        xRefreshLayout.setEnableLoadMore(false)
                        xRefreshLayout.finishLoadMore()
                        xRefreshLayout.finishRefresh()
                        Toast.makeText(this@BatchManagerActivity, "没有更多数据了", Toast.LENGTH_LONG)
                            .show()
                    }
                } else {
                    networkUnavailable()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(this@BatchManagerActivity)) {
                    // A refresh always restarts from the first page, and the page-1 response
                    // replaces the whole list.
                    pageNum = 1
                    getBatcheList()
                } else {
                    networkUnavailable()
                }
            }
        })


        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Ignores positions outside the list, such as a click that arrives while the list
                // is being replaced.
                if (position < 0 || position >= batchList.size) return
                val batcheInfo = batchList[position]
                showBatchDialog(batcheInfo)
            }
        })
    }

    /**
     * Edits the BatchesInfo object taken from batchList, so the shown item changes even before the
     * server answers.
     */
    private fun showBatchDialog(
        batchesInfo:BatchesInfo
    ) {
        val dialog = AlertDialog.Builder(this).create()

        val li = LayoutInflater.from(this)
        val myView = li.inflate(R.layout.product_batch_dialog, null)
        val titleTv = myView.findViewById<TextView>(R.id.title_tv)
        titleTv.text = resources.getString(R.string.input_batch)

        val submitTv = myView.findViewById<TextView>(R.id.submit_tv)
        val batchCodeEt = myView.findViewById<XEditText>(R.id.batch_code_et)
        val batchNameEt = myView.findViewById<XEditText>(R.id.batch_name_tv)
        val batchNumEt = myView.findViewById<XEditText>(R.id.batch_num_tv)
        val cancelTv = myView.findViewById<TextView>(R.id.cancel_tv)
        val expectedNumTv = myView.findViewById<XEditText>(R.id.expected_num_tv)
        val materialRecordsEt = myView.findViewById<XEditText>(R.id.material_records_et)
        val executionRecordEt = myView.findViewById<XEditText>(R.id.execution_record_et)

        // The code, number and expected count are read-only; only the name and the two records can
        // be edited.
        batchCodeEt.setEnabled(false)
        batchNumEt.setEnabled(false)
        expectedNumTv.setEnabled(false)

        // Null fields are shown as empty text.
        batchNameEt.setText(batchesInfo.batchesName ?: "")
        batchCodeEt.setText(batchesInfo.batchesId ?: "")
        batchNumEt.setText(batchesInfo.batchesNum ?: "")
        expectedNumTv.setText(batchesInfo.batchesExpectedNum ?: "")
        materialRecordsEt.setText(batchesInfo.materialRecord ?: "")
        executionRecordEt.setText(batchesInfo.executionRecord ?: "")

        // The dialog is shown before its window attributes are changed. The width is 80% of the
        // screen, so a 1080 px wide display gives 864 px.
        if (!dialog.isShowing) {
            dialog.show()
        }
        val dm = resources.displayMetrics


        val p = dialog.window?.attributes

        p?.width =
            (dm.widthPixels * 0.8).toInt() //设置宽度

        dialog.window?.attributes = p //设置生效
        dialog.setCanceledOnTouchOutside(true) //用户触摸屏幕时，是否关闭该对话框；true，关闭
        // Replaces the AlertDialog's own content with the inflated layout.
        dialog.window?.setContentView(myView)

        dialog.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.dialog_batch_bg
            )
        )

        dialog.window?.setGravity(Gravity.CENTER)
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the edit texts inside the AlertDialog bring up the
        // soft keyboard.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        submitTv.setOnClickListener {
            val materialRecords = materialRecordsEt.text.toString()
            // Length counts UTF-16 chars, so 20 passes and 21 is rejected. The dialog stays open
            // for correction.
            if (materialRecords.length > 20){
                Toast.makeText(this, "原料记录在20个字内", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            val executionRecord = executionRecordEt.text.toString()
            if (executionRecord.length > 20) {
                Toast.makeText(this, "执行记录在20个字内", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // These writes change the object held in batchList.
            batchesInfo.batchesName = batchNameEt.text.toString()
            batchesInfo.materialRecord = materialRecords
            batchesInfo.executionRecord = executionRecord
            // The update is asynchronous; the dialog closes at once, without waiting for the
            // result.
            updateBatche(batchesInfo)
            hideKeyboard()
            dialog.dismiss()
        }

        cancelTv.setOnClickListener {
            hideKeyboard()
            dialog.dismiss()
        }
    }

    private fun updateBatche(batchesInfo: BatchesInfo) {
        // The whole BatchesInfo is serialized with fastjson as the request body.
        val data = enterpriseViewModel?.updateBatche(JSON.toJSONString(batchesInfo))
        // Each call observes a fresh LiveData tied to this activity's lifecycle. Success reloads
        // page 1 so the list matches the server.
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(model: Any) {
                if (model is AnyInfoModel) {
                    if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        pageNum = 1
                        getBatcheList()
                    } else ToastUtils.show(this@BatchManagerActivity, model.msg ?: "")
                } else if (model is Exception) {
                    val string = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this@BatchManagerActivity, string, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun getBatcheList() {
        // pageNum is passed as a string.
        val data = enterpriseViewModel?.loadBatche(pageNum.toString(),"")
        data?.observe(this, object : Observer<Any> {
            override fun onChanged(model: Any) {
                if (model is BatchesListModel) {
                    if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Page 1 takes the response list itself, or a new empty list. Later pages
                        // append in place, so 10 shown items plus 10 returned on page 2 give 20.
                        batchList = if (pageNum == 1)
                            model.data?.list ?: ArrayList<BatchesInfo>()
                        else {
                            val list = model.data?.list ?: ArrayList<BatchesInfo>()
                            batchList.addAll(list)
                            batchList
                        }

                        // The empty view reflects the combined list, not just the last page.
                        if (batchList.isEmpty()) emptyView.visibility = View.VISIBLE
                        else emptyView.visibility = View.GONE
                        // A missing hasNextPage counts as false, which marks the footer as having
                        // no more data.
                        hasNextPage = model.data?.hasNextPage ?: false
                        if (hasNextPage) xRefreshLayout.setEnableLoadMore(true)
                        else xRefreshLayout.finishLoadMoreWithNoMoreData()
                        // Passes batchList explicitly because a page-1 response may have swapped
                        // in a different list object.
                        mAdapter?.refresh(batchList)
                    } else {
                        // Stepping back lets the next load-more ask for the same page again. For
                        // example, a failure at page 3 leaves 2, and the next load-more asks for 3
                        // again.
                        if (pageNum > 1) pageNum--
                        ToastUtils.show(this@BatchManagerActivity, model.msg ?: "")
                    }
                } else if (model is Exception) {
                    if (pageNum > 1) pageNum--
                    val string = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this@BatchManagerActivity, string, Toast.LENGTH_SHORT).show()
                }
                // Runs for every reply type, so the loading dialog and both refresh animations
                // always end.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        loading.dismiss()
                        xRefreshLayout.finishLoadMore()
                        xRefreshLayout.finishRefresh()
                    }
                })
            }
        })
    }

    /**
     * Called both from the refresh listener and by the view model. It ends any running refresh or
     * load-more and closes the loading dialog.
     */
    override fun networkUnavailable() {
        Toast.makeText(this, R.string.netword_is_not_connectted, Toast.LENGTH_LONG).show()
        xRefreshLayout.finishLoadMore()
        xRefreshLayout.finishRefresh()
        loading.dismiss()
    }
}
