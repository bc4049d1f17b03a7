/*
 * Shows a paged list of products awaiting or past audit, filtered by an audit-status tab and by a
 * search term typed in the box or picked as a date. Every load goes through getAuditProductList,
 * which asks EnterpriseViewModel for one page and either replaces productList (page 1) or appends
 * to it, then hands the list to the adapter. The shared fields pageNum, hasNextPage,
 * productNameOrNum and searchShStatus carry the query state between the refresh, load-more,
 * search, tab, date and event paths. onCreateView must bind the lateinit views before
 * onViewCreated wires listeners and starts the first refresh. Tapping a row opens a preview when
 * its status is "0" and an audit-result dialog otherwise.
 */
package com.rennotia.jszt.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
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
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import com.rennotia.jszt.adapter.AuditProductAdapter
import com.rennotia.jszt.common.BaseFragment
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.ProductAuditInfoModel
import com.rennotia.jszt.model.AuditEvent
import com.rennotia.jszt.model.ProductDetailInfo
import com.rennotia.jszt.util.DateTimeUtil
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog
import com.rennotia.jszt.widget.common.RecyclerItemDecoration

import java.util.Calendar

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.datepickview.TimePickerView
import notL.widgets.library.imagepicker.utils.Utils
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshLoadMoreListener

import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

/**
 * The fragment is its own network-unavailable callback for the view model and its own click
 * listener for the calendar and search icons.
 */
class AuditProductFragment : BaseFragment(), BaseViewModel.NetworkUnavailable, View.OnClickListener {

    private var mAdapter: AuditProductAdapter? = null

    private lateinit var titleTv: TextView
    private lateinit var auditAllRb: RadioButton
    private lateinit var auditingRb: RadioButton
    private lateinit var auditedRb: RadioButton
    private lateinit var auditingLineRb: RadioButton
    private lateinit var auditedLineRb: RadioButton
    private lateinit var allLineRb: RadioButton

    private lateinit var commonSearchEt: EditText
    private lateinit var calendarIv: ImageView
    private lateinit var searchIv: ImageView

    private lateinit var emptyView: LinearLayout

    private lateinit var xRefreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loading: LoadingDialog
    /**
     * After a successful page-1 response this field is replaced by the response list, so the
     * adapter sees new data only through refresh, not through the reference it was built with.
     */
    internal var productList = arrayListOf<ProductDetailInfo>()

    private lateinit var datePicker: TimePickerView

    /**
     * Goes up by one before a load-more request and back down by one when that request fails, so a
     * retry asks for the same page again; every search, tab, date or event path sets it back to 1.
     */
    internal var pageNum = 1
    /**
     * Holds the flag from the last successful response and stays false until one arrives, so a
     * load-more before then only shows the no-more-data toast.
     */
    internal var hasNextPage = false
    private var enterpriseName = ""
    private var artistName = ""
    private var productNameOrNum = ""
    /**
     * Sent as the status filter: the auditing tab sets "0", the audited tab "1" and the all tab an
     * empty value.
     */
    private var searchShStatus = "0"           //默认审核中

    private var enterpriseViewModel: EnterpriseViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_product_audited, null)

        view.findViewById<RelativeLayout>(R.id.header_back_rl).visibility = View.INVISIBLE

        view.findViewById<TextView>(R.id.title_text).text = "审核"

        xRefreshLayout = view.findViewById(R.id.id_refresh_view)
        recyclerView = view.findViewById(R.id.id_recyclerview)

        auditAllRb = view.findViewById(R.id.audit_all_rb)
        auditingRb = view.findViewById(R.id.audit_rb)
        auditedRb = view.findViewById(R.id.audited_rb)
        auditingLineRb = view.findViewById(R.id.auditing_line_rb)
        auditedLineRb = view.findViewById(R.id.audited_line_rb)
        allLineRb = view.findViewById(R.id.all_line_rb)

        emptyView = view.findViewById(R.id.empty_view)

        titleTv = view.findViewById(R.id.header_title_tv)
        commonSearchEt = view.findViewById(R.id.common_search_et)
        calendarIv = view.findViewById(R.id.calendar_iv)
        searchIv = view.findViewById(R.id.search_iv)

        // Shown only by resetLoadData and dismissed after each current response or on a network
        // failure.
        loading = LoadingDialog(requireActivity())
        return view
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        // Calling create on the factory directly builds a new EnterpriseViewModel every time the
        // view is created, instead of one kept in a ViewModelStore.
        enterpriseViewModel = viewModelFactory.create(EnterpriseViewModel::class.java)
        enterpriseViewModel?.networkUnavailable = this

        ViewsUtil.initSmartRefreshLayout(requireActivity(), xRefreshLayout, recyclerView, true, true)

        mAdapter = AuditProductAdapter(requireContext(), productList)
        recyclerView.addItemDecoration(RecyclerItemDecoration(Utils.dip2px(requireContext(), 10f), 1))
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        receiveEvent()
        initDatePicker()

        calendarIv.setOnClickListener(this)
        searchIv.setOnClickListener(this)

        // The first page-1 load comes through the onRefresh listener set further down in this
        // method.
        xRefreshLayout.autoRefresh()

        titleTv.text = "关联产品"

        //搜索框设置监听
        commonSearchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    hideKeyboard()

                    pageNum = 1
                    // This re-reads the box text and drops hyphens, as the watcher does.
                    productNameOrNum = commonSearchEt.text.toString().replace("-", "")
                    getAuditProductList()

                    return true
                }
                return false
            }
        })
        //搜索框文本变化监听
        commonSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit. The hyphen-free value is what refresh, load more and tab
                // changes send; a search action re-reads the box the same way.
                productNameOrNum = (s.toString()).replace("-", "")
            }
        })

        xRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Without a network no request is made, and networkUnavailable stops the refresh
                // animation so it does not spin forever.
                if (NetworkUtil.isNetworkAvailable(requireContext())) {
                    pageNum = 1
                    getAuditProductList()
                } else {
                    networkUnavailable()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(requireContext())) {
                    if (hasNextPage) {
                        pageNum++
                        getAuditProductList()
                    } else {
                        // Load-more stays off until a later response reports another page and
                        // turns it back on.
                        xRefreshLayout.setEnableLoadMore(false)
                        xRefreshLayout.finishLoadMore()
                        xRefreshLayout.finishRefresh()
                        Toast.makeText(requireActivity(), "没有更多数据了", Toast.LENGTH_LONG).show()
                    }
                } else {
                    networkUnavailable()
                }
            }
        })


        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Guards against a position that no longer fits the list, for example after a
                // page-1 reload shrank it.
                if (position < 0 || position >= productList.size) return
                val productInfo = productList[position]

                val shFlowInfo = productInfo.shFlowInfo
                // A row with no audit flow info gets an empty status and so takes the dialog
                // branch.
                val shStatus = shFlowInfo?.shStatus ?: ""
                if (shStatus == "0") {    //点击关联产品  查看详情
                    startActivity(intentFor<ProductPreviewActivity>("productId" to productInfo.productId, "shFlowInfo" to productInfo.shFlowInfo, "productName" to productInfo.productName, "type" to "0"))
                } else {                   //查看审核意见
                    showAuditDialog(productInfo)
                }
            }
        })
        /**
         * 三个单选按钮的点击事件监听
         */
        auditingRb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                searchShStatus = "0"
                // Unchecking the other buttons fires their listeners with isChecked false, which
                // do nothing, so each tab change triggers exactly one reload.
                setRadioStatuse(auditingRb, auditingLineRb)
                resetLoadData()
            }
        }
        auditedRb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                searchShStatus = "1"
                setRadioStatuse(auditedRb, auditedLineRb)
                resetLoadData()
            }
        }
        auditAllRb.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                searchShStatus = ""
                setRadioStatuse(auditAllRb, allLineRb)
                resetLoadData()
            }
        }
    }

    /**
     * 关联产品列表
     */
    private fun getAuditProductList() {
        // The page is captured so a stale answer can be dropped: if page 2 is requested and the
        // user refreshes before it returns, pageNum is 1 again and the page-2 answer is ignored.
        val requestPage = pageNum
        enterpriseViewModel?.loadAuditProduct(pageNum.toString(), enterpriseName, artistName, productNameOrNum, searchShStatus)?.observe(viewLifecycleOwner, Observer<Any> {
            if (requestPage != pageNum) return@Observer

            if (it is ProductAuditInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // Page 1 becomes the response list, or a new empty list when data or list is
                    // null; later pages are appended in place to the existing list.
                    productList = if (pageNum == 1) {
                        it.data?.list ?: arrayListOf()
                    } else {
                        productList.apply { addAll(it.data?.list ?: arrayListOf()) }
                    }
                    if (productList.isEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    } else {
                        emptyView.visibility = View.GONE
                    }
                    // A missing data object counts as no next page.
                    hasNextPage = it.data?.hasNextPage ?: false

                    if (hasNextPage) {
                        xRefreshLayout.setEnableLoadMore(true)
                    } else {
                        // This no-more-data state persists across refreshes until resetLoadData
                        // clears it.
                        xRefreshLayout.finishLoadMoreWithNoMoreData()
                    }

                    mAdapter?.refresh(productList)
                } else {
                    // Rolls back the increment made by load-more: if page 3 fails, pageNum goes to
                    // 2 and the next load-more asks for page 3 again; page 1 is never rolled below
                    // 1.
                    if (pageNum > 1) pageNum--
                    ToastUtils.show(requireContext(), it.msg ?: "")
                }

            } else if (it is Exception) {
                if (pageNum > 1) pageNum--
                Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }

            //销毁对话框
            requireActivity().runOnUiThread {
                loading.dismiss()
                xRefreshLayout.finishLoadMore()
                xRefreshLayout.finishRefresh()

            }
        })
    }

    /**
     * 搜索功能   日历
     */
    private fun initDatePicker() {
        val startDate = Calendar.getInstance()
        // Calendar months start at 0, so this is 1 January 1949 and month 11 at 309 is December.
        startDate.set(1949, 0, 1)
        val endDate = Calendar.getInstance()
        // The end is 30 December of the year two hundred years after the current one.
        endDate.set(endDate.get(Calendar.YEAR) + 200, 11, 30)
        datePicker = TimePickerView.Builder(requireActivity(), TimePickerView.OnTimeSelectListener { date, _ ->
            commonSearchEt.setText(DateTimeUtil.formatDate(date.time))
            // The box shows the formatDate form, but the query uses eight digits in yyyyMMdd
            // order. Later edits to the box overwrite this through the watcher.
            productNameOrNum = DateTimeUtil.formatDateTime(date.time, "yyyyMMdd")
            // A picked date starts a fresh page-1 search with the eight-digit date as the term.
            pageNum = 1
            getAuditProductList()
        })
            .setDate(Calendar.getInstance())
            .setRangDate(startDate, endDate).setLayoutRes(R.layout.dialog_date_view) { v ->
                v?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        datePicker.dismiss()
                    }
                })
                v?.findViewById<TextView>(R.id.tv_finish)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Hands the wheels' current date to the select listener above before
                        // closing the picker.
                        datePicker.returnData()
                        datePicker.dismiss()
                    }
                })
            }
            .setType(booleanArrayOf(true, true, true, false, false, false)) //分别是年月日时分秒
            .isCenterLabel(false)
            .setDividerColor(ContextCompat.getColor(requireContext(), R.color.white))
            .setLineSpacingMultiplier(2f)
            .isDialog(true)
            .setOutSideCancelable(true)
            .setItemsVisible(5)
            .build()
    }


    /**
     * 显示审核意见dialog
     */
    private fun showAuditDialog(productInfo: ProductDetailInfo) {
        // The content view, size and background are applied after show(), because the AlertDialog
        // sets up its own content when first shown and would replace a view set earlier.
        val dialog = AlertDialog.Builder(requireActivity()).create()
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.audit_product_dialog, null)
        val submitTv: TextView = view.findViewById(R.id.submit_tv)
        val cancelTv: TextView = view.findViewById(R.id.cancel_tv)
        val reasonTv: TextView = view.findViewById(R.id.audit_reason_tv)
        val auditTitleTv: TextView = view.findViewById(R.id.audit_title_tv)

        // The dialog is not shown for a finishing activity, where showing a window can fail.
        if (!requireActivity().isFinishing && !dialog.isShowing) {
            dialog.show()
        }
        val dm = resources.displayMetrics
        val p = dialog.window?.attributes
        //设置弹出框高度
        p?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置弹出框宽度
        p?.width = (dm.widthPixels * 0.74).toInt()
        dialog.window?.setAttributes(p)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setContentView(view)
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent))
        dialog.window?.setGravity(Gravity.CENTER)
        // 软键盘不会隐藏
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val shDesc = productInfo.shFlowInfo?.shDesc ?: ""
        reasonTv.text = shDesc
        cancelTv.setOnClickListener {
            dialog.dismiss()
        }
        // Confirming opens the same preview as a row with status "0", then closes the dialog.
        submitTv.setOnClickListener {
            startActivity(intentFor<ProductPreviewActivity>("productId" to productInfo.productId, "shFlowInfo" to productInfo.shFlowInfo, "productName" to productInfo.productName, "type" to "0"))
            dialog.dismiss()
        }
        val shop = productInfo.shFlowInfo?.shOp
        // Only the operation code "1000" reads as agreed; any other value, including null, reads
        // as refused.
        val reason = if (shop == "1000") {
            "同意"
        } else {
            "拒绝"
        }
        auditTitleTv.text = "您${reason}了该产品通过审核"
    }

    /**
     * 切换单选状态
     */
    private fun setRadioStatuse(view: RadioButton, lineView: RadioButton) {
        // Each tab has a matching line indicator button, so all six are cleared before the chosen
        // pair is checked.
        auditAllRb.isChecked = false
        auditedRb.isChecked = false
        auditingRb.isChecked = false

        auditingLineRb.isChecked = false
        auditedLineRb.isChecked = false
        allLineRb.isChecked = false

        view.isChecked = true
        lineView.isChecked = true
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.add_product -> {
                startActivity<ProductAddActivity>()
            }
            R.id.calendar_iv -> {
                datePicker.show(true)
            }
            // Same steps as the keyboard search action: the box text without hyphens becomes the
            // term for a fresh page-1 load.
            R.id.search_iv -> {
                hideKeyboard()

                pageNum = 1
                productNameOrNum = commonSearchEt.text.toString().replace("-", "")
                getAuditProductList()
            }
        }
    }

    /**
     * Called both by the view model and by the refresh listeners when there is no network; it ends
     * every busy indicator the fragment may have started.
     */
    override fun networkUnavailable() {
        Toast.makeText(requireActivity(), R.string.netword_is_not_connectted, Toast.LENGTH_LONG).show()
        xRefreshLayout.finishLoadMore()
        xRefreshLayout.finishRefresh()
        loading.dismiss()
    }

    private fun receiveEvent() {
        // Each AuditEvent reloads page 1 with the current filters, so the list follows audits made
        // elsewhere in the app.
        LiveEventBus.get(AuditEvent::class.java).observe(this, Observer<AuditEvent> {
            pageNum = 1
            getAuditProductList()
        })
    }

    /**
     * item状态改变，重置数据
     */
    protected fun resetLoadData() {
        // A status change starts again from page 1, scrolls to the top and clears the no-more-data
        // state so load-more can work for the new filter.
        pageNum = 1
        getAuditProductList()
        (recyclerView.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(0, 0)
        xRefreshLayout.resetNoMoreData()
        loading.show()
    }

}
