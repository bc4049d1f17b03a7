/*
 * Lets the user pick one trace code for the product passed in the intent, then submits that
 * product's application. initView reads the product, binds the views and the view model, sets up
 * the list, and starts two requests: the default code and the full code list. Each response goes
 * through setViewByData, which rebuilds the check marks from two shared fields, traceCodeList and
 * traceCode. The submit button's click goes through onClick, which writes the chosen codeType into
 * mProductInfo before submitProductApply runs. After a successful submit, the button's tag changes
 * the next click into opening a new ProductAddActivity.
 */
package com.rennotia.jszt.activity.product

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.text.method.ScrollingMovementMethod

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

import org.jetbrains.anko.startActivity

class ProductTraceCodeActivity : BaseActivity() {

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var submitAction:TextView
    /**
     * One dialog is shared by all three requests, and every response observer dismisses it, so the
     * first response to arrive hides it even while another request is still pending.
     */
    private var loading: LoadingDialog? = null

    private var mAdapter: TraceCodeSelectAdapter? = null
    /**
     * Reassigned, not mutated, on each successful list load; the check listener reads this field
     * at click time, so it always indexes the latest list.
     */
    private var traceCodeList = ArrayList<TraceCodeInfo>()
    private var enterpriseViewModel: EnterpriseViewModel? = null
    /**
     * The current selection; null means nothing is chosen, and submit is refused. It is set by the
     * default-code response or by the user's taps, and only its codeType is used.
     */
    private var traceCode: TraceCodeInfo? = null
    private var mProductInfo = ProductInfo()

    override fun setLayoutId(): Int {
        return R.layout.common_recycle_view
    }

    override fun initView() {
        // The cast is to a non-null type, so a missing or differently typed extra throws here.
        mProductInfo = intent.getSerializableExtra("productInfo") as ProductInfo
        refreshLayout = findViewById(R.id.id_refresh_view)
        recyclerView = findViewById(R.id.id_recyclerview)
        emptyLayout = findViewById(R.id.id_empty_layout)
        tvEmpty = findViewById(R.id.id_empty_data)
        ivEmpty = findViewById(R.id.id_empty_image)
        loadingView = findViewById(R.id.id_loading)
        submitAction = findViewById(R.id.submit_action)
        loading = LoadingDialog(this)
        // The activity itself is the listener; onClick tells views apart by id.
        submitAction.setOnClickListener(this)
        submitAction.visibility = View.VISIBLE

        // The factory creates a new instance directly rather than going through a ViewModelStore,
        // so the instance is not kept across configuration changes.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(EnterpriseViewModel::class.java)
        ZoomMediaLoader.getInstance().init(ZtImageLoader())
        initAdapter()
        initBindData()
    }

    private fun initBindData() {
        titleTv?.text = "选择溯源码"
        submitAction.text = "提交"
        // Both requests run at once and may answer in either order. setViewByData recomputes the
        // checks from both fields each time, so the result is the same whichever arrives last.
        getDefaultTraceCodeInfo()
        getTraceCodeInfo()
    }

    override fun initData() {

    }

    private fun initAdapter() {
        ViewsUtil.initXRefreshLayout(this,refreshLayout,recyclerView , true, false)
        mAdapter = TraceCodeSelectAdapter(this, traceCodeList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(dividerDecoration())
        recyclerView.adapter = mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
            }
        })
        mAdapter?.onCheckedListener = object : TraceCodeSelectAdapter.OnCheckedListener {
            override fun onCheck(position: Int) {
                // Positions outside the current list are ignored, since the list may have been
                // replaced by a refresh.
                if (position >= 0 && position < traceCodeList.size) {
                    traceCode = traceCodeList[position]
                    // At most one item stays checked. Example: A is checked; tapping B unchecks
                    // all, checks B and selects it; tapping B again unchecks all and sets
                    // traceCode to null.
                    if (traceCode!!.isCheck) {
                        for (item in traceCodeList)
                            item.isCheck = false
                        traceCode = null
                    } else {
                        for (item in traceCodeList)
                            item.isCheck = false
                        traceCode?.isCheck = true
                    }
                    // Updated even when the tap clears the selection.
                    mAdapter?.clickPosition = position
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun onImgClick(view: ImageView, position: Int) {
                if (position >= 0 && position < traceCodeList.size) {
                    val list = ArrayList<ImageInfo>()
                    // The preview always holds a single image, the tapped item's code image,
                    // opened at index 0.
                    list.add(ImageInfo(traceCodeList[position].codeImgUrl))
                    setPreviewImg(view, list, 0)
                }
            }
        }

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // With no network, the refresh indicator stops right away and the shown list is
                // left unchanged.
                if (NetworkUtil.isNetworkAvailable(this@ProductTraceCodeActivity)) {
                    getTraceCodeInfo()
                } else {
                    refreshLayout?.finishRefreshing()
                }
            }
        })
    }

    /**
     * Hands the list and the start index on to imagePreviewActivity.
     */
    private fun setPreviewImg(view: View, imgList: ArrayList<ImageInfo>, position: Int) {
        imagePreviewActivity(imgList,position)
    }

    private fun submitProductApply() {
        loading?.show()
        // The result is either an AnyInfoModel or an Exception; any other value only dismisses the
        // loading dialog.
        enterpriseViewModel?.loadProductApply(mProductInfo)?.observe(this, Observer {
            if (it is AnyInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // Tag 2 puts the submit button into continue mode, which onClick checks. The
                    // earlier product-flow screens are closed, and an event is posted so that
                    // listeners reload products.
                    submitAction.tag = 2
                    submitAction.text = "继续新增产品"
                    ActivityManager.finishActivity(ProductAddActivity::class.java)
                    ActivityManager.finishActivity(ProductPreviewActivity::class.java)
                    ActivityManager.finishActivity(ProductStageActivity::class.java)
                    LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productRefresh"))
                    val content = resources.getString(R.string.product_suc_tip)
                    showDialog(content)
                } else {
                    Toast.makeText(this, it.msg ?: "", Toast.LENGTH_SHORT).show()
                }
            } else if (it is Exception) {
                val message = resources.getString(R.string.disconnect_server)
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
            loading?.dismiss()
        })
    }

    private fun showDialog(content:String) {
        val dialog = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.common_tip_dialog, null)

        val cancelBtn = view.findViewById<TextView>(R.id.cancel_tv)
        val submitBtn = view.findViewById<TextView>(R.id.submit_tv)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        titleTv.text = "温馨提示"
        val showContent = view.findViewById<SelectableTextView>(R.id.id_text_view)
        showContent.text = content
        showContent.movementMethod = ScrollingMovementMethod.getInstance()

        // Size, content view and background are applied to the window after show. AlertDialog
        // installs its own layout when first shown, so the custom view set afterwards replaces it.
        // Example: on a 1080×1920 screen the window is 918×672.
        if (!isFinishing && !dialog.isShowing)
            dialog.show()
        val dm = resources.displayMetrics
        val p = dialog.window?.attributes
        p?.height = (dm.heightPixels * 0.35).toInt()
        p?.width = (dm.widthPixels * 0.85).toInt()
        dialog.window?.attributes = p
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.edit_bg_white))
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM) //允许弹出键盘
        // Both buttons close this screen; confirm also opens a new ProductAddActivity.
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                finish()
            }
        })

        submitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                startActivity<ProductAddActivity>()
                finish()
            }
        })
    }

    private fun getTraceCodeInfo() {
        loading?.show()
        enterpriseViewModel?.loadProductTraceCode()?.observe(this, Observer { model ->
            when (model) {
                is TraceCodeInfosModel -> {
                    if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null list is treated as empty, which shows the empty layout.
                        traceCodeList = model.data ?: ArrayList()
                        setViewByData()
                    } else {
                        ToastUtils.show(this, model.msg ?: "")
                    }
                }
                is Exception -> {
                    val message = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
            // Runs for success, failure and exceptions alike, so the refresh indicator and the
            // dialog never stay up after a response.
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })
    }

    private fun getDefaultTraceCodeInfo() {
        loading?.show()
        enterpriseViewModel?.loadDefaultTraceCode()?.observe(this, Observer { model ->
            when (model) {
                is TraceCodeInfoModel -> {
                    if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null data field leaves traceCode null, so no item is checked unless
                        // its codeType is also null.
                        traceCode = model.data
                        setViewByData()
                    } else {
                        ToastUtils.show(this, model.msg ?: "")
                    }
                }
                is Exception -> {
                    val message = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                }
            }
            refreshLayout.finishRefreshing()
            loading?.dismiss()
        })
    }

    private fun setViewByData() {
        for (item in traceCodeList) {
            // Matching is by codeType. Every item sharing the selected code's type is checked, and
            // when traceCode is null only items with a null codeType match.
            item.isCheck = item.codeType == traceCode?.codeType
        }
        mAdapter?.refresh(traceCodeList)

        // The list and the empty layout are toggled so that exactly one of them is visible.
        if (traceCodeList.isEmpty()) {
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
            R.id.back_btn_1 -> {
                finish()
            }
            R.id.cancel_tv -> {
                finish()
            }
            R.id.submit_action -> {
                // A selection is required even in continue mode.
                if(traceCode == null){
                    Toast.makeText(this, "请选择溯源码尺寸", Toast.LENGTH_LONG).show()
                }else{
                    // The tag becomes 2 only after a successful submit; before that it is unset,
                    // so the first valid click submits.
                    if (submitAction.tag == 2) { //继续新增生产信息档
                        startActivity<ProductAddActivity>()
                        finish()
                    } else {
                        // The chosen type is copied into the product just before the request, so
                        // the latest selection is what gets sent.
                        mProductInfo.codeType = traceCode?.codeType
                        submitProductApply()
                    }
                }
            }
        }
    }
}
