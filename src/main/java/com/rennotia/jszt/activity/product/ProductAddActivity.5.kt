package com.rennotia.jszt.activity.product

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.adapter.GridImageAdapter
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.common.ProductInfoModel
import com.rennotia.jszt.model.BatchesInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.tagview.TagView

/**
 * Screen for adding a product. When productId is set, the form is pre-filled from that product
 * template.
 */
class ProductAddActivity : BaseActivity(), View.OnTouchListener {

    private var productId: String? = null
    private lateinit var sizeR: EditText
    private lateinit var sizeY: EditText
    private lateinit var sizeZ: EditText
    private lateinit var sizeBr: EditText
    private lateinit var productSizeEt: EditText
    private lateinit var sizeView: LinearLayout

    private lateinit var productNameCt: CustomEditText
    lateinit var productTypeCt: CustomEditText
    private lateinit var productMaterialCt: CustomEditText
    private lateinit var productTechniqueCt: CustomEditText
    private lateinit var productBatchCt: CustomEditText
    private lateinit var productInspectionCt: CustomEditText
    private lateinit var patentCt: CustomEditText
    private lateinit var copyrightCt: CustomEditText
    private lateinit var productIntroductionEt: EditText
    private lateinit var productProcessEt: EditText
    private lateinit var productTagView: TagView
    private lateinit var artistTagView: TagView

    private var gifadapter: GridImageAdapter? = null
    private var imgAdapter: GridImageAdapter? = null
    private var imgDetailAdapter: GridImageAdapter? = null
    private var videoAdapter: GridImageAdapter? = null

    private var imgList = ArrayList<LocalMedia>()
    private var imgDetailList = ArrayList<LocalMedia>()
    private var gifList = ArrayList<LocalMedia>()
    private var videoList = ArrayList<LocalMedia>()

    private var imgZList = ArrayList<FileUploadInfo>()
    private var imgZDetailList = ArrayList<FileUploadInfo>()
    private var gifZAddr = ArrayList<FileUploadInfo>()
    private var videoZList = ArrayList<FileUploadInfo>()
    private lateinit var loading: LoadingDialog
    private var relationInfos = ArrayList<RelationInfo>()
    private var mBatchesInfo = BatchesInfo()
    private var inspectionInfo: InspectionInfo? = null
    private var patentInfo: PatentInfo? = null
    private var copyrightInfo: PatentInfo? = null
    private var mProductInfo = ProductInfo()
    private var mProcessInfo: ProcessInfo? = null
    private var aristTags = ArrayList<String>()

    private var tagList = ProductTagInfo.TagTypeInfo()
    private var productTaglist = ArrayList<ProductTagInfo>()
    private val customTag: StringBuilder = StringBuilder()
    private val productTypeTag = StringBuilder()
    private val productMaterialTag = StringBuilder()

    private var enterpriseViewModel: EnterpriseViewModel? = null

    @SuppressLint("SetTextI18n")
    private fun getProductTemplateDetail() {
        // Without an id nothing is loaded and the loading dialog is never shown.
        if (TextUtils.isEmpty(productId)) {
            return
        }
        loading.show()
        enterpriseViewModel?.loadProductTemplateDetail(productId)
            ?.observe(this, object : Observer<Any?> {
                override fun onChanged(model: Any?) {
                    when (model) {
                        is ProductInfoModel -> {
                            // A non-success code returns early and skips the dismiss at the end of
                            // onChanged, so the dialog is closed here as well.
                            if (model.code != BaseHttpRequest.RequestCode.SUCCESS) {
                                ToastUtils.show(this@ProductAddActivity, model.msg ?: "")
                                loading.dismiss()
                                return
                            }
                            // Null data falls back to an empty ProductInfo, so the form is filled
                            // with blanks instead of failing.
                            mProductInfo = model.data ?: ProductInfo()
                            // The "Producttemplate" marker makes setViewWithProductInfo also fill
                            // the size fields and show sizeView.
                            setViewWithProductInfo("Producttemplate")
                        }
                        is Exception -> {
                            val txt = resources.getString(R.string.disconnect_server)
                            val toast = Toast.makeText(this@ProductAddActivity, txt, Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                    // Runs after either branch, and also for any other model type.
                    loading.dismiss()
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun setViewWithProductInfo(from: String = "") {
        productNameCt.setEdittext(mProductInfo.productName ?: "")
        productNameCt.cuseditEdit.setSelection(productNameCt.edittext.length)

        customTag.append(mProductInfo.productTag ?: "")
        // productTag is '#'-separated, so "#a#b" splits into "", "a" and "b". Empty pieces from a
        // leading or doubled '#' are skipped.
        val array = customTag.split("#")
        for (item in array) {
            if (TextUtils.isEmpty(item)) {
                continue
            }
            productTagView.addTag(setTagAttrBySelect(item, true))
        }

        productTypeTag.append(mProductInfo.productTypeName ?: "")
        productTypeCt.setName("产品类型:  $productTypeTag")
        productIntroductionEt.setText(mProductInfo.productIntro ?: "")
        productSizeEt.setText(mProductInfo.productSize ?: "")
        productMaterialTag.append(mProductInfo.productMaterial ?: "")
        productMaterialCt.setName("产品材质:  $productMaterialTag")
        productProcessEt.setText(mProductInfo.productProcess ?: "")

        //工艺流程不为空时显示流程名称,没有名称则显示自定义工艺
        productTechniqueCt.setSkipText(mProductInfo.processName ?: "")
        mProcessInfo = mProductInfo.processInfo
        if (!mProcessInfo?.flowList.isNullOrEmpty()) {
            productTechniqueCt.setSkipText(mProcessInfo?.processName ?: "自定义工艺")
        }

        imgZList = mProductInfo.imgList ?: ArrayList()
        gifZAddr = mProductInfo.gifList ?: ArrayList()
        imgZDetailList = mProductInfo.imgDetailList ?: ArrayList()

        // The single video is wrapped into videoZList so it goes through toLocalMedia like the
        // image lists.
        if (mProductInfo.productVideoInfo != null) {
            videoZList.add(mProductInfo.productVideoInfo ?: FileUploadInfo())
        }

        // The t-prefixed batch wins whenever it is non-null. Otherwise the plain batch is used,
        // and an empty BatchesInfo if both are null. Inspection below follows the same order.
        mBatchesInfo = if (mProductInfo.tbatchesInfo == null) {
            mProductInfo.batchesInfo ?: BatchesInfo()
        } else {
            mProductInfo.tbatchesInfo ?: BatchesInfo()
        }
        productBatchCt.setSkipText(mBatchesInfo.batchesName ?: "")

        inspectionInfo = if (mProductInfo.tcheckoutInfo == null) {
            mProductInfo.checkoutInfo ?: InspectionInfo()
        } else {
            mProductInfo.tcheckoutInfo ?: InspectionInfo()
        }
        productInspectionCt.setSkipText(inspectionInfo?.checkoutName ?: "")

        // For patents the plain patentInfo wins and the t-prefixed one is the fallback. This is
        // the reverse of the batch and inspection order, and the result may be null.
        patentInfo = if (mProductInfo.patentInfo == null) {
            mProductInfo.tpatentInfo
        } else {
            mProductInfo.patentInfo
        }
        copyrightInfo = if (mProductInfo.patentInfo == null) {
            mProductInfo.tcopyRightInfo
        } else {
            mProductInfo.copyRightInfo
        }

        patentCt.setSkipText(patentInfo?.patentName ?: "")
        copyrightCt.setSkipText(copyrightInfo?.patentName ?: "")

        //----1、设置产品类型、材质、工艺标签
        tagList.shape = arrayListOf(productTypeTag.toString())
        tagList.material = arrayListOf(mProductInfo.productMaterial ?: "")
        tagList.process = arrayListOf(mProductInfo.productProcess ?: "")

        //-------2、设置匹配标签
        productTaglist = mProductInfo.tagInfoList ?: ArrayList()
        val shapeList = ArrayList<String>()//外形
        val materialList = ArrayList<String>()//材料
        val customlList = ArrayList<String>()//自定义
        val processList = ArrayList<String>()//工艺
        val moralList = ArrayList<String>()//关联思政
        val decoList = ArrayList<String>()//文物装饰
        val palceList = ArrayList<String>()
        // Tag types run from "0" to "6", and any other type is dropped. The lists below replace
        // the step 1 values only when tagInfoList has entries. With an empty list, tagList keeps
        // the type, material and process values set above, and setTagViewWithTag is not called.
        if (productTaglist.isNotEmpty()) {
            for (item in productTaglist) {
                when (item.tagType) {
                    "0" -> {
                        shapeList.add(item.tagName ?: "")
                    }
                    "1" -> {
                        materialList.add(item.tagName ?: "")
                    }
                    "2" -> {
                        customlList.add(item.tagName ?: "")
                    }
                    "3" -> {
                        // Process tags are stored as "name&text", so name "A" with text "B" gives
                        // "A&B". Unlike the other types, this one has no null fallback.
                        processList.add(item.tagName + "&" + item.tagText)
                    }
                    "4" -> {
                        palceList.add(item.tagName ?: "")
                    }
                    "5" -> {
                        moralList.add(item.tagName ?: "")
                    }
                    "6" -> {
                        decoList.add(item.tagName ?: "")
                    }
                }
            }
            tagList.shape = shapeList
            tagList.material = materialList
            tagList.custom = customlList
            tagList.process = processList
            tagList.moral = moralList
            tagList.deco = decoList
            tagList.palce = palceList

            setTagViewWithTag()
        }

        //-------3、设置原创作者
        relationInfos = mProductInfo.authorList?.let { ArrayList(it) } ?: ArrayList()
        // Both the names and the view are cleared before re-adding, so a second load does not show
        // each author twice.
        aristTags.clear()
        artistTagView.removeAllTags()
        for (item in relationInfos) {
            aristTags.add(item.name ?: "")
            artistTagView.addTag(setTagAttr(item.name ?: "", true))
        }

        //-------4、设置三图尺寸
        if (!TextUtils.isEmpty(mProductInfo.productSize)) {
            // A free-text size hides the three-view size row.
            sizeView.visibility = View.GONE
        }
        //-------5、产品图片和详情图片
        imgList.addAll(toLocalMedia(imgZList))
        imgAdapter?.setList(imgList)
        imgAdapter?.notifyDataSetChanged()

        imgDetailList.addAll(toLocalMedia(imgZDetailList))
        imgDetailAdapter?.setList(imgDetailList)
        imgDetailAdapter?.notifyDataSetChanged()

        //------6、动图gif
        gifList.addAll(toLocalMedia(gifZAddr))
        gifadapter?.setList(gifList)
        gifadapter?.notifyDataSetChanged()

        //-------7、视频
        videoList.addAll(toLocalMedia(videoZList))
        videoAdapter?.setList(videoList)
        videoAdapter?.notifyDataSetChanged()

        // Only the template load fills the size fields and shows sizeView again. This overrides
        // the GONE set in step 4 even when productSize is non-empty.
        if (from == "Producttemplate") {
            sizeR.setText(mProductInfo.productSizeA ?: "")
            sizeY.setText(mProductInfo.productSizeB ?: "")
            sizeZ.setText(mProductInfo.productSizeC ?: "")
            sizeBr.setText(mProductInfo.productSizeA ?: "")
            sizeR.setText(mProductInfo.productSizeD ?: "")
            productSizeEt.setText(mProductInfo.productSizeE ?: "")
            sizeView.visibility = View.VISIBLE
        }
    }

}
