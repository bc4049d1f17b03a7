/*
 * Lists a company's products in a swipeable, paged list that can be filtered by audit status and
 * searched by keyword or picked date, and shows each product's audit steps in a dialog. Paging
 * state (pageNum, hasNextPage), the search keyword and the status filter live in fields, and every
 * load goes through getProductList, which observes a new LiveData from EnterpriseViewModel. Five
 * tab buttons, each paired with an underline button, set the status filter and reload from page
 * one. LiveEventBus events from other screens trigger reloads, and socket messages update an
 * unread badge. Item clicks route to the edit screen, the preview screen or the audit-flow dialog,
 * depending on the product's shFlowInfo.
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
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.activity.product.ProductAddActivity
import com.rennotia.jszt.activity.product.ProductPreviewActivity
import com.rennotia.jszt.adapter.ProductAuditAdapter
import com.rennotia.jszt.adapter.ProductAuditFlowAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.AuditStepInfosModel
import com.rennotia.jszt.common.BaseFragment
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.ProductAuditInfoModel
import com.rennotia.jszt.common.StompWebSocketWrap
import com.rennotia.jszt.model.AuditStepInfo
import com.rennotia.jszt.model.ProductDetailInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.SubscribeNoEvent
import com.rennotia.jszt.util.DateTimeUtil
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog

import java.util.Calendar
import java.util.Date

import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.datepickview.TimePickerView
import notL.widgets.library.pagerbottomtabstrip.internal.RoundMessageView
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshLoadMoreListener
import notL.widgets.library.refreshlayout.utils.LogUtil
import notL.widgets.library.swiperecyclerview.OnItemMenuClickListener
import notL.widgets.library.swiperecyclerview.SwipeMenuCreator
import notL.widgets.library.swiperecyclerview.SwipeRecyclerView

import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.support.v4.startActivity

class ProductMangerFragment : BaseFragment(), BaseViewModel.NetworkUnavailable, View.OnClickListener {

    private lateinit var allLineRb: RadioButton
    private lateinit var passLineRb: RadioButton
    private lateinit var nopassLineRb: RadioButton
    private lateinit var pendingLineRb: RadioButton
    private lateinit var auditingLineRb: RadioButton
    private lateinit var searchIv: ImageView
    private lateinit var messageView: RoundMessageView
    private lateinit var noPermissionsTv: TextView
    private lateinit var pendingRb: RadioButton
    private lateinit var auditNopassRb: RadioButton
    private lateinit var auditPassRb: RadioButton
    private lateinit var auditAllRb: RadioButton
    private lateinit var recyclerView: SwipeRecyclerView
    internal lateinit var xRefreshLayout: SmartRefreshLayout
    private lateinit var calendarIv: ImageView
    private lateinit var addProductView: LinearLayout
    private lateinit var commonSearchEt: EditText
    private lateinit var auditingRb: RadioButton
    private lateinit var addProductImg: ImageView
    private lateinit var containerView: View
    private var enterpriseViewModel: EnterpriseViewModel? = null
    /**
     * Backs the list adapter; handlerProductData replaces this reference on page 1 and appends on
     * later pages, while resetLoadData clears it in place.
     */
    internal var productList = arrayListOf<ProductDetailInfo>()
    internal var mAdapter: ProductAuditAdapter? = null
    /**
     * Taken from the last page response and checked by onLoadMore before it requests the next
     * page.
     */
    private var hasNextPage = false
    internal lateinit var datePicker: TimePickerView
    /**
     * One-based page index sent with every load; search, refresh, date pick, tab change and bus
     * events all reset it to 1.
     */
    internal var pageNum = 1
    private var enterpriseName = ""
    private var artistName = ""
    /**
     * Keyword sent as the product name or number; hyphens are stripped wherever it is read from
     * the search field, so "12-34" is sent as "1234".
     */
    private var productNameOrNum = ""
    /**
     * Status filter sent with each load. It starts as "2", the same value the auditingRb listener
     * sets; the all tab sets "", and a null is sent as "".
     */
    private var searchSqStatus: String? = "2"
    /**
     * Product whose audit flow was requested last; showAuditFlowDialog reads its name, shFlowInfo
     * and id.
     */
    private var curProduct: ProductDetailInfo? = null
    /**
     * Kept so getProductList can detach the previous request's observer before it starts a new
     * one.
     */
    private var productListLiveData: LiveData<*>? = null
    internal var loading: LoadingDialog? = null
    private var productName = ""

    /**
     * Built lazily on first access, which happens when onViewCreated installs it on the recycler
     * view.
     */
    private val mSwipeMenuCreator: SwipeMenuCreator by lazy(DeleteSwipeMenuCreatorFactory(this))
    private val mMenuItemClickListener: OnItemMenuClickListener = ProductMenuItemClickListener(this)
    private lateinit var productView: RelativeLayout

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // container.
        val view = inflater.inflate(R.layout.fragment_home, null)
        // INVISIBLE hides the back button but keeps its space in the header.
        view.findViewById<RelativeLayout>(R.id.header_back_rl).visibility = View.INVISIBLE
        view.findViewById<TextView>(R.id.title_text).text = "产品"
        addProductImg = view.findViewById(R.id.add_product)
        commonSearchEt = view.findViewById(R.id.common_search_et)
        addProductView = view.findViewById(R.id.add_product_view)
        calendarIv = view.findViewById(R.id.calendar_iv)
        xRefreshLayout = view.findViewById(R.id.id_refresh_view)
        recyclerView = view.findViewById(R.id.id_recyclerview)
        auditAllRb = view.findViewById(R.id.audit_all_rb)
        auditPassRb = view.findViewById(R.id.audit_pass_rb)
        pendingRb = view.findViewById(R.id.pending_audite_rb)
        auditNopassRb = view.findViewById(R.id.audit_nopass_rb)
        auditingRb = view.findViewById(R.id.auditing_rb)
        noPermissionsTv = view.findViewById(R.id.no_permissions_tv)
        productView = view.findViewById(R.id.product_view)
        messageView = view.findViewById(R.id.message_view)
        searchIv = view.findViewById(R.id.search_iv)

        pendingLineRb = view.findViewById(R.id.pending_line_rb)
        auditingLineRb = view.findViewById(R.id.auditing_line_rb)
        nopassLineRb = view.findViewById(R.id.nopass_line_rb)
        passLineRb = view.findViewById(R.id.pass_line_rb)
        allLineRb = view.findViewById(R.id.all_line_rb)
        containerView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addProductImg.setOnClickListener(this)
        calendarIv.setOnClickListener(this)
        searchIv.setOnClickListener(this)

        loading = LoadingDialog(requireActivity())
        // Calling create on the factory directly builds a new EnterpriseViewModel each time the
        // view is created instead of reusing one from a ViewModelStore.
        enterpriseViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application).create(EnterpriseViewModel::class.java)
        // Lets the view model call back into networkUnavailable below, which stops the refresh
        // indicators and hides the loading dialog.
        enterpriseViewModel?.networkUnavailable = this

        ViewsUtil.initSmartRefreshLayout(requireActivity(), xRefreshLayout, recyclerView, true, false)
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator)
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)

        mAdapter = ProductAuditAdapter(requireContext(), productList)
        val itemDivider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(), R.drawable.line_divider)
                ?.let { itemDivider.setDrawable(it) }
        recyclerView.addItemDecoration(itemDivider)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mAdapter

        receiveEvent()

        initDatePicker()

        commonSearchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard search action is consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard()
                    pageNum = 1
                    // Re-reads the field text and drops hyphens, as the watcher does.
                    productNameOrNum = commonSearchEt.text.toString().replace("-", "")
                    getProductList()
                    return true
                }
                return false
            }
        })

        commonSearchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keeps the keyword in step with every edit, including programmatic setText calls
                // such as the clear in resetLoadData and the date text set by the picker.
                productNameOrNum = s.toString().replace("-", "")
            }
        })

        mAdapter?.setOnAuditFlowClick(object : ProductAuditAdapter.OnAuditFlowClick {
            override fun onAuditFlowClick(position: Int) {
                // The bounds check drops clicks whose position is no longer in productList.
                if (position in 0 until productList.size) {
                    productName = productList.get(position).productName ?: ""
                    curProduct = productList.get(position)

                    val productId = productList.get(position).productId
                    // Audit steps are always requested with type "3", both here and in the
                    // item-click path.
                    getProductAuditStepList(productId ?: "", "3")
                }
            }

            override fun onModifyClick(position: Int) {
                if (position in 0 until productList.size) {
                    val productId = productList.get(position).productId ?: ""
                    startActivity(intentFor<ProductAddActivity>("productId" to productId))
                }
            }
        })

        xRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Without a connection no request is made and networkUnavailable ends the
                // pull-to-refresh animation.
                if (NetworkUtil.isNetworkAvailable(requireContext())) {
                    pageNum = 1
                    getProductList()
                } else {
                    networkUnavailable()
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (NetworkUtil.isNetworkAvailable(requireContext())) {
                    // With no further page the load-more spinner is finished right away, so no
                    // request is sent.
                    if (hasNextPage) {
                        pageNum++
                        getProductList()
                    } else {
                        xRefreshLayout.finishLoadMore()
                        xRefreshLayout.finishLoadMore()
                    }
                } else {
                    networkUnavailable()
                }
            }
        })
        // Called after the listener is attached, so the triggered onRefresh performs the first
        // page-1 load.
        xRefreshLayout.autoRefresh()

        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position in 0 until productList.size) {
                    val item = productList.get(position)
                    // A product with neither shStatus nor shOp opens the add screen with
                    // actionType "tempEdit".
                    if (item.shFlowInfo?.shStatus == null && item.shFlowInfo?.shOp == null) {
                        startActivity(intentFor<ProductAddActivity>("productId" to item.productId, "actionType" to "tempEdit"))
                        return
                    }
                    // shOp "1000" or shNow "99" opens the read-only preview with type "1". Any
                    // other state falls through to the audit-flow dialog.
                    if (item.shFlowInfo?.shOp == "1000" || item.shFlowInfo?.shNow == "99") {
                        startActivity(intentFor<ProductPreviewActivity>(
                                "productId" to item.productId,
                                "shFlowInfo" to item.shFlowInfo, "productName" to item.productName, "type" to "1"))
                        return
                    }
                    curProduct = item
                    val productId = productList.get(position).productId
                    getProductAuditStepList(productId ?: "", "3")
                }
            }
        })

        // Each tab listener acts only when it becomes checked, so the false notifications caused
        // by setRadioStatuse unchecking the other tabs do nothing.
        pendingRb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    searchSqStatus = "3"
                    setRadioStatuse(pendingRb, pendingLineRb)
                    resetLoadData()
                }
            }
        })

        auditingRb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    searchSqStatus = "2"
                    setRadioStatuse(auditingRb, auditingLineRb)
                    resetLoadData()
                }
            }
        })

        auditNopassRb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    searchSqStatus = "0"
                    setRadioStatuse(auditNopassRb, nopassLineRb)
                    resetLoadData()
                }
            }
        })

        auditPassRb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    searchSqStatus = "1"
                    setRadioStatuse(auditPassRb, passLineRb)
                    resetLoadData()
                }
            }
        })

        auditAllRb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    searchSqStatus = ""
                    setRadioStatuse(auditAllRb, allLineRb)
                    resetLoadData()
                }
            }
        })

        // The request is sent here and receiveSocketEvent registers the badge observer for the
        // replies.
        StompWebSocketWrap.instance.sendToUser(StompWebSocketWrap.instance.SEND_NO_PASS)
        receiveSocketEvent()
    }

    /**
     * 消息订阅
     */
    private fun receiveSocketEvent() {
        try {
            // Bound to the fragment's lifecycle. Only type "0" messages are read: content
            // {"playLoad":{"count":3}} sets the badge to 3, and a missing playLoad or count leaves
            // the badge unchanged.
            LiveEventBus.get(SubscribeNoEvent::class.java).observe(this, Observer<SubscribeNoEvent> {
                if (it.type == "0") {
                    val jsonObject = JSON.parseObject(it.content)
                    val jsonParse = jsonObject.getJSONObject("playLoad")
                    val count = jsonParse?.getInteger("count")
                    if (count != null) {
                        LogUtil.i("stompWebSocket message   "+count)
                        messageView.messageNumber = count
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initDatePicker() {
        val startDate = Calendar.getInstance()
        // Indexed assignment calls Calendar.set(year, month, date) with zero-based months, so the
        // picker range starts on the first day of that year and ends on day 30 of the twelfth
        // month, 200 years after the current year.
        startDate[1949, 0] = 1
        val endDate = Calendar.getInstance()
        endDate[endDate[Calendar.YEAR] + 200, 11] = 30

        datePicker = TimePickerView.Builder(requireActivity(), object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // setText runs the text watcher first, which stores the hyphen-stripped text; the
                // next line then overwrites the keyword with the yyyyMMdd form.
                commonSearchEt.setText(DateTimeUtil.formatDate(date.time))
                productNameOrNum = DateTimeUtil.formatDateTime(date.time.toLong(), "yyyyMMdd")
                pageNum = 1
                getProductList()
            }
        })
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)//起始终点时间
                .setLayoutRes(R.layout.dialog_date_view, DatePickerLayoutListener(this))
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isCenterLabel(false)
                .setDividerColor(ContextCompat.getColor(requireContext(), R.color.white)).setLineSpacingMultiplier(2f)
                .isDialog(true) // 是否显示为对话框样式
                .setOutSideCancelable(true)

                .setItemsVisible(5).build()
    }

    private fun receiveEvent() {
        // Any ProductEvent resets to page 1 and clears the search text, which through the watcher
        // also empties the keyword. Only "productRefresh" and "stageRefresh" go on to load.
        LiveEventBus.get(ProductEvent::class.java).observe(this, Observer<ProductEvent> {
            pageNum = 1
            commonSearchEt.setText("")
            if (it.content == "productRefresh") {
                searchSqStatus = "2"
                getProductList()
                // performClick only fires the tab listener if the tab was not already checked; in
                // that case resetLoadData issues a second load, otherwise the load above is the
                // only one.
                auditingRb.performClick()
            } else if (it.content == "stageRefresh") {
                searchSqStatus = "3"
                getProductList()
                pendingRb.performClick()
            }
        })
    }

    /**
     * Shared by the view model callback and both refresh handlers, so it stops both the refresh
     * and the load-more indicators and hides the loading dialog.
     */
    override fun networkUnavailable() {
        val toast = Toast.makeText(requireActivity(), R.string.netword_is_not_connectted, Toast.LENGTH_LONG)
        toast.show()
        xRefreshLayout.finishLoadMore()
        xRefreshLayout.finishRefresh()
        loading?.dismiss()
    }

    private fun getProductList() {
        // Each call returns new LiveData; the previous one's observer is removed and a new observer
        // is tied to the view's lifecycle.
        productListLiveData?.removeObservers(viewLifecycleOwner)
        // Every request carries the current page, filter and keyword fields, so callers set those
        // fields before they call this method.
        val productLiveData = enterpriseViewModel?.loadProductAudit(pageNum.toString(), enterpriseName, artistName,
                productNameOrNum, searchSqStatus ?: "")
        productListLiveData = productLiveData
        productLiveData?.observe(viewLifecycleOwner, ProductListObserver<Any>(this))
    }

    /**
     * Page 1 replaces the list with the response list, or with an empty list when it is null;
     * later pages append, so 10 rows plus a second page of 10 gives 20. The empty-state view shows
     * when the result is empty.
     */
    internal fun handlerProductData(model: ProductAuditInfoModel) {
        if (pageNum == 1) {
            productList = model.data?.list ?: arrayListOf()
        } else {
            val list = model.data?.list ?: arrayListOf()
            productList.addAll(list)
        }
        if (productList.isNullOrEmpty()) {
            addProductView.visibility = View.VISIBLE
        } else {
            addProductView.visibility = View.GONE
        }

        // A missing flag counts as no next page; in that case the footer switches to its
        // no-more-data state, and resetLoadData clears that state again.
        hasNextPage = model.data?.hasNextPage ?: false
        if (hasNextPage) {
            xRefreshLayout.setEnableLoadMore(true)
        } else {
            xRefreshLayout.finishLoadMoreWithNoMoreData()
        }

    }

    internal fun deleteProductStage(productDetailInfo: ProductDetailInfo) {
        // Request body is {"ids":[productId]}, serialized with fastjson.
        val params = HashMap<String, Any>()
        val ids = arrayOf(productDetailInfo.productId)
        params["ids"] = ids
        val productLiveData = enterpriseViewModel?.loadDelProductStage(JSON.toJSONString(params))
        productLiveData?.observe(this, Observer<Any?> {

            // On SUCCESS the product is removed by equality and the adapter is refreshed; any
            // other code shows the server message. An Exception value shows the disconnect toast.
            if (it is AnyInfoModel) {
                if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                    productList.remove(productDetailInfo)
                    mAdapter?.notifyDataSetChanged()
                    if (productList.isNullOrEmpty()) addProductView.visibility = View.VISIBLE
                } else {
                    ToastUtils.show(requireContext(), it.msg ?: "")
                }
            } else if (it is Exception) {
                val toast = Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT)
                toast.show()
            }

        })
    }

    /**
     * Shows the loading dialog and observes the result against the activity's lifecycle. The
     * dialog is dismissed after any emitted value, whether success, error code or exception.
     */
    private fun getProductAuditStepList(id: String, typestring: String) {
        loading?.show()
        val productLiveData = enterpriseViewModel?.loadProductAuditStep(id, typestring)
        productLiveData?.observe(requireActivity(), Observer<Any?> {
            when (it) {
                is AuditStepInfosModel -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null step list becomes empty, so the dialog still opens with no rows.
                        val auditInfoLis = it.data ?: arrayListOf<AuditStepInfo>()
                        showAuditFlowDialog(auditInfoLis)
                    } else {
                        ToastUtils.show(requireContext(), it.msg)
                    }
                }
                is Exception -> {
                    val toast = Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

            loading?.dismiss()
        })
    }

    private fun showAuditFlowDialog(auditInfoLis: ArrayList<AuditStepInfo>) {

        val dialog: AlertDialog = AlertDialog.Builder(requireActivity()).create()
        val inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.product_flow_dialog, null)


        val recyclerView = inflate.findViewById<RecyclerView>(R.id.id_recycler)
        val submitTv = inflate.findViewById<TextView>(R.id.submit_tv)
        val cancelTv = inflate.findViewById<TextView>(R.id.tv_cancel)
        val productAuditNamePtv = inflate.findViewById<TextView>(R.id.product_audit_name_tv)
        // curProduct is assigned on both the item-click and the audit-flow-button paths, so here
        // it holds the product whose flow was asked for last, or null.
        productAuditNamePtv.text = curProduct?.productName ?: ""

        // show() is skipped when the activity is finishing; the window calls below still run.
        if (!requireActivity().isFinishing) {
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
        val dm = resources.displayMetrics
        val p = dialog.window?.attributes // 获取对话框当前的参数值

        // Sizes come from the screen, for example a 2000-pixel-high screen gives a 1200-pixel-high
        // dialog.
        p?.height = (dm.heightPixels * 0.6).toInt() // 高度设置为屏幕的0.6
        p?.width = (dm.widthPixels * 0.74).toInt() // 宽度设置为屏幕的0.74
        dialog.window?.attributes = p // 设置生效
        dialog.setCanceledOnTouchOutside(true)
        // Set after show(), so this layout replaces the content AlertDialog installs when it is
        // first shown.
        dialog.window?.setContentView(inflate)

        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.transparent));
        dialog.window?.setGravity(Gravity.CENTER)
        // Clearing FLAG_ALT_FOCUSABLE_IM lets input fields in the dialog window bring up the soft
        // keyboard.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        recyclerView?.setOnClickListener(AuditFlowDismissListener(dialog))

        val imgSize = auditInfoLis.size
        // Finds the first step at index 1 or above whose shNowStepStatus is "9999" and sets
        // currentStatus "1" on the step before it. For statuses [x, y, "9999"], index 1 is marked;
        // a match at index 0 is passed over.
        for (i in 0 until imgSize) {
            val audit = auditInfoLis[i]
            if (audit.shNowStepStatus == "9999" && i > 0) {
                val lastIndex = i - 1
                auditInfoLis[lastIndex].currentStatus = "1"
                break
            }

        }

        val mAdapter = ProductAuditFlowAdapter(requireActivity(), auditInfoLis)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = mAdapter

        // The action is chosen from curProduct: shStatus "0" or an empty shOp means "1" (preview),
        // and shOp "1001" or "1002" means "2" (edit). Otherwise flag stays "" and the submit
        // button only dismisses the dialog, keeping its layout text.
        var flag = ""

        if (curProduct?.shFlowInfo?.shStatus == "0" || curProduct?.shFlowInfo?.shOp == "") {
            submitTv.text = "查看产品"
            flag = "1"
        } else if (curProduct?.shFlowInfo?.shOp == "1001" || curProduct?.shFlowInfo?.shOp == "1002") {
            submitTv.text = "修改产品"
            flag = "2"
        }

        cancelTv.setOnClickListener(AuditFlowDismissListener(dialog))
        submitTv.setOnClickListener {
            if (flag == "1") {
                startActivity(intentFor<ProductPreviewActivity>(
                        "productId" to curProduct?.productId,
                        "shFlowInfo" to curProduct?.shFlowInfo, "productName" to curProduct?.productName, "type" to "1"
                ))
            } else if (flag == "2") {
                startActivity(intentFor<ProductAddActivity>("productId" to curProduct?.productId))
            }
            dialog.dismiss()

        }

    }


    /**
     * The search icon does the same as the keyboard search action: it hides the keyboard, resets
     * to page 1, reads the hyphen-stripped text and loads.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.add_product -> {
                startActivity<ProductAddActivity>()
            }
            R.id.calendar_iv -> {
                datePicker.show(true)
            }
            R.id.search_iv -> {
                hideKeyboard()
                pageNum = 1
                productNameOrNum = commonSearchEt.text.toString().replace("-", "")
                getProductList()
            }
        }
    }

    /**
     * 清空搜索内容和列表，重新加载第一页数据
     */
    protected fun resetLoadData() {
        // Clearing the text goes through the watcher and empties the keyword before the load. The
        // list is cleared in place, so the adapter is emptied before page 1 arrives.
        pageNum = 1
        commonSearchEt.setText("")
        recyclerView.adapter = mAdapter
        productList.clear()
        mAdapter?.refresh(productList)
        getProductList()
        (recyclerView.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(0, 0)

        // Undoes finishLoadMoreWithNoMoreData from an earlier result, so load-more works again for
        // the new filter.
        xRefreshLayout.resetNoMoreData()

        loading?.show()
    }

    /**
     * Unchecks all five tabs and their five underline buttons, then checks only the chosen pair,
     * so exactly one tab and one underline are checked afterwards.
     */
    private fun setRadioStatuse(radioButton: RadioButton, lineRb: RadioButton) {
        auditAllRb.isChecked = false
        auditPassRb.isChecked = false
        auditNopassRb.isChecked = false
        auditingRb.isChecked = false
        pendingRb.isChecked = false

        pendingLineRb.isChecked = false
        auditingLineRb.isChecked = false
        nopassLineRb.isChecked = false
        passLineRb.isChecked = false
        allLineRb.isChecked = false

        radioButton.isChecked = true
        lineRb.isChecked = true

    }
}
