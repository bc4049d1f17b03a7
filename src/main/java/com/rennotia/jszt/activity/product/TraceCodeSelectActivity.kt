/*
 * Lets the user pick one trace-code size from a server-supplied list and hands the choice back to
 * the caller as an activity result. On start, two requests run through the enterprise view model:
 * one fetches the default trace code and the other fetches the full list. Each response calls
 * setViewByData, which checks the list items whose codeType matches the selected traceCode field.
 * Tapping an item's check box toggles that single selection, tapping its image opens a preview,
 * and pull-to-refresh re-fetches the list while keeping the current selection. The submit button
 * returns the selection, or, after a successful product claim, starts ProductAddActivity.
 */
package com.rennotia.jszt.activity.product

import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.TraceCodeSelectAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.TraceCodeInfoModel
import com.rennotia.jszt.common.TraceCodeInfosModel
import com.rennotia.jszt.model.ImageInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.model.TraceCodeInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.ZtImageLoader

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.ActivityManager
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.advancedtextview.SelectableTextView
import notL.widgets.library.previewlibrary.ZoomMediaLoader
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.internals.AnkoInternals

class TraceCodeSelectActivity : BaseActivity() {

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var cancelTv : TextView
    private lateinit var submitAction : TextView

    private var mAdapter: TraceCodeSelectAdapter? = null
    private var loading: LoadingDialog? = null
    /**
     * Replaced as a whole by each successful list fetch; the adapter is refreshed with the new
     * instance, so the item callbacks and the adapter index into the same list.
     */
    private var traceCodeList = arrayListOf<TraceCodeInfo>()
    /**
     * Holds the current selection, or null when nothing is chosen; it is set from the default-code
     * response and from item taps, and cleared when the selected item is unchecked. Submit refuses
     * to continue while it is null.
     */
    private var traceCode: TraceCodeInfo? = null
    /**
     * Received from the launching intent and passed unchanged to loadProductApply.
     */
    private var mProductInfo = ProductInfo()
    private var enterpriseViewModel: EnterpriseViewModel? = null

    override fun setLayoutId(): Int {
        return R.layout.common_recycle_view
    }

    override fun initData() {
    }

    override fun initView() {
        // The cast throws if the intent carries no "productInfo" extra, so callers must always
        // supply it.
        mProductInfo = intent.getSerializableExtra("productInfo") as ProductInfo
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        cancelTv = findViewById(R.id.cancel_tv)
        submitAction = findViewById(R.id.submit_action)
        loading = LoadingDialog(this)
        submitAction.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        submitAction.visibility =  View.VISIBLE

        // Created directly from the application factory, so this instance is not kept in the
        // activity's ViewModelStore, and a new one is built each time initView runs.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(
            EnterpriseViewModel::class.java)
        // Registers the image loader the preview library uses, before any preview can be opened
        // from the list.
        ZoomMediaLoader.getInstance().init(ZtImageLoader())
        // The adapter and its listeners must exist before initBindData starts requests whose
        // callbacks refresh the adapter.
        initAdapter()
        initBindData()
    }


    private fun initBindData() {
        titleTv?.text = resources.getText(R.string.select_trace_size)
        // The two requests can finish in either order; setViewByData reconciles the check marks on
        // each response, so the default selection is applied whether it arrives before or after
        // the list.
        getDefaultTraceCodeInfo()
        getTraceCodeInfo()

    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
        mAdapter = TraceCodeSelectAdapter(this, traceCodeList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
            }

        })

        // Single-choice toggle: tapping the already-checked row clears every mark and the
        // selection, and tapping any other row clears all marks and checks only that row. For
        // example, with rows 0 and 1 and row 1 checked, tapping row 1 leaves nothing selected,
        // while tapping row 0 moves the selection to row 0.
        mAdapter?.onCheckedListener = object : TraceCodeSelectAdapter.OnCheckedListener {
            override fun onCheck(position: Int) {
                // Ignores positions that fall outside the current list, which can happen after the
                // list has been replaced.
                if (position < 0 || position >= traceCodeList.size) return
                traceCode = traceCodeList[position]
                if (traceCode?.isCheck!!) {
                    // The loop variable shadows the field, so this loop clears each item; the
                    // assignment after the loop targets the field.
                    for (traceCode in traceCodeList) traceCode.isCheck = false
                    traceCode = null
                } else {
                    for (traceCode in traceCodeList) traceCode.isCheck = false
                    traceCode?.isCheck = true
                }
                // Recorded even on deselect, so the adapter always holds the last tapped row.
                mAdapter?.clickPosition = position
                mAdapter?.notifyDataSetChanged()
            }

            override fun onImgClick(view: ImageView, position: Int) {
                if (position < 0 || position >= traceCodeList.size) return
                val imgList = arrayListOf<ImageInfo>()
                // Only the tapped row's code image is previewed, so the preview starts at index 0.
                imgList.add(ImageInfo(traceCodeList[position].codeImgUrl))
                setPreviewImg(view, imgList, 0)
            }
        }

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Without a network, the refresh indicator is stopped at once and no request is
                // made.
                if (NetworkUtil.isNetworkAvailable(this@TraceCodeSelectActivity)) {
                    getTraceCodeInfo()
                } else {
                    refreshLayout.finishRefreshing()
                }
            }
        })
    }


    //预览照片
    private fun setPreviewImg(view: View, imgList: ArrayList<ImageInfo>, position: Int) {
        imagePreviewActivity(imgList, position)
    }

    /**
     * 执行商品认领申请
     */
    private fun submitProductApply() {
        // Claims the product described by mProductInfo. On success the submit button is tagged 2,
        // which switches its click to starting a new product form; the form and preview activities
        // are closed, ProductEvent listeners are told to refresh, and a tip dialog offers the next
        // step. A failed response shows its message, an exception shows a connection error, and
        // the loading dialog is dismissed in every case.
        loading?.show()
        enterpriseViewModel?.loadProductApply(mProductInfo)?.observe(this, Observer {
            if (it is AnyInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    submitAction.tag = 2
                    submitAction.text = "继续新增产品"
                    cancelTv.visibility = View.GONE
                    ActivityManager.finishActivity(ProductAddActivity::class.java)
                    ActivityManager.finishActivity(ProductPreviewActivity::class.java)
                    LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productRefresh"))
                    showDialog(resources.getString(R.string.product_suc_tip))
                } else {
                    Toast.makeText(this, it.msg ?: "", Toast.LENGTH_SHORT).show()
                }
            } else if (it is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            loading?.dismiss()
        })
    }

    private fun showDialog(content : String) { //弹出框
        val dialog: AlertDialog =
                AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val view: View = inflater.inflate(R.layout.common_tip_dialog, null)
        val submitTv  = view.findViewById<TextView>(R.id.cancel_tv)
        val productSubmitTv  = view.findViewById<TextView>(R.id.submit_tv)
        val tvTitle = view.findViewById<TextView>(R.id.title_tv)
        tvTitle.text = resources.getText(R.string.warm_tip)
        val tvContent = view.findViewById<SelectableTextView>(R.id.id_text_view)
        tvContent.text = content
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        // Skipped while the activity is finishing; the size, content and background below are
        // applied to the window after this call.
        if (!isFinishing && !dialog.isShowing) {
            dialog.show()
        }
        val dm: DisplayMetrics = resources.displayMetrics
        val window = dialog.window
        val p = window?.attributes
        // Sized relative to the screen: on a 1080 x 2340 pixel display the dialog is 918 pixels
        // wide and 819 tall.
        p?.height = (dm.heightPixels * 0.35).toInt()
        p?.width = (dm.widthPixels * 0.85).toInt()
        dialog.window?.attributes = p
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // In this layout the cancel_tv view only closes the activity, while submit_tv starts
        // ProductAddActivity and then closes this one.
        submitTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        productSubmitTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                AnkoInternals.internalStartActivity(this@TraceCodeSelectActivity, ProductAddActivity::class.java, arrayOf())
                finish()
            }
        })
    }


    /**
     * 获取尺寸数据
     */
    private fun getTraceCodeInfo() {
        // Ends the pull-to-refresh animation and hides the loading dialog on every outcome,
        // including errors, so neither stays on screen. A success with null data becomes an empty
        // list, which shows the empty layout.
        loading?.show()
        enterpriseViewModel?.loadProductTraceCode()?.observe(this, Observer { model->
            if (model is TraceCodeInfosModel) {
                if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {

                    traceCodeList = model.data ?: arrayListOf()
                    setViewByData()
                } else {
                    ToastUtils.show(this, model.msg ?: "")
                }
            } else if (model is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })
    }


    private fun getDefaultTraceCodeInfo() {
        // Shares the loading dialog with the list request, so whichever response arrives first
        // dismisses it.
        loading?.show()
        enterpriseViewModel?.loadDefaultTraceCode()?.observe(this, Observer { model->
            if (model is TraceCodeInfoModel) {
                if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // Stored as the selection even if the list has not arrived yet; the list
                    // response then calls setViewByData again and applies it.
                    traceCode = model.data
                    setViewByData()
                } else {
                    ToastUtils.show(this, model.msg ?: "")
                }
            } else if (model is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })
    }



    private fun setViewByData() {
        for (traceCode in traceCodeList) {
            // Matches by codeType rather than by identity, because the default code and the list
            // entries come from separate responses. Only entries whose codeType equals the
            // selection's are checked, and all others are unchecked.
            traceCode.isCheck = traceCode.codeType == (this.traceCode?.codeType)
        }
        mAdapter?.refresh(traceCodeList)

        // An empty list hides the recycler and shows the empty layout, and a non-empty list does
        // the opposite.
        if (traceCodeList.isEmpty() == true) {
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
            cancelTv.id -> {
                finish()
            }
            // Closes the activity without setting a result.
            R.id.back_btn_1 -> {
                finish()
            }
            submitAction.id-> {
                // The selection check runs before the tag check, so even after a successful claim
                // the button only shows this toast while no size is selected.
                if (traceCode == null) {
                    Toast.makeText(this, "请选择溯源码尺寸", Toast.LENGTH_LONG).show()
                    return
                }
                // Tag 2 is set only by a successful submitProductApply; until then the tag is
                // unset and the button returns the selection.
                if (submitAction.tag == 2) {
                    AnkoInternals.internalStartActivity(this, ProductAddActivity::class.java, arrayOf())
                    finish()
                    return
                }
                // The chosen trace code goes back to the caller (ProductAddActivity) as "traceCodeInfo".
                setResult(RESULT_OK, Intent().putExtra("traceCodeInfo", traceCode))
                finish()
            }
        }
    }

}
