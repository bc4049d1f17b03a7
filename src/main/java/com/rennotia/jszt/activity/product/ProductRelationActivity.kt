/*
 * Lets the user search for related parties by name, tick entries from the result list and send the
 * ticked ones back to the calling screen. initView binds the views and builds the view model and
 * adapter, then loads once with the current search text. Each load through getRelationInfo
 * replaces relationList and clears every check flag. Tapping the check control adds or removes the
 * entry in selectRelationList, which stays intact across searches. Submitting calls
 * addRelationInfo once per selected entry, then returns the list as a result and finishes.
 */
package com.rennotia.jszt.activity.product

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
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
import notL.widgets.library.advancedtextview.SelectableTextView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

class ProductRelationActivity : BaseActivity() {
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

    /**
     * Replaced with a new list on every successful load, so the adapter is handed the new
     * reference through refresh rather than being left holding the old one.
     */
    private var relationList: ArrayList<RelationInfo> = arrayListOf()
    /**
     * Never cleared by a search, so it can hold objects from earlier result lists; entries are
     * matched by type and id when a new one is ticked.
     */
    private var selectRelationList: ArrayList<RelationInfo> = arrayListOf()
    private var mAdapter: RelationSelectAdapter? = null
    private var loading: LoadingDialog? = null
    private var enterpriseViewModel: EnterpriseViewModel? = null

    override fun setLayoutId(): Int {
        return R.layout.common_header_recycle_view
    }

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

        this.loading = LoadingDialog(this)

        backBtn.setOnClickListener(this)
        rightSearchRt.setOnClickListener(this)
        submitAction.setOnClickListener(this)
        submitAction.visibility = View.VISIBLE

        // Calling create on the factory directly builds a fresh instance rather than one retained
        // through ViewModelProvider(this).
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(EnterpriseViewModel::class.java)

        // This order matters: the load's observer calls mAdapter.refresh and
        // refreshLayout.finishRefreshing, so the adapter and views must exist before
        // getRelationInfo runs.
        initAdapter()
        initBindData()
        getRelationInfo()
    }

    private fun initBindData() {
        commonSearchEt.hint = "输入企业名称/从业者名称进行搜索"
        submitAction.text = "确认选择"
    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
        mAdapter = RelationSelectAdapter(this, relationList)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(dividerDecoration())
        recyclerView.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The bounds check ignores stale positions, for example a click landing just after
                // relationList was replaced by a shorter list.
                if(position >= 0 && position < relationList.size){
                    var relationInfo = relationList[position]
                    showAuthorDetailDialog(relationInfo)
                }
            }
        })

        // Toggles the row's flag and keeps selectRelationList in step with it. Example: type "A",
        // id "7" was ticked in an earlier search, and a new search returns a fresh object with the
        // same type and id. Ticking it removes the old object and adds the new one, so the pair
        // appears only once.
        mAdapter?.onCheckedListener = object : RelationSelectAdapter.OnCheckedListener{
            override fun onCheck(position: Int) {
                if(position >= 0 && position < relationList.size){
                    var relationInfo = relationList[position]
                    if(relationInfo.isCheck){
                        relationInfo.isCheck = false
                        selectRelationList.remove(relationInfo)
                    }
                    else{
                        relationInfo.isCheck = true
                        //避免脏数据
                        val iterator = selectRelationList.iterator()
                        while (iterator.hasNext()){
                            val item = iterator.next()
                            if(relationInfo.type == item.type && relationInfo.id == item.id){
                                iterator.remove()
                            }
                        }
                        selectRelationList.add(relationInfo)
                    }

                    // clickPosition is set before notifyItemChanged so the adapter can read it
                    // when it rebinds that single row.
                    mAdapter?.clickPosition = position
                    mAdapter?.notifyItemChanged(position)
                }
            }

        }

        commonSearchEt.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    getRelationInfo()
                    return@OnEditorActionListener true
                }
                else -> return@OnEditorActionListener false
            }
        })

        //refreshLayout
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if(NetworkUtil.isNetworkAvailable(this@ProductRelationActivity)){
                    getRelationInfo()
                }
                else{
                    refreshLayout?.finishRefreshing()
                }
            }

        })
    }

    /**
     * The dialog is shown before its window is sized and given the custom view, so the window's
     * content is replaced after showing. Example: on a 1080x1920 screen it becomes 864 pixels wide
     * and 1152 high.
     */
    private fun showAuthorDetailDialog(relationInfo: RelationInfo) {
        val dialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.artist_intro_dialog, null)

        var submitTv = view.findViewById<TextView>(R.id.submit_tv)
        var titleTv = view.findViewById<TextView>(R.id.title_tv)
        titleTv.text = "简介"
        var introTv = view.findViewById<SelectableTextView>(R.id.id_text_view)

        // An empty or null intro falls back to a fixed placeholder text.
        if(TextUtils.isEmpty(relationInfo.intro)){
            introTv.text = "暂无从业者简介"
        }
        else{
            introTv.text = relationInfo.intro
        }

        introTv.movementMethod = ScrollingMovementMethod.getInstance()

        // Showing a dialog on an activity that is finishing would fail with a bad window token, so
        // this case is skipped.
        if (!isFinishing) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
        val dm = resources.displayMetrics
        var p = dialog.window?.attributes
        p?.height = (dm.heightPixels * 0.6).toInt()
        p?.width = (dm.widthPixels * 0.8).toInt()
        dialog.window?.attributes = p
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        dialog.window?.setGravity(Gravity.CENTER)
        // Clearing this flag lets the dialog window take soft keyboard focus, which an AlertDialog
        // otherwise blocks.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        submitTv.setOnClickListener {
            dialog.dismiss()
        }

    }

    /**
     * Each call asks the view model for a new LiveData and observes it with this activity as
     * lifecycle owner. The loading dialog is shown first, and the observer dismisses it and stops
     * refreshing whatever the outcome.
     */
    private fun getRelationInfo(){
        loading?.show()
        val data = enterpriseViewModel?.loadArtistOrEnterpriseByName(commonSearchEt.text.toString())
        data?.observe(this, Observer<Any> { it ->
            if(it is RelationInfosModel) {
                if(it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // A null data field becomes an empty list, which makes setViewByData show the
                    // empty state.
                    relationList = it.data ?: arrayListOf()

                    //默认为false
                    relationList.forEach {
                        // Flags are cleared even for entries already held in selectRelationList,
                        // so earlier selections are not shown as ticked in the new results.
                        it.isCheck = false
                    }

                    mAdapter?.refresh(relationList)
                    setViewByData()
                }
                else{
                    val msg = it.msg ?: ""
                    val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            else {
                // Values that are neither the model nor an exception get no message; they only
                // stop the spinner and dialog.
                if((it is Exception)){
                    val string = resources.getString(R.string.disconnect_server)
                    val toast = Toast.makeText(this, string, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })
    }

    /**
     * Only a failed request is reported, with a generic server message; a successful reply
     * produces no feedback.
     */
    private fun addRelationInfo(relationId : String,type : String){
        val data = enterpriseViewModel?.loadRelationInfoAdd(relationId, type)
        data?.observe(this, Observer<Any> { it ->
            if(it !is AnyInfoModel && it is Exception){
                val string = resources.getString(R.string.disconnect_server)
                val toast = Toast.makeText(this, string, Toast.LENGTH_SHORT)
                toast.show()
            }
        })
    }

    /**
     * Runs only after a successful load, so a failed request leaves the previous list or empty
     * state on screen.
     */
    private fun setViewByData(){
        if(relationList.isEmpty()){
            emptyLayout.visibility = View.VISIBLE
            tvEmpty.text = "没有相关企业或者从业者,请在搜索框中输入其他名字查找"
            ivEmpty.visibility = View.GONE
            recyclerView.visibility = View.GONE
        }
        else{
            emptyLayout.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * Nothing happens here; the first load is started from initView.
     */
    override fun initData() {
            }

    override fun onClick(view: View?) {
        super.onClick(view)
        when(view?.id) {
            R.id.back_btn_1 ->{
                finish()
            }

            R.id.submit_action ->{
                // With nothing selected the user gets a toast and the activity stays open.
                if(selectRelationList.isEmpty()){
                    val toast = Toast.makeText(this, "请选择关联方", Toast.LENGTH_LONG)
                    toast.show()
                    return
                }

                selectRelationList.forEach {
                    // A null id or type is sent as an empty string.
                    val id = it.id ?: ""
                    val type = it.type ?: ""
                    addRelationInfo(id,type)
                }

                val intent = Intent()
                // The ArrayList is Serializable, so the whole selection goes into the result under
                // the key "relationInfo".
                intent.putExtra("relationInfo", selectRelationList as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            R.id.right_search_rl ->{
                // The keyboard is hidden before reloading so the refreshed list is not covered.
                hideInput(commonSearchEt)
                getRelationInfo()
            }
        }
    }
}
