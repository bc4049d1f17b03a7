package com.rennotia.jszt.activity.product

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductInfoModel
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.model.TraceCodeInfo
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.tagview.TagView
import org.jetbrains.anko.startActivity

/**
 * 新增产品
 */
class ProductAddActivity : BaseActivity(), View.OnTouchListener {

    private val SELECT_PRODUCT_INTRODUTION = 0x1 //产品介绍
    private val SELECT_ENTERPRISE = 0x2   // 选择企业
    private val SELECT_RELATION = 0x3     //选择关系人
    private val SELECT_PRODUCT_TRACE_AUTH = 0x4 // 选择溯源授权
    private val SELECT_PRODUCT_TAG = 0x5 // 选择产品标签
    private val SELECT_PROCESS = 0x6    //选择工艺
    private val SELECT_MATERIAL = 0x7    //选择材料
    private val SELECT_INSPECTION = 0x8 //选择检验
    private val SELECT_TRACE_CODE = 0x9 // 选择溯源码
    private val SELECT_PATENT = 0xA     //选择专利
    private val SELECT_COPYRIGHT = 0xB  //选择版权

    private var mProductInfo: ProductInfo? = null
    private var mProductTagInfo: ProductTagInfo? = null
    private var productTagIntro: String = ""     //产品介绍
    private var productTaglist: ArrayList<ProductTagInfo>? = null
    private var enterpriseInfo: EnterpriseInfo? = null //企业信息
    private var mProcessInfo: ProcessInfo? = null      //工艺
    private var relationInfos = ArrayList<RelationInfo>()       //关系人
    private var aristTags = ArrayList<String>()
    private var tagList = ProductTagInfo.TagTypeInfo()
    private var traceAuth: EnterpriseInfo? = null  // 溯源授权信息
    private var materialInfo: EnterpriseInfo? = null //材料信息
    private var inspectionInfo: InspectionInfo? = null //检验信息
    private var traceCodeInfo: TraceCodeInfo? = null //溯源码信息
    private var patentInfo: PatentInfo? = null //专利信息
    private var copyrightInfo: PatentInfo? = null //版权信息


    private var enterpriseViewModel: EnterpriseViewModel? = null
    private lateinit var loading: LoadingDialog

    private lateinit var productIntroductionEt: EditText
    private lateinit var artistTagView: TagView
    private lateinit var productEnterpriseEt: CustomEditText
    private lateinit var productTechniqueCt: CustomEditText
    private lateinit var productMaterialCt: CustomEditText
    private lateinit var productInspectionCt: CustomEditText
    private lateinit var traceCodeCt: CustomEditText
    private lateinit var patentCt: CustomEditText
    private lateinit var copyrightCt: CustomEditText
    private lateinit var productTraceAuthEt: CustomEditText

    private fun submitProductPreview() {
        loading.show()
        val previewProductLiveData =
            enterpriseViewModel?.loadProductCacheAdd(mProductInfo )
        previewProductLiveData?.observe(this, Observer<Any> {
            when (it) {
                is ProductInfoModel -> {
                    if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                        val data = it.data
                        startActivity<ProductPreviewActivity>(
                            Pair("productInfo", data),
                            Pair("channel", "newProduct")
                        )
                    } else {
                        // A null server message shows an empty toast rather than failing.
                        ToastUtils.show(this@ProductAddActivity, it.msg ?: "")
                    }
                }
                is Exception -> {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Runs after both success and failure, so every response closes the dialog.
            loading.dismiss()
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The picture picker code is checked first, so it takes precedence over any of the
            // request codes above that had the same value.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                getImageWithType(data)
            } else if (requestCode == SELECT_RELATION) {
                getRelationInfo(data)
            } else if (requestCode == SELECT_PRODUCT_TAG) {
                // tagList must be set before handlerProductIntro below, because that method
                // compares against the first shape, moral or deco tag.
                data?.getSerializableExtra("productTag")?.let {
                    tagList = it as ProductTagInfo.TagTypeInfo
                    setTagViewWithTag()
                }
                productTagIntro = data?.getStringExtra("productIntro") ?: ""
                data?.getSerializableExtra("tagList")?.let {
                    productTaglist = it as ArrayList<ProductTagInfo>
                }
                // With no introduction template chosen yet, there is no tag to compare, so the
                // template text is used as is.
                if (mProductTagInfo == null) {
                    productIntroductionEt.setText(productTagIntro)
                } else {
                    handlerProductIntro("productTag")
                }
            } else if (requestCode == SELECT_ENTERPRISE) {
                enterpriseInfo =
                    data?.getSerializableExtra("enterpriseInfo") as EnterpriseInfo?
                productEnterpriseEt.setSkipText(enterpriseInfo?.label)
            } else if (requestCode == SELECT_PRODUCT_INTRODUTION) {
                (data?.getSerializableExtra("productTag") as ProductTagInfo?)?.let {
                    mProductTagInfo = it
                    handlerProductIntro("productIntro")
                } ?: return
            } else if (requestCode == SELECT_PROCESS) {
                // A null process is shown as a custom process rather than left blank.
                mProcessInfo = data?.getSerializableExtra("processInfo") as ProcessInfo?
                productTechniqueCt.setSkipText(mProcessInfo?.processName ?: "自定义工艺")
            } else if (requestCode == SELECT_PRODUCT_TRACE_AUTH) {
                traceAuth = data?.getSerializableExtra("resource") as EnterpriseInfo?
                productTraceAuthEt.setSkipText(traceAuth?.label)
            } else if (requestCode == SELECT_MATERIAL) {
                materialInfo = data?.getSerializableExtra("resource") as EnterpriseInfo?
                productMaterialCt.setSkipText(materialInfo?.label)
            } else if (requestCode == SELECT_INSPECTION) {
                inspectionInfo = data?.getSerializableExtra("inspection") as InspectionInfo?
                productInspectionCt.setSkipText(inspectionInfo?.checkoutName)
            } else if (requestCode == SELECT_PATENT) {
                patentInfo = data?.getSerializableExtra("patent") as PatentInfo?
                patentCt.setSkipText(patentInfo?.patentName)
            } else if (requestCode == SELECT_COPYRIGHT) {
                copyrightInfo = data?.getSerializableExtra("copyright") as PatentInfo?
                copyrightCt.setSkipText(copyrightInfo?.patentName)
            } else if (requestCode == SELECT_TRACE_CODE) {
                // Unlike the fields above, a result without trace code data keeps the previous
                // trace code.
                data?.getSerializableExtra("traceCodeInfo")?.let {
                    traceCodeInfo = it as TraceCodeInfo
                    traceCodeCt.setSkipText(traceCodeInfo?.codeSpecification)
                }
            }
        }
    }

    //处理产品介绍
    private fun handlerProductIntro(from: String) {
        // Only shape ("3"), decoration ("4") and moral ("5") templates are checked against product
        // tags. Any other type sets the text directly from the source named by from.
        if (mProductTagInfo?.firstType == "3") { //器型
            var name = ""
            if (!tagList.shape.isNullOrEmpty()){
               name = tagList.shape?.get(0) ?: ""
            }
            doReplaceIntro(tagName = name, type = from)
        } else if (mProductTagInfo?.firstType == "5") { //寓意
            var name = ""
            if (!tagList.moral.isNullOrEmpty()){
                name = tagList.moral?.get(0) ?: ""
            }
            doReplaceIntro(tagName = name, type = from)
        } else if (mProductTagInfo?.firstType == "4") { // 装饰
            var name = ""
            if (!tagList.deco.isNullOrEmpty()){
                name = tagList.deco?.get(0) ?: ""
            }
            doReplaceIntro(tagName = name, type = from)
        } else {
            when (from) {
                "productTag" -> {
                    productIntroductionEt.setText(productTagIntro)
                }
                "productIntro" -> {
                    productIntroductionEt.setText(mProductTagInfo?.desc ?: "")
                }
            }
        }
    }

    /**
     * type picks the text source: "productTag" uses the template text returned with the tags, and
     * "productIntro" uses the chosen template's desc. Any other value leaves the text empty.
     */
    private fun doReplaceIntro(tagName: String, type: String) {
        var intro = ""
        when (type) {
            "productTag" -> {
                intro = productTagIntro
            }
            "productIntro" -> {
                intro = mProductTagInfo?.desc ?: ""
            }
        }
        // 标签不一致时先确认是否替换介绍
        if (TextUtils.isEmpty(tagName)||TextUtils.isEmpty(mProductTagInfo?.tagName)||mProductTagInfo?.tagName == tagName){
            // An empty tag on either side counts as no conflict, so the text is replaced without
            // asking.
            productIntroductionEt.setText(intro)
        } else {

            var des = ""
            var msg = ""
            when (mProductTagInfo?.firstType) {
                "3" -> {
                    des = "器型"
                }
                "4" -> {
                    des = "装饰"
                }
                "5" -> {
                    des = "寓意"
                }
            }
            when (type) {
                "productTag" -> {
                    msg = "当前选择的${des}标签与文字模板选择的标签不一致,您是否需要替换？"
                }
                "productIntro" -> {
                    msg = "当前选择的${des}标签与产品标签带出来的标签不一致,您是否需要替换？"
                }
            }
            // The text is replaced only when the right button is pressed. Otherwise the current
            // introduction stays.
            showConfirmDialogFuc(
                msg = msg,
                dimAmount = 0.3f,
                rightClick = {
                    productIntroductionEt.setText(intro)
                }
            )
        }
    }

    /**
     * 获取关联人 数据
     */
    private fun getRelationInfo(data: Intent?) {
        data?.let {
            (it.getSerializableExtra("relationInfo") as ArrayList<RelationInfo>?)?.let { list ->// list 新增加的数据
                relationInfos.forEach { relationInfo ->
                    // 先去重
                    list.iterator().let { mList ->
                        mList.forEach { item ->
                            if ((relationInfo.type == item.type) && (relationInfo.id == item.id)) {
                                // The same iterator is being walked by forEach, so this removes
                                // the item just visited.
                                mList.remove()
                            }
                        }
                    }
                }
                relationInfos.addAll(list)
                // Tags are rebuilt from the whole list, so aristTags and the tag view keep the
                // same order as relationInfos.
                aristTags.clear()
                artistTagView.removeAllTags()
                relationInfos.forEach {
                    aristTags.add(it.name ?: "")
                    artistTagView.addTag(setTagAttr(it.name ?: "", true))
                }
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false
    }


}
