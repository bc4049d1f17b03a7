/*
 * Shows a single-choice list picked by the "type" intent extra and returns the chosen
 * EnterpriseInfo to the calling screen. initView finds the views, builds the adapter over
 * resourceList, then initBindData adds that mode's fixed entries to the same list. Row clicks keep
 * at most one entry checked and mirror it in mResource. The submit button checks that choice, or
 * typed text in "material" mode, and returns it as the "resource" extra with RESULT_OK.
 */
package com.rennotia.jszt.activity.product

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.EnterpriseSelectAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.util.ViewsUtil

import java.io.Serializable

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

class LocalResourcesActivity : BaseActivity() {
    /**
     * List shared with the adapter; each entry's isCheck flag is the selection state shown in the
     * rows.
     */
    private var resourceList = ArrayList<EnterpriseInfo>()
    /**
     * The checked entry, or null when nothing is checked; submit sends this back to the caller.
     */
    private var mResource: EnterpriseInfo? = null
    /**
     * Either "traceAuth" or "material"; any other value adds no entries, and submit then does
     * nothing.
     */
    private var type = ""
    private var mAdapter:EnterpriseSelectAdapter? = null
    private lateinit var refreshLayout:XRefreshLayout
    private lateinit var recyclerView:RecyclerView
    private lateinit var emptyLayout:LinearLayout
    private lateinit var tvEmpty: TextView
    private lateinit var ivEmpty: ImageView
    private lateinit var contentEt:EditText
    private lateinit var submitActionTv:TextView
    override fun setLayoutId(): Int {
       return R.layout.material_recycle_view
    }

    override fun initData() {

    }

    override fun initView() {
        refreshLayout=findViewById(R.id.id_refresh_view)
        recyclerView=findViewById(R.id.id_recyclerview)
        emptyLayout=findViewById(R.id.id_empty_layout)
        tvEmpty=findViewById(R.id.id_empty_data)
        ivEmpty=findViewById(R.id.id_empty_image)
        contentEt=findViewById(R.id.content_et)
        submitActionTv=findViewById(R.id.submit_action)
        rightRl?.setOnClickListener(this)
        // The adapter is created while resourceList is still empty; initBindData adds the entries
        // afterwards.
        initAdapter()
        initBindData()
    }

    private fun initBindData(){
        // A missing extra becomes "", which matches neither branch below.
        type = intent?.getStringExtra("type") ?: ""
        if(type=="traceAuth"){
            //溯源
            val yishu= EnterpriseInfo()
            yishu.label="艺术家"
            // Here value is a code string separate from the label, while the material entries use
            // the same text for both.
            yishu.value="0"
            resourceList.add(yishu)
            val qiye= EnterpriseInfo()
            qiye.label="企业"
            qiye.value="1"
            resourceList.add(qiye)
            val other= EnterpriseInfo()
            other.label="艺术家和企业"
            other.value="2"
            resourceList.add(other)
            titleTv?.text="展示对象"
        }else if(type=="material"){
            //产品材质
            val red= EnterpriseInfo()
            red.label="红泥"
            red.value="红泥"
            resourceList.add(red)
            val whitemud= EnterpriseInfo()
            whitemud.label="白泥"
            whitemud.value="白泥"
            resourceList.add(whitemud)
            val wuse= EnterpriseInfo()
            wuse.label="五色土"
            wuse.value="五色土"
            resourceList.add(wuse)
            titleTv?.text="产品材质"
            // Only material mode shows the free-text field; typed text there takes priority over a
            // checked row on submit.
            contentEt.visibility=View.VISIBLE
        }
        rightRl?.visibility=View.INVISIBLE
        rightRl?.setOnClickListener(this)
        submitActionTv.setOnClickListener(this)
    }
    private fun initAdapter(){
        ViewsUtil.initXRefreshLayout(this,refreshLayout,recyclerView, false, false)
        mAdapter= EnterpriseSelectAdapter(this, resourceList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter=mAdapter
        mAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Positions outside the list are ignored.
                if(0<=position && position<resourceList.size){
                    var mEnterpriseInfo= resourceList[position]
                    //单选：先清除所有选中状态，再切换当前项
                    if(mEnterpriseInfo.isCheck){
                        for (m in resourceList) {
                            m.isCheck = false
                        }
                        mResource = null
                        mEnterpriseInfo.isCheck=false
                    }else{
                        for (m in resourceList) {
                            m.isCheck = false
                        }
                        mResource = mEnterpriseInfo
                        mEnterpriseInfo.isCheck=true
                    }
                    mAdapter?.setClickPosition(position)
                    // The whole list is refreshed because the row that was unchecked can be
                    // anywhere in it.
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.submit_action -> {
                // With no entries, submit returns at once and the screen stays open.
                if(resourceList.isEmpty()){
                    return
                }
                if (type == "traceAuth" && mResource == null) {
                    Toast.makeText(this, "请选择溯源主体", Toast.LENGTH_LONG).show()
                    return
                }
                if (type == "material") {
                    // Material mode needs either typed text or a checked row before it can return
                    // a result.
                    if (TextUtils.isEmpty(contentEt.text.toString()) && mResource == null) {
                        Toast.makeText(this, "请选择产品材质或者自己编辑", Toast.LENGTH_LONG).show()
                        return
                    }
                    // Only an empty field counts as blank, so text made only of spaces is still
                    // returned. The text becomes both the label and the value, replacing any
                    // checked row.
                    if (!TextUtils.isEmpty(contentEt.text.toString())) {
                        val customResource = EnterpriseInfo()
                        customResource.label = contentEt.text.toString()
                        customResource.value = contentEt.text.toString()
                        mResource = customResource
                    }
                }
                hideKeyboard()
                val intent = Intent()
                // The caller reads the choice from the "resource" extra. By this point, traceAuth
                // mode always has a non-null selection.
                intent.putExtra("resource", mResource as Serializable?)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
