/*
 * Shows a paged, pull-to-refresh list of product batches and lets the user edit a batch in a
 * dialog, sending changes through EnterpriseViewModel. onViewCreated wires the list, the refresh
 * and load-more listeners and item clicks, and the refresh listener drives getBatcheList. Each
 * request serializes data with fastjson, calls the view model and observes the returned LiveData.
 * pageNum and hasNextPage are shared between the listeners and the response handler: refresh
 * resets pageNum to 1, load-more increments it, and a failed response rolls it back. batchList is
 * the data shown by the adapter, replaced on page 1 and appended to on later pages.
 */
package com.rennotia.jszt.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProductBatchAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseFragment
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

class ProductBatchFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {
    /**
     * Made visible only when batchList is empty after a successful list response.
     */
    lateinit var emptyView: LinearLayout
    /**
     * Dismissed after every list response and in networkUnavailable.
     */
    lateinit var loading: LoadingDialog
    private lateinit var recyclerView: RecyclerView
    lateinit var xRefreshLayout: SmartRefreshLayout
    /**
     * Built with the initial batchList, then given the current list through refresh(batchList),
     * because page 1 replaces the batchList reference.
     */
    var mAdapter: ProductBatchAdapter? = null
    /**
     * One-based page index sent to loadBatche. 1 means the first page, which replaces the list
     * instead of appending to it.
     */
    var pageNum = 1  // 页码
    private var enterpriseViewModel: EnterpriseViewModel? = null
    var batchList = ArrayList<BatchesInfo>()
    /**
     * Set from each successful response and read by onLoadMore to decide whether to request
     * pageNum + 1.
     */
    var hasNextPage: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_product_audit, null)
        view.findViewById<RelativeLayout>(R.id.header_back_rl).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.title_text).text = "批次"
        xRefreshLayout = view.findViewById(R.id.id_refresh_view)
        recyclerView = view.findViewById(R.id.id_recyclerview)
        emptyView = view.findViewById(R.id.empty_view)
        loading = LoadingDialog(requireActivity())
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory's create builds a new instance directly, so the view model is not kept in a
        // ViewModelStore and each view creation gets its own.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
            .create(EnterpriseViewModel::class.java)
        // Registers this fragment so the view model can report a missing network through
        // networkUnavailable().
        enterpriseViewModel?.networkUnavailable = this

        ViewsUtil.initSmartRefreshLayout(requireActivity(), xRefreshLayout, recyclerView, true, true)
        mAdapter = ProductBatchAdapter(requireContext(),batchList)
        val dividerHeight = Utils.dip2px(requireContext(), 10f)
        recyclerView.addItemDecoration(RecyclerItemDecoration(dividerHeight,RecyclerView.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(requireContext())// 线性布局
        recyclerView.adapter = mAdapter
        // Starts the refresh animation. The first page is requested from onRefresh below.
        xRefreshLayout.autoRefresh()
        xRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting pageNum to 1 makes getBatcheList replace the list rather than append.
                if (NetworkUtil.isNetworkAvailable(requireContext())){
                    pageNum = 1
                    getBatcheList()
                }else{
                    networkUnavailable()
                }

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(requireContext())){
                    // Without a next page, load-more is disabled and both indicators are finished
                    // so the footer does not keep spinning.
                    if (hasNextPage){
                        pageNum++
                        getBatcheList()
                    }else{
                        xRefreshLayout.setEnableLoadMore(false)
                        xRefreshLayout.finishLoadMore()  //完成加载
                        xRefreshLayout.finishRefresh()  // 完成刷新
                        Toast.makeText(requireActivity(),"没有更多数据了", Toast.LENGTH_LONG).show()
                    }
                }else{
                    networkUnavailable()
                }
            }
        })
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Ignores positions outside the current list, for example after the list has
                // shrunk.
                if (position < 0 || position >= batchList.size) return
                val batcheInfo = batchList[position]
                showBatchDialog(batcheInfo)
            }
        })
    }

    /**
     * Asks for confirmation. The positive button calls deleteBatche and then dismisses, and the
     * negative button only dismisses.
     */
    private fun showConfirmDialog(batchesInfo: BatchesInfo?) {
        batchesInfo?.status = "0"
        val dlg = AlertDialog.Builder(requireContext())
            .setTitle("温馨提示!")
            .setMessage("您确定要删除吗？")
            .setNegativeButton("取消",DialogInterface.OnClickListener{
                    dialog, _ ->
                dialog?.dismiss()
            })
            .setPositiveButton("确定",DialogInterface.OnClickListener {
                    dialog, _ ->
                deleteBatche(batchesInfo)
                dialog?.dismiss()
            })
            .create()
        dlg.show()
    }

    /**
     * Builds an edit dialog for one batch. The id and number fields are disabled and grayed, and
     * null fields are shown as empty text.
     */
    private fun showBatchDialog(batchesInfo: BatchesInfo) {
        val dialog = AlertDialog.Builder(requireContext()).create()
        val inflater = LayoutInflater.from(requireContext())
        var params: WindowManager.LayoutParams? =null
        val view = inflater.inflate(R.layout.product_batch_dialog, null)
        view.findViewById<TextView>(R.id.title_tv).text = resources.getString(R.string.input_batch)
        val submitTv = view.findViewById<TextView>(R.id.submit_tv)
        val cancelTv = view.findViewById<TextView>(R.id.cancel_tv)
        val batchCodeEt = view.findViewById<XEditText>(R.id.batch_code_et)
        val batchNameEt = view.findViewById<XEditText>(R.id.batch_name_tv)
        val batchNumEt = view.findViewById<XEditText>(R.id.batch_num_tv)
        val expectedNumTv = view.findViewById<XEditText>(R.id.expected_num_tv)
        val materialRecordsEt = view.findViewById<XEditText>(R.id.material_records_et)
        val executionRecordEt = view.findViewById<XEditText>(R.id.execution_record_et)
        batchCodeEt.isEnabled=false
        batchCodeEt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.activity_bg))
        batchNumEt.isEnabled = false
        batchNumEt.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.activity_bg))

        batchNameEt.setText(batchesInfo.batchesName?:"")
        batchCodeEt.setText(batchesInfo.batchesId?:"")
        batchNumEt.setText(batchesInfo.batchesNum?:"")
        expectedNumTv.setText(batchesInfo.batchesExpectedNum?:"")
        materialRecordsEt.setText(batchesInfo.materialRecord?:"")
        executionRecordEt.setText(batchesInfo.executionRecord?:"")
        // The dialog is shown before its window is changed. AlertDialog installs its own layout
        // when first shown, so a content view set earlier would be replaced.
        if (!dialog.isShowing){
            dialog.show()
        }
        val dm = resources.displayMetrics
        params = dialog.window?.attributes
        // 93% of the screen width, truncated. On a 1080 px wide screen this is 1004 px.
        params?.width = (dm.widthPixels * 0.93).toInt()//设置宽度
        dialog.window?.attributes = params
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.edit_bg_white))
        dialog.window?.setGravity(Gravity.CENTER)
        // AlertDialog sets this flag when its own layout has no text editor. Clearing it lets the
        // soft keyboard open for the edit texts.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        // Each record is limited to 20 characters. Exactly 20 is accepted, while 21 shows a toast
        // and leaves the dialog open.
        submitTv.setOnClickListener {
            val materialRecords = materialRecordsEt.text.toString()
            if (materialRecords.length >20){
                Toast.makeText(requireActivity(),"原料记录在20个字内",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val executionRecord = executionRecordEt.text.toString()
            if (executionRecord.length >20){
                Toast.makeText(requireActivity(),"执行记录在20个字内",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // batchesInfo is the object held in batchList, so the list item changes before the
            // server replies. Only the name and the two records are copied.
            batchesInfo.batchesName = batchNameEt.text.toString()
            batchesInfo.materialRecord= materialRecords
            batchesInfo.executionRecord=executionRecord
            updateBatche(batchesInfo)
            hideKeyboard()
            dialog.dismiss()
        }
        cancelTv.setOnClickListener {
            hideKeyboard()
            dialog.dismiss()
        }
    }

    /**
     * Sends the whole batch as JSON. Success reloads page 1 so the list matches the server. A
     * non-success code shows the server message, and an Exception shows the disconnect text.
     */
    private fun updateBatche(batchesInfo: BatchesInfo ) {
        enterpriseViewModel?.let {
            val batchesInfo = JSON.toJSONString(batchesInfo)
            val bachResult = it.updateBatche(batchesInfo)
            bachResult?.observe(viewLifecycleOwner) { model ->
                if (model is AnyInfoModel) {
                    if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        pageNum=1
                        getBatcheList()
                    } else {
                        ToastUtils.show(requireContext(), model.msg ?: "")
                    }
                } else if (model is Exception) {
                    val error = resources.getString(R.string.disconnect_server)
                    Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * Returns early on null. Otherwise it sends the batch as a one-item JSON array. On success it
     * removes the item from the local list and refreshes the adapter without reloading. It is
     * observed with the activity as lifecycle owner.
     */
    private fun deleteBatche(batchesInfo: BatchesInfo?) {
        if(batchesInfo==null) return
        enterpriseViewModel?.let {
            val batchesJson = JSON.toJSONString(arrayListOf(batchesInfo))
            val bachResult = it.delBatche(batchesJson)
            bachResult?.observe(requireActivity()) { model ->
                if (model is AnyInfoModel) {
                    if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        batchList.remove(batchesInfo)
                        mAdapter?.refresh(batchList)
                    } else {
                        ToastUtils.show(requireContext(), model.msg ?: "")
                    }
                } else if (model is Exception) {
                    val error = resources.getString(R.string.disconnect_server)
                    Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
                }
            }

        }
    }

    /**
     * Requests page pageNum with an empty second argument and handles the response once it
     * arrives.
     */
    private fun getBatcheList() {
        enterpriseViewModel?.let {
            val bachResult = it.loadBatche(pageNum.toString(),"")
            bachResult?.observe(viewLifecycleOwner) { result ->
                if(result is BatchesListModel){
                    if(result.code == BaseHttpRequest.RequestCode.SUCCESS){
                        // On page 1 the server list replaces the old one, or an empty list does if
                        // data is missing. With 3 items on page 1 and 2 on page 2, a load-more
                        // leaves 5 items.
                        if(pageNum ==1){
                            batchList = result.data?.list?:ArrayList()
                        }else{
                            batchList.addAll(result.data?.list?:ArrayList<BatchesInfo>())
                        }
                        if(batchList.isEmpty()){
                            emptyView.visibility = View.VISIBLE
                        }else{
                            emptyView.visibility = View.GONE
                        }
                        // A missing data block counts as having no next page and switches the
                        // footer to its no-more-data state.
                        hasNextPage = result.data?.hasNextPage?:false
                        if(hasNextPage){
                            xRefreshLayout.setEnableLoadMore(true)
                        }else{
                            xRefreshLayout.finishLoadMoreWithNoMoreData()
                        }
                        mAdapter?.refresh(batchList)
                    }else{
                        // Rolls back the increment made by onLoadMore so the next load-more asks
                        // for the same page again. Moving from page 2 to 3 and failing returns
                        // pageNum to 2, and the retry requests 3. Page 1 is never decremented.
                        if (pageNum > 1) pageNum--
                        ToastUtils.show(requireContext(), result.msg ?: "")
                    }
                }else if(result is Exception){
                    // The same rollback applies when the request ends with an Exception.
                    if (pageNum > 1) pageNum--
                    val error = resources.getString(R.string.disconnect_server)
                    Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
                }
                // Runs whatever the outcome, so the loading dialog and both refresh indicators
                // always stop after a response.
                requireActivity().runOnUiThread{
                    loading.dismiss()
                    xRefreshLayout.finishLoadMore()  //完成加载
                    xRefreshLayout.finishRefresh()  // 完成刷新
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Called by the listeners when there is no network and by the view model through the
     * registered callback. It stops both indicators and the loading dialog so the screen does not
     * stay in a loading state.
     */
    override fun networkUnavailable() {
        Toast.makeText(requireActivity(), R.string.netword_is_not_connectted, Toast.LENGTH_LONG).show()
        xRefreshLayout.finishLoadMore()
        xRefreshLayout.finishRefresh()
        loading.dismiss()
    }
}
