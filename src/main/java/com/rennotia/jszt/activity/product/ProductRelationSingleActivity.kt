/*
 * Lets the user search enterprises or practitioners by name, pick at most one row from a
 * pull-to-refresh list, and return that row to the calling screen. initView must run before
 * initData, because initData uses the lateinit views and the view model that initView sets up.
 * Each search goes through getRelationInfo, which replaces relationList and clears the selection.
 * checkRelation toggles a row and keeps relationInfo in step with the isCheck flags. On submit,
 * the chosen row is sent to addRelationInfo, placed in the result Intent, and the activity
 * finishes.
 */
package com.rennotia.jszt.activity.product

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.RelationSelectAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.RelationInfosModel
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import java.io.Serializable

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

/**
 * 单选
 */
class ProductRelationSingleActivity : BaseActivity() {

    /**
     * Built directly through AndroidViewModelFactory.create rather than fetched from a
     * ViewModelStore, so each activity instance gets its own new view model.
     */
    private var enterpriseViewModel: EnterpriseViewModel? = null

    /**
     * Each successful search replaces this whole reference, so the adapter is handed the new list
     * through refresh instead of relying on the list passed to its constructor.
     */
    private var relationList = arrayListOf<RelationInfo>()
    /**
     * Holds the single chosen row, or null when nothing is chosen; submit reads it, and
     * checkRelation and getRelationInfo reset it.
     */
    private var relationInfo: RelationInfo? = null
    private var mAdapter: RelationSelectAdapter? = null
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var backBtn: RelativeLayout
    private lateinit var commonSearchEt: EditText
    private lateinit var rightSearchRt: RelativeLayout
    private lateinit var submitAction: TextView
    private var loading: LoadingDialog? = null
    override fun setLayoutId() = R.layout.common_header_recycle_view

    override fun initView() {
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        backBtn = findViewById(R.id.back_btn_1)
        commonSearchEt = findViewById(R.id.common_search_et)
        rightSearchRt = findViewById(R.id.right_search_rl)
        submitAction = findViewById(R.id.submit_action)
        loading = LoadingDialog(this)
        backBtn.setOnClickListener(this)
        rightSearchRt.setOnClickListener(this)
        submitAction.setOnClickListener(this)
        submitAction.visibility = View.VISIBLE
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
            .create(EnterpriseViewModel::class.java)
    }

    override fun initData() {
        commonSearchEt.hint = "输入企业名称/从业者名称进行搜索"
        submitAction.setText("确认选择")
        initAdapter()
        getRelationInfo()
    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
        mAdapter = RelationSelectAdapter(this, relationList)
        recyclerView.addItemDecoration(dividerDecoration())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Row taps and checkbox taps both go through checkRelation, so the two inputs toggle the
        // same selection in the same way.
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                checkRelation(position)
            }
        })

        mAdapter?.onCheckedListener = object : RelationSelectAdapter.OnCheckedListener {
            override fun onCheck(position: Int) {
                checkRelation(position)
            }

        }
        // Only the keyboard's search action starts a query and consumes the event; any other
        // action returns false so the system handles it as usual.
        commonSearchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getRelationInfo()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // When offline, the refresh indicator is closed at once and no request is made.
                if (NetworkUtil.isNetworkAvailable(this@ProductRelationSingleActivity)) {
                    getRelationInfo()
                } else {
                    refreshLayout?.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                NetworkUtil.isNetworkAvailable(this@ProductRelationSingleActivity)
            }
        })
    }

    /**
     * Positions outside the list are ignored. Example: with nothing checked, tapping row 2 clears
     * every flag, checks row 2 and makes it relationInfo. Tapping row 2 again clears every flag
     * and sets relationInfo back to null. Either way, the adapter gets the tapped position and
     * redraws the whole list.
     */
    private fun checkRelation(position: Int) {
        if (position in 0..(relationList.size - 1)) {
            relationInfo = relationList[position]
            if (relationInfo!!.isCheck) {
                relationList.forEach {
                    it.isCheck = false
                }
                relationInfo = null
                relationInfo?.isCheck = false
            } else {
                relationList.forEach {
                    it.isCheck = false
                }
                relationInfo?.isCheck = true
            }
            mAdapter?.clickPosition = position
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Searches with the current box text as typed and observes a new result, tied to this
     * activity's lifecycle, on every call. The loading dialog is shown first. After any delivered
     * value, the dialog is dismissed and the refresh indicator is closed, whether the result was
     * success, an error code or an Exception.
     */
    private fun getRelationInfo() {
        loading?.show()
        enterpriseViewModel?.loadArtistOrEnterpriseByName(commonSearchEt.text.toString())?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any) {
                when (t) {
                    is RelationInfosModel -> {
                        if (t.code == BaseHttpRequest.RequestCode.SUCCESS) {
                            // A null data field becomes an empty list, so setViewByData shows the
                            // empty-state message rather than the list.
                            relationList = t.data ?: arrayListOf()
                            // A new result set drops any earlier choice, so submit cannot return a
                            // row that is no longer shown.
                            relationInfo = null
                            relationList.forEach {
                                it.isCheck = false
                            }
                            mAdapter?.refresh(relationList)
                            setViewByData()
                        } else {
                            // A non-success code leaves the previous list and selection untouched
                            // and only shows the server message.
                            Toast.makeText(this@ProductRelationSingleActivity, t.msg ?: "", Toast.LENGTH_SHORT).show()
                        }
                    }

                    is Exception -> {
                        Toast.makeText(this@ProductRelationSingleActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                    }
                }
                refreshLayout.finishRefreshing()
                loading?.dismiss()
            }

        })
    }
    /**
     * A success result is received but not acted on; only an Exception produces feedback. The
     * submit path finishes the activity right after calling this, so the outcome is not awaited.
     */
    private fun addRelationInfo(relationId: String, type: String) {
        enterpriseViewModel?.loadRelationInfoAdd(relationId, type)?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any) {
                when (t) {
                    is AnyInfoModel -> {
                    }

                    is Exception -> {
                        Toast.makeText(this@ProductRelationSingleActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                    }
                }
            }

        })
    }
    /**
     * Switches between the empty-state message, with its image hidden, and the list, depending on
     * whether the latest search returned any rows.
     */
    private fun setViewByData() {
        if (relationList.isNullOrEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            tvEmpty.text = "没有相关企业或者从业者,请在搜索框中输入其他名字查找"
            ivEmpty.visibility = View.GONE
            recyclerView.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_btn_1 -> {
                finish()
            }
            R.id.submit_action -> {
                // This is null before any tap, after the selected row is tapped again, and after a
                // reload.
                if (relationInfo == null) {
                    Toast.makeText(this@ProductRelationSingleActivity, "请选择关联方", Toast.LENGTH_LONG).show()
                    return
                }
                // Missing id or type fields fall back to empty strings instead of failing here.
                val relationId = relationInfo?.id ?: ""
                val type = relationInfo?.type ?: ""
                addRelationInfo(relationId, type)
                val data = Intent()
                // The cast picks the Serializable overload of putExtra. It throws at runtime if
                // RelationInfo does not implement Serializable.
                data.putExtra("relationInfo", relationInfo as Serializable?)
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            R.id.right_search_rl -> {
                // Closes the keyboard first, then runs the same search as the keyboard's search
                // action, using the current text.
                hideInput(commonSearchEt)
                getRelationInfo()
            }
            else -> {
            }
        }
    }
}
