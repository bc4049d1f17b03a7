/*
 * Shows a pull-to-refresh list of process entries fetched through EnterpriseViewModel and lets the
 * user pick at most one, handing it back to the calling screen. initView binds the views, builds
 * the adapter and listeners, then starts the first load. Each successful load replaces
 * processInfos and clears the selection. Tapping a row toggles its check flag after unchecking
 * every other row, so mPocessInfo always holds either the single checked entry or null. The submit
 * action refuses to finish without a selection; otherwise it returns the entry with RESULT_OK.
 */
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

import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProcessSelectAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProcessInfosModel
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

class ProcessSelectActivity : BaseActivity() {

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var submitActionTv:TextView
    private var loading: LoadingDialog? = null
    private var enterpriseViewModel: EnterpriseViewModel? = null

    private var mAdapter : ProcessSelectAdapter? = null

    /**
     * Backing list for the adapter; a successful load reassigns it wholesale, so the adapter
     * receives the new list through refresh.
     */
    private var processInfos :ArrayList<ProcessInfo> = ArrayList()

    /**
     * Currently chosen entry; null means nothing is chosen, which blocks submit.
     */
    private var mPocessInfo :ProcessInfo?=null

    /**
     * Index of the last tapped row, passed to the adapter; stays -1 until the first tap.
     */
    private var mPosition = -1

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

        loading = LoadingDialog(this)
        rightRl?.setOnClickListener(this)
        // Built with the factory's create call rather than through a ViewModelProvider, so this
        // field is the only holder of the instance.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(
                EnterpriseViewModel::class.java)
        initAdapter()
        initBindData()

        // Loading runs last because its observer refreshes mAdapter and refreshLayout, which must
        // already be set up.
        getProcessInfos()
    }

    private fun initBindData() {
        titleTv?.text = "工艺流程"
        rightRl?.visibility = View.INVISIBLE
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
        mAdapter = ProcessSelectAdapter(this, processInfos)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Ignores positions outside the list, for example a stale index after a reload
                // shrank it.
                if(position >=0 && position < processInfos.size){
                    var inspectionInfo = processInfos[position]
                    // Toggle rule: tapping a checked row clears every flag and the selection;
                    // tapping an unchecked row clears all others and then checks it. With row 2
                    // checked, tapping row 2 leaves nothing checked, while tapping row 0 leaves
                    // only row 0 checked.
                    if(inspectionInfo.isCheck){
                        for(inspectionInfo in processInfos){
                            inspectionInfo.isCheck = false
                        }
                        mPocessInfo = null
                        inspectionInfo.isCheck = false
                    }else{
                        for(inspectionInfo in processInfos){
                            inspectionInfo.isCheck = false
                        }
                        mPocessInfo = inspectionInfo
                        inspectionInfo.isCheck = true
                    }
                    mPosition = position
                    mAdapter?.setClickPosition(mPosition)
                    mAdapter?.refresh(processInfos)
                }
            }
        })
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Without a network the spinner is stopped at once instead of sending a request.
                if(NetworkUtil.isNetworkAvailable(this@ProcessSelectActivity)){
                    getProcessInfos()
                }else{
                    refreshLayout?.finishRefreshing()
                }
            }
            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
            }
        })
    }


    private fun getProcessInfos() {
        if(null != loading )loading?.show()
        // The observed value is either a ProcessInfosModel or an Exception; in both cases the
        // refresh indicator and the loading dialog are closed at the end.
        enterpriseViewModel?.loadProcessSelect()?.observe(this, Observer { processInfoModel ->
            if (processInfoModel is ProcessInfosModel) {
                if (processInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // A null data list becomes empty, which makes setViewByData show the empty
                    // layout.
                    processInfos = processInfoModel.data ?: ArrayList()
                    // The selection is dropped so submit cannot return an entry from the replaced
                    // list.
                    mPocessInfo = null
                    mAdapter?.refresh(processInfos)
                    setViewByData()
                }else{
                    val msg = processInfoModel.msg
                    // Falls back to a generic resource string when the response carries no
                    // message.
                    val resultMsg = msg ?: resources.getString(R.string.data_exception)
                    val toast = Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT)
                    toast.show()
                }
            } else if (processInfoModel is Exception) {
                val msg = resources.getString(R.string.disconnect_server)
                val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
                toast.show()
            }
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })

    }
    /**
     * 根据数据判断listView是否展示
     */
    private fun setViewByData() {
        if (processInfos.isEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        // Only the submit action is handled here; other clicks go to BaseActivity's onClick first.
        if (id == R.id.submit_action) {
            if(mPocessInfo == null){
                Toast.makeText(this, "请选择工艺流程", Toast.LENGTH_LONG).show()
                return
            }
            var intent = Intent()
            // The caller reads the chosen entry under the "processInfo" key; putting it in an
            // Intent extra requires ProcessInfo to be Parcelable or Serializable.
            intent.putExtra("processInfo",mPocessInfo)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }


}
