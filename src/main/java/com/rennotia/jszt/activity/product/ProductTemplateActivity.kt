/*
 * Shows the product templates in a pull-to-refresh list and lets the user open one to create a
 * product from it, edit it, or start a blank product. initView binds the views, builds the view
 * model and adapter, subscribes to ProductEvent, then calls autoRefresh, whose onRefresh callback
 * loads the list through getProductTemplate. Each successful load replaces productTemplateList,
 * switches between the empty layout and the list, and refreshes the adapter. A ProductEvent whose
 * content is "productTemplate" runs the same load, so other screens can make this list reload.
 */
package com.rennotia.jszt.activity.product

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.ProductTemplateAdapter
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductTemplateListModel
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.ProductTemplateInfo
import com.rennotia.jszt.util.ViewsUtil
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.LoadingDialog
import kotlin.properties.Delegates
import notL.common.library.adapter.BaseRecyclerAdapter3
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.smart.SmartRefreshLayout
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * 新建产品设置产品模板
 */
class ProductTemplateActivity :BaseActivity(){


    companion object {
        /**
         * Assigned in the init block during construction, so it points to the most recently
         * constructed instance; reading it before any instance exists throws, as Delegates.notNull
         * does.
         */
        var instance: ProductTemplateActivity by Delegates.notNull()
    }

    /**
     * Runs before initView, so initAdapter can already pass instance to ViewsUtil.
     */
    init {
        instance = this
    }
    private lateinit var recyclerView:RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var emptyLayout: LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var submitActionTv: TextView

    private var loading:LoadingDialog?=null

    private var mAdapter : ProductTemplateAdapter?=null

    /**
     * The adapter receives this list at creation; getProductTemplate later assigns a new list and
     * passes it to mAdapter.refresh, so the click handlers index into whichever list was assigned
     * last.
     */
    private var productTemplateList=ArrayList<ProductTemplateInfo>()

    private var enterpriseViewModel:EnterpriseViewModel?=null

    override fun setLayoutId(): Int =R.layout.swiper_recycle_view

    override fun initView() {
        refreshLayout=findViewById(R.id.id_refresh_view)
        recyclerView=findViewById(R.id.id_recyclerview)
        emptyLayout=findViewById(R.id.id_empty_layout)
        tvEmpty=findViewById(R.id.id_empty_data)
        ivEmpty=findViewById(R.id.id_empty_image)
        loadingView=findViewById(R.id.id_loading)
        submitActionTv=findViewById(R.id.submit_action)

        loading= LoadingDialog(this)

        rightRl?.setOnClickListener(this)

        // Built straight from the application factory, so this instance is held only by this
        // activity object and not by a ViewModelStore.
        enterpriseViewModel= ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(EnterpriseViewModel::class.java)
        initAdapter()
        receiveEvent()
        // This triggers the onRefresh listener installed in initAdapter, which does the first
        // load, so initAdapter must run before this line.
        refreshLayout.autoRefresh()
    }

    override fun initData() {
        submitActionTv.setOnClickListener(this)
        submitActionTv.text="+  直接新建"
        titleTv?.text = "产品模板"
    }

    private fun receiveEvent(){
        LiveEventBus.get(ProductEvent::class.java).observe(this, Observer<ProductEvent> {
            // Only the content "productTemplate" causes a reload; because the observer is bound to
            // this activity's lifecycle, it stops when the activity is destroyed.
            if("productTemplate"==it.content){
                getProductTemplate()
            }
        })
    }

    private fun initAdapter(){
        ViewsUtil.initSmartRefreshLayout(instance,refreshLayout,recyclerView,true,false)
        mAdapter= ProductTemplateAdapter(this,productTemplateList)
        recyclerView.addItemDecoration(dividerDecoration())

        recyclerView.layoutManager=androidx.recyclerview.widget.LinearLayoutManager(this)
        recyclerView.adapter=mAdapter

        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter3.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The range check means a position outside the current list does nothing.
                if (position >= 0 && position < productTemplateList.size) {
                    // Tapping a row opens ProductAddActivity with that template's id and
                    // actionType "prodTemp"; for example, tapping row 2 of 5 sends
                    // productTemplateList[2].id.
                    startActivity(intentFor<ProductAddActivity>("productId" to productTemplateList[position].id, "actionType" to "prodTemp"))
                }
            }
        })

        mAdapter?.onClickProductEdit = object : ProductTemplateAdapter.OnClickProductEdit {
            override fun onEditClick(position: Int) {
                if (position >= 0 && position < productTemplateList.size) {
                    // Same target screen as a row tap, but actionType "tempEdit" marks it as
                    // editing the template.
                    startActivity(intentFor<ProductAddActivity>("productId" to productTemplateList[position].id, "actionType" to "tempEdit"))
                }
            }
            override fun onDelClick(position: Int) {
            }
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Without a network the spinner is stopped at once and the list keeps its current
                // contents.
                if (NetworkUtil.isNetworkAvailable(this@ProductTemplateActivity)) {
                    getProductTemplate()
                } else {
                    refreshLayout.finishRefresh()
                }
            }
        })
    }

    private fun getProductTemplate(){
        enterpriseViewModel?.loadProductTemplateList()
            ?.observe(this, Observer {
                if (it is ProductTemplateListModel) {
                    if (BaseHttpRequest.RequestCode.SUCCESS == it.code) {
                        // A null data field becomes an empty list, which setViewByData then shows
                        // as the empty layout.
                        productTemplateList = it.data ?: ArrayList()
                        setViewByData()
                        mAdapter?.refresh(productTemplateList)
                    } else {
                        // On a non-success code the previous list stays on screen and only the
                        // message is shown; a null msg gives an empty toast.
                        ToastUtils.show(this, it.msg ?: "")
                    }
                } else if(it is Exception){
                    val str: CharSequence = resources.getString(R.string.disconnect_server)
                    val toast = Toast.makeText(this, str, Toast.LENGTH_SHORT)
                    toast.show()
                }
                // Runs for every emitted value, including types matched by neither branch, so the
                // refresh spinner and loading dialog are cleared whatever the outcome.
                refreshLayout.finishLoadMore()
                refreshLayout.finishRefresh()
                loading?.dismiss()
            })

    }

    private fun deleteProductStage(item: ProductTemplateInfo){
        val productImportInfo = HashMap<String, Array<String>>()
        // The request body is a JSON object with a one-element "ids" array, e.g. {"ids":["42"]}
        // for a template with id "42".
        productImportInfo["ids"] = arrayOf(item.id ?: "")

        enterpriseViewModel?.loadDelProductStage(JSON.toJSONString(productImportInfo))
            ?.observe(this, Observer {
                if (it is AnyInfoModel) {
                    if (BaseHttpRequest.RequestCode.SUCCESS == it.code) {
                        // The template is removed from the list by equality, and the whole adapter
                        // is then redrawn.
                        productTemplateList.remove(item)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        ToastUtils.show(this, it.msg ?: "")
                    }
                } else if(it is Exception){
                    val str: CharSequence = resources.getString(R.string.disconnect_server)
                    val toast = Toast.makeText(this, str, Toast.LENGTH_SHORT)
                    toast.show()
                }
            })
    }

    private fun setViewByData(){
        // An empty list hides the RecyclerView and shows the empty layout; any other size shows
        // the list.
        if(productTemplateList.isEmpty()){
            emptyLayout.visibility=View.VISIBLE
            recyclerView.visibility=View.GONE
        }else{
            emptyLayout.visibility=View.GONE
            recyclerView.visibility=View.VISIBLE
        }

    }

    override fun onClick(v: View?) {
        // Clicks from rightRl and submit_action both arrive here; only submit_action is matched
        // below, and super.onClick gets every click first.
        super.onClick(v)
        when (v?.id) {
            R.id.submit_action -> {
                // Opens ProductAddActivity with no extras, which is the "+ 直接新建" path, not tied to
                // any template.
                startActivity<ProductAddActivity>()
            }
        }
    }
}
