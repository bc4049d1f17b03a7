/*
 * Shows a pull-to-refresh list of inspection reports loaded through EnterpriseViewModel. The user
 * can check at most one report, and that choice goes back to the caller as the activity result.
 * initView finds the views, builds the adapter over the inspectionInfos list, subscribes to
 * ProductEvent broadcasts and starts the first load. Each successful load replaces the list,
 * clears the selection and switches between the list and the empty layout. A row tap opens
 * InspReportAddActivity with that report, the create button opens it with no extras, and the
 * submit button returns the current selection.
 */
package com.rennotia.jszt.activity.product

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
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.personCenter.InspReportAddActivity
import com.rennotia.jszt.adapter.InspectionSelectAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.InspectionInfosModel
import com.rennotia.jszt.model.InspectionInfo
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

/**
 *  @功能 检验报告选择
 *
 */
class InspectionSelectActivity : BaseActivity() {
    private var enterpriseViewModel: EnterpriseViewModel?=null
    /**
     * Backing list for the adapter and the click handlers. A successful load replaces it with a
     * new list, which is then handed to the adapter through refresh.
     */
    private var inspectionInfos = ArrayList<InspectionInfo>()
    private var mAdapter: InspectionSelectAdapter?=null
    /**
     * The one checked report, or null when nothing is checked. A successful load resets it because
     * the list objects are replaced.
     */
    private  var mInspectionInfo: InspectionInfo?=null

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView : RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private var loading: LoadingDialog?=null
    private lateinit var submitActionTv: TextView
    private lateinit var submitCreateTv: TextView


    override fun setLayoutId(): Int {
        return R.layout.common_recycle_view
    }

    override fun initView() {
        refreshLayout = findViewById(R.id.id_refresh_view)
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
        // AndroidViewModelFactory.create builds a new EnterpriseViewModel directly. It does not
        // fetch one from the activity's ViewModelStore, so it is not kept across a configuration
        // change.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create<EnterpriseViewModel>(EnterpriseViewModel::class.java)
        initAdapter()
        initBindData()
        // The order matters because getInspectionInfo calls mAdapter?.refresh. If the adapter were
        // not built first, that call would do nothing.
        getInspectionInfo()
    }

    private fun initBindData() {
        titleTv?.text = "检验报告"
        submitActionTv.text = "确定选择"
        submitCreateTv.text = "+ 新建报告"
        submitCreateTv.visibility= View.VISIBLE
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
        receiveEvent()
    }

    override fun initData() {

    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this,refreshLayout,recyclerView,true, false)
        mAdapter = InspectionSelectAdapter(this, inspectionInfos)
        recyclerView.addItemDecoration(dividerDecoration())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The range check ignores positions outside the current list, for example after a
                // reload has shrunk it.
                if(position in 0 until inspectionInfos.size){
                    // The "select" channel tells the detail screen it was opened from this picker.
                    startActivity<InspReportAddActivity>("inspection" to inspectionInfos[position],"channel" to "select")
                }
            }
        })
        mAdapter?.setOnClickInspection(object : InspectionSelectAdapter.OnClickInspection{
            override fun onClick(position: Int) {
                if(position in 0 until inspectionInfos.size){
                    // Tapping the checked row unchecks everything. Tapping any other row unchecks
                    // all rows and then checks that row. For example, with row 0 checked, tapping
                    // row 2 leaves only row 2 checked and sets mInspectionInfo to item 2.
                    if(inspectionInfos[position].isCheck()){
                        inspectionInfos.forEach { it.setCheck(false) }
                        mInspectionInfo = null
                    }else{
                        inspectionInfos.forEach {  it.setCheck(false) }
                        mInspectionInfo = inspectionInfos[position]
                        mInspectionInfo!!.setCheck(true)
                    }
                    mAdapter?.setClickPosition(position)
                    // The whole list is redrawn because a tap can change two rows, the old checked
                    // one and the new one.
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@InspectionSelectActivity)) {
                    getInspectionInfo()
                } else {
                    // With no network, only the refresh indicator is stopped and the old list
                    // stays on screen.
                    refreshLayout.finishRefreshing()
                }
            }
            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
            }
        })
    }

    private fun receiveEvent(){
        // The observer is tied to this activity's lifecycle. Any ProductEvent whose content is
        // "inspection" reloads the list.
        LiveEventBus.get(ProductEvent::class.java).observe(this, Observer {
            if(it.content=="inspection"){
                getInspectionInfo()
            }
        })
    }

    private fun getInspectionInfo(){
        loading?.show()
        // The emitted value is either an InspectionInfosModel or an Exception. For any other type,
        // only the cleanup at the end runs.
        enterpriseViewModel?.loadInspectionSelect()?.observe(this,Observer{ inspectionInfosModel->
            when (inspectionInfosModel) {
                is InspectionInfosModel -> {
                    if (inspectionInfosModel.code== BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null data field becomes an empty list, so setViewByData shows the
                        // empty layout.
                        inspectionInfos = inspectionInfosModel.data ?: ArrayList()
                        mInspectionInfo = null
                        mAdapter?.refresh(inspectionInfos)
                        setViewByData()
                    } else {
                        // On a failure code, the previous list and selection are kept and only the
                        // server message is shown.
                        Toast.makeText(this, inspectionInfosModel.msg ?: "", Toast.LENGTH_SHORT).show()
                    }
                }
                is Exception -> {
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            // This runs after every branch, so the refresh indicator and the loading dialog close
            // on success, on an error code and on an exception.
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })
    }

    private fun setViewByData() {
        if(inspectionInfos.isEmpty()){
            emptyLayout.visibility= View.VISIBLE
            recyclerView.visibility= View.GONE
        }else{
            emptyLayout.visibility= View.GONE
            recyclerView.visibility= View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.submit_action -> {
                val intent = Intent()
                // When nothing is checked, the extra is null, but the result is still RESULT_OK.
                intent.putExtra("inspection" , mInspectionInfo as Serializable?)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.submit_create_tv->{
                // Opened with no extras, so the add screen starts without an existing report.
                startActivity<InspReportAddActivity>()
            }
        }
    }

}
