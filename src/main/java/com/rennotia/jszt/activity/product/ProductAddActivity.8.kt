package com.rennotia.jszt.activity.product

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.common.AnyInfoModel
import com.rennotia.jszt.common.BaseActivity
import com.rennotia.jszt.model.BatchesInfo
import com.rennotia.jszt.model.FileUploadInfo
import com.rennotia.jszt.model.InspectionInfo
import com.rennotia.jszt.model.PatentInfo
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductEvent
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.model.ProductTagInfo
import com.rennotia.jszt.model.RelationInfo
import com.rennotia.jszt.viewmodel.enterprise.EnterpriseViewModel
import com.rennotia.jszt.widget.CustomEditText
import com.rennotia.jszt.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest

// Product form: reads and validates the input, fills in the product info
// and sends it on as a preview, a stage or a template save.
class ProductAddActivity : BaseActivity(), View.OnTouchListener {
    private lateinit var productNameCt: CustomEditText
    private lateinit var productIntroductionEt: EditText
    private lateinit var sizeR: EditText
    private lateinit var sizeY: EditText
    private lateinit var sizeBr: EditText
    private lateinit var sizeZ: EditText
    private lateinit var productSizeEt: EditText
    private lateinit var productProcessEt: EditText

    private lateinit var productType: String
    private lateinit var videoZList:ArrayList<FileUploadInfo>
    private lateinit var imgZList: ArrayList<FileUploadInfo>
    private lateinit var imgZDetailList: ArrayList<FileUploadInfo>
    private var gifZAddr: ArrayList<FileUploadInfo>?=null
    private var mProcessInfo: ProcessInfo? = null
    private var relationInfos: ArrayList<RelationInfo>? = null
    private lateinit var mProductInfo: ProductInfo
    private var productTaglist: ArrayList<ProductTagInfo>? = null
    private val customTag = StringBuilder()
    private val productTypeTag = StringBuilder()
    private val productMaterialTag = StringBuilder()

    private var patentInfo: PatentInfo? = null
    private var copyrightInfo: PatentInfo? = null
    private var inspectionInfo: InspectionInfo? = null
    private var mBatchesInfo: BatchesInfo? = null

    private var enterpriseViewModel: EnterpriseViewModel?=null
    private lateinit var loading: LoadingDialog


    /**
     * submitType picks the path: "1" sends a stage, "2" a preview, "3" a template. The name check
     * runs for "1" and "2", the full check only for "2". Any other value fills mProductInfo but
     * sends nothing.
     */
    private fun submitProduct(submitType: String,templateName: String) {

        hintKbTwo()
        val productName: String = productNameCt.edittext
        val productIntro: String = productIntroductionEt.text.toString().trim()
        val productSize: String = productSizeEt.text.toString().trim()
        val productMaterial: String = productMaterialTag.toString().trim()
        val productTag: String = customTag.toString()
        // productType is a field, so this also sets it for use outside this method.
        productType = productTypeTag.toString()
        val productProcess: String = productProcessEt.text.toString().trim()
        val proSize = StringBuilder()

        // Parts are joined in the order sizeR, sizeY, sizeZ, sizeBr, then the custom size, which
        // is not the order the fields are declared in.
        if (!TextUtils.isEmpty(sizeR.text.toString())){
            proSize.append("开口直径约${sizeR.text}厘米,")
        }
        if (!TextUtils.isEmpty(sizeY.text.toString())){
            proSize.append("高度约${sizeY.text}厘米,")
        }
        if (!TextUtils.isEmpty(sizeZ.text.toString())){
            proSize.append("壶嘴到壶把一线约${sizeZ.text}厘米,")
        }
        if (!TextUtils.isEmpty(sizeBr.text.toString())){
            proSize.append("底部直径约${sizeBr.text}厘米,")
        }
        if (!TextUtils.isEmpty(productSize)){
            proSize.append(productSize)
        }
        // Each size part ends with a comma, so one trailing comma is cut. With sizeR "10", sizeY
        // "8" and no custom size, "开口直径约10厘米,高度约8厘米," becomes "开口直径约10厘米,高度约8厘米". A lone "," is
        // kept, since its length is not above 1.
        var proSizeStr: String = proSize.toString()
        if (!TextUtils.isEmpty(proSizeStr)){
            if (proSizeStr.length > 1){
                val symbol:String=proSizeStr.substring(proSizeStr.length - 1, proSizeStr.length)
                if (symbol==","){
                    proSizeStr=proSizeStr.substring(0, proSizeStr.length - 1)
                }
            }
        }

        if (submitType!="3"){
            if (TextUtils.isEmpty(productName)) {
                Toast.makeText(this, "产品名称不能为空", Toast.LENGTH_LONG).show()
                return
            }
            if (productName.length>20){
                Toast.makeText(this, "产品名称最多20个字符", Toast.LENGTH_LONG).show()
                return
            }
        }

        if (submitType == "2"){
            if (TextUtils.isEmpty(productTag)) {
                Toast.makeText(this, "产品标签不能为空", Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(productIntro)) {
                Toast.makeText(this, "产品简介不能为空", Toast.LENGTH_LONG).show()
                return
            }
            if (productIntro.length>500){
                Toast.makeText(this, "产品简介最多为500字,请重新编辑", Toast.LENGTH_LONG).show()
                return
            }

            // The 100-character limit applies to the trimmed custom text alone, not to the joined
            // size string.
            if (!TextUtils.isEmpty(productSize)&&productSize.length>100){
                Toast.makeText(this, "自定义产品尺寸最多100字符", Toast.LENGTH_LONG).show()
                return
            }

            // This is empty only when all four size fields and the custom size are empty.
            if (TextUtils.isEmpty(proSizeStr)) {
                Toast.makeText(this, "请填写产品尺寸", Toast.LENGTH_LONG).show()
                return
            }

            if (TextUtils.isEmpty(productProcess)) {
                Toast.makeText(this, "产品工艺不能为空", Toast.LENGTH_LONG).show()
                return
            }
            if (mProcessInfo == null) {
                Toast.makeText(this, "请选择工艺流程", Toast.LENGTH_LONG).show()
                return
            }

            // Both image lists must hold 2 to 5 items, inclusive.
            if (imgZList.size !in 2..5) {
                Toast.makeText(this, "产品图为2-5张", Toast.LENGTH_LONG).show()
                return
            }

            if (imgZDetailList.size !in 2..5) {
                Toast.makeText(this, "产品细节图为2-5张", Toast.LENGTH_LONG).show()
                return
            }
        }

        mProductInfo.productSize=proSizeStr
        mProductInfo.productName=productName
        mProductInfo.productIntro=productIntro
        mProductInfo.productMaterial=productMaterial

        mProductInfo.productProcess=productProcess
        mProductInfo.processInfo = mProcessInfo
        mProductInfo.processRawMaterial = mProcessInfo?.rawMaterial
        mProductInfo.productTag=productTag
        mProductInfo.productType=productType
        mProductInfo.authorList=relationInfos
        mProductInfo.checkoutId=inspectionInfo?.id

        mProductInfo.patentId = patentInfo?.id
        mProductInfo.copyRightId = copyrightInfo?.id
        mProductInfo.tagInfoList=productTaglist
        mProductInfo.batchesInfo = mBatchesInfo
        mProductInfo.gifList = gifZAddr
        // Only the first video is used. On an empty list productVideoInfo keeps whatever value it
        // already had.
        if (!videoZList.isEmpty()) {
            mProductInfo.productVideoInfo = videoZList[0]
        }
        mProductInfo.imgList = imgZList
        mProductInfo.imgDetailList = imgZDetailList

        if (submitType == "1"){
            submitProductStage()
        }else if (submitType == "2"){
            submitProductPreview()
        }else if (submitType == "3"){
            mProductInfo.templateName=templateName
            mProductInfo.productSizeA = sizeR.text.toString()
            mProductInfo.productSizeB = sizeY.text.toString()
            mProductInfo.productSizeC = sizeZ.text.toString()
            mProductInfo.productSizeD = sizeBr.text.toString()
            mProductInfo.productSizeE = productSize
            mProductInfo.checkoutInfo = inspectionInfo
            mProductInfo.patentInfo = patentInfo
            mProductInfo.copyRightInfo = copyrightInfo
            submitProductTemplate()
        }

    }

    /***
     * 上传产品模板
     */
    private fun submitProductTemplate() {
        // The dialog is shown only while the activity is not finishing and is not already showing.
        if (!isFinishing) {
            if (loading.isShowing == false) {
                loading.show()
            }
        }
        val liveData: LiveData<Any>? = this.enterpriseViewModel?.loadProductTemplate(mProductInfo)
        liveData?.observe(this, object : Observer<Any> {
            override fun onChanged(model: Any) {
               if (model is AnyInfoModel){
                   if (model.code==BaseHttpRequest.RequestCode.SUCCESS){
                       ToastUtils.show(this@ProductAddActivity,"保存模板成功")
                       // On success the activity stays open. Only the event is posted, so the form
                       // can be saved again.
                       LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("productTemplate"))
                   }else{
                       ToastUtils.show(this@ProductAddActivity,model.msg?:"")
                   }
               }else if (model is Exception){
                   Toast.makeText(this@ProductAddActivity,resources.getString(R.string.disconnect_server),Toast.LENGTH_SHORT).show()
               }
                // The dialog is dismissed on every emission, including a model that is neither
                // AnyInfoModel nor Exception.
                loading.dismiss()
            }

        })
    }

    private fun submitProductStage() {
        if (!isFinishing) {
            if (loading.isShowing == false) {
                loading.show()
            }
        }
        val liveData: LiveData<Any>? = this.enterpriseViewModel?.loadProductStage(mProductInfo)
        liveData?.observe(this, object : Observer<Any> {
            override fun onChanged(model: Any) {
                if (model is AnyInfoModel){
                    if (model.code==BaseHttpRequest.RequestCode.SUCCESS){
                        LiveEventBus.get(ProductEvent::class.java).post(ProductEvent("stageRefresh"))
                        // The event is posted before finish(), so listeners refresh while this
                        // screen closes.
                        finish()
                    }else{
                        ToastUtils.show(this@ProductAddActivity,model.msg?:"")
                    }
                }else if (model is Exception){
                    Toast.makeText(this@ProductAddActivity,resources.getString(R.string.disconnect_server),Toast.LENGTH_SHORT).show()
                }
                loading.dismiss()
            }

        })
    }

}
