/*
 * Shows a pull-to-refresh list of enterprises loaded through EnterpriseViewModel, lets the user
 * highlight one row, and returns that row's EnterpriseInfo to the caller as the activity result
 * when the title bar's right button is tapped. initView binds the views, builds the adapter, sets
 * up the title bar and starts the first load. A later pull-to-refresh repeats the load only when
 * the network is up. Every successful load replaces enterpriseInfos, clears the selection and
 * switches between the list and the empty layout. mPosition is set by the item click handler and
 * read by onClick to pick the result.
 */
package com.rennotia.jszt.activity.personCenter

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
import com.rennotia.jszt.adapter.EnterpriseSelectAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.EnterpriseInfosModel
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

class EnterpriseSelectActivity : BaseActivity() {

    private var mAdapter: EnterpriseSelectAdapter? = null
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView

    private var loading: LoadingDialog? = null

    private var enterpriseViewModel: EnterpriseViewModel? = null
    private var enterpriseInfos = ArrayList<EnterpriseInfo>()
    /**
     * Index of the highlighted row in enterpriseInfos; -1 means no row is chosen, and the confirm
     * button then does nothing.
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

        loading = LoadingDialog(this)

        rightRl?.setOnClickListener(this)

        // The factory's create builds the instance directly, so it is not kept in this activity's
        // ViewModelStore.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(application).create(EnterpriseViewModel::class.java)

        initAdapter()
        initBindData()

        getEnterpriseInfo()
    }

    override fun initData() {
    }

    private fun initBindData() {
        rightTv?.text = "确认"
        titleTv?.text = "企业信息"
        rightRl?.visibility = View.VISIBLE
        rightRl?.setOnClickListener(this)
    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
        mAdapter = EnterpriseSelectAdapter(this, enterpriseInfos)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Ignores positions outside the current list, so mPosition only stores an index
                // that enterpriseInfos had at click time.
                if (position < 0 || position >= enterpriseInfos.size)
                    return
                mPosition = position
                mAdapter?.setClickPosition(position)
                // The adapter is told the clicked position and then redrawn in full, so the old
                // and new highlighted rows both update.
                mAdapter?.notifyDataSetChanged()
            }
        })

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@EnterpriseSelectActivity)) {
                    getEnterpriseInfo()
                } else {
                    // With no network, the spinner is stopped at once and no request is made.
                    refreshLayout?.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
            }
        })
    }

    private fun getEnterpriseInfo() {
        loading?.show()
        val enterpriseInfoLiveData = enterpriseViewModel?.loadEnterpriseSelect()
        // The observer is bound to this activity's lifecycle. An emission is an
        // EnterpriseInfosModel, an Exception, or anything else; anything else only ends the
        // loading state below.
        enterpriseInfoLiveData?.observe(this, Observer<Any?> { enterpriseInfoModel ->
            if (enterpriseInfoModel is EnterpriseInfosModel) {
                if (enterpriseInfoModel.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // A null data list becomes an empty one, so setViewByData shows the empty
                    // layout instead of a blank list.
                    enterpriseInfos = enterpriseInfoModel.data ?: ArrayList()
                    // The selection is cleared because the old index may not exist in the new
                    // list. For example, mPosition 4 with a new list of 3 items would fail on
                    // confirm.
                    mPosition = -1
                    mAdapter?.refresh(enterpriseInfos)
                    setViewByData()
                } else {
                    val showInfo = enterpriseInfoModel.msg
                            ?: resources.getString(R.string.data_exception)
                    Toast.makeText(this, showInfo, Toast.LENGTH_SHORT).show()
                }
            } else if (enterpriseInfoModel is Exception) {
                val showInfo = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, showInfo, Toast.LENGTH_SHORT).show()
            }
            // Runs after every emission, success or failure, so the refresh spinner and the
            // loading dialog close each time.
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })
    }

    private fun setViewByData() {
        if (enterpriseInfos.isEmpty()) {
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
            R.id.right_rl -> {
                // Returns without a result while nothing is selected, so the user stays on this
                // screen.
                if (mPosition == -1 || enterpriseInfos.isEmpty())
                    return
                val data = Intent()
                // The caller reads the chosen item under the key enterpriseInfo.
                data.putExtra("enterpriseInfo", enterpriseInfos[mPosition])
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
