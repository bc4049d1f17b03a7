/*
 * Wraps the enterprise, product, tag, batch, process, inspection and patent requests of
 * EnterpriseHttpTask in methods that each return a LiveData for the UI to observe. Every method
 * creates its own MutableLiveData and builds the request input: a HashMap keyed by strings, a
 * model object, or a JSON string the caller has already built. It hands that input, this view
 * model and the LiveData to a dedicated callback, passes the callback to EnterpriseHttpTask, and
 * returns the LiveData. The class keeps no state between calls, so each call yields a separate
 * LiveData that only sees the outcome of its own request. Save methods choose between an insert
 * and an update endpoint by checking whether the model already carries an id.
 */
package com.rennotia.jszt.viewmodel.enterprise

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.rennotia.jszt.common.BaseViewModel
import com.rennotia.jszt.common.ZTConstants
import com.rennotia.jszt.httptask.EnterpriseHttpTask
import com.rennotia.jszt.model.AuditInfo
import com.rennotia.jszt.model.AuditSubmitInfo
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.model.TagBodyInfo

/**
 * Has no fields of its own. Every callback gets this instance as its first argument. Results come
 * back typed as Any, so observers must check or cast what they receive.
 */
class EnterpriseViewModel : BaseViewModel() {

    /**
     * Forwards to the networkUnavailable listener held by BaseViewModel. Because of the safe call,
     * nothing happens while that listener is null.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable();
    }

    /**
     * This is the shape of every parameterless select. The callback gets only the view model and
     * the LiveData, so no request arguments are built here. The LiveData is returned as read-only
     * LiveData, so callers can observe it but cannot set it.
     */
    fun loadEnterpriseSelect(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.enterpriseSelect(EnterpriseSelectCallback(this@EnterpriseViewModel, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadInspectionSelect(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.inspectionSelect(InspectionSelectCallback(this@EnterpriseViewModel, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadPatentSelect(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.patentSelect(PatentSelectCallback(this@EnterpriseViewModel, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadProcessSelect(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.processSelect(ProcessSelectCallback(this@EnterpriseViewModel, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * flowId is stored under the key "id". The callback receives the map keys, not the Kotlin
     * parameter names, so renaming a parameter is harmless but renaming a key changes the request
     * input.
     */
    fun loadProcessFlowDetail(flowId: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["id"] = flowId
        EnterpriseHttpTask.processFlowDetail(ProcessFlowDetailCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadProductTypeInfo(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.productTypeInfo(ProductTypeInfoCallback(this@EnterpriseViewModel, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * The three fields go into the map unchanged, with keys that match their parameter names.
     */
    fun loadProductIntroAdd(introDesc: String, tagName: String, userId: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["introDesc"] = introDesc
        param["tagName"] = tagName
        param["userId"] = userId
        EnterpriseHttpTask.productIntroSave(ProductIntroAddCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * userId is stored under "createUser". Keys are not uniform across these methods: the next
     * method uses lowercase "userid". When adding a field, copy the key from the matching method.
     */
    fun loadProductTags(firstType: String, secondType: String, userId: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["firstType"] = firstType
        param["secondType"] = secondType
        param["createUser"] = userId
        EnterpriseHttpTask.productTags(ProductTagsCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadProductHotAndHistoryTags(limitNum: String, userid: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["limitNum"] = limitNum
        param["userid"] = userid
        EnterpriseHttpTask.productHotAndHistoryTags(ProductHotAndHistoryTagsCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * name goes under "tagName". limitNum stays a String here, as in the other tag queries.
     */
    fun loadProducTagsByName(name: String, firstType: String, limitNum: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["tagName"] = name
        param["limitNum"] = limitNum
        param["firstType"] = firstType
        EnterpriseHttpTask.productTagByName(ProducTagsByNameCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadProductAddTag(tagid: String, userid: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["tagid"] = tagid
        param["userid"] = userid
        EnterpriseHttpTask.productAddTag(ProductAddTagCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * The caller supplies the already-serialized JSON body, and it reaches the callback unchanged.
     */
    fun loadProductInsertTag(json: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        EnterpriseHttpTask.productInsertTag(ProductInsertTagCallback(this@EnterpriseViewModel, json,enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * A single-key lookup: the search text goes under "name".
     */
    fun loadArtistOrEnterpriseByName(name: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["name"] = name
        EnterpriseHttpTask.artistOrEnterpriseByName(ArtistOrEnterpriseByNameCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadProductTraceCode(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.productTraceCode(ProductTraceCodeCallback(this@EnterpriseViewModel, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadDefaultTraceCode(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.defaultTraceCode(DefaultTraceCodeCallback(this@EnterpriseViewModel, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * relationId is stored under "id" and sent together with type.
     */
    fun loadRelationInfoAdd(relationId: String, type: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["id"] = relationId
        param["type"] = type
        EnterpriseHttpTask.relationInfoAdd(RelationInfoAddCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * Submits a product for the regular save. Whether this is a create or an update depends only
     * on productInfo.id.
     */
    fun loadProductApply(productInfo : ProductInfo): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        var url = "https://backend.example/api/app/product/insertProduct"
        // TextUtils.isEmpty is true for both null and "", so either one keeps the insert URL. Any
        // other value, even a single space, switches to the update URL. For example, id "42"
        // selects update and id null selects insert.
        if(!TextUtils.isEmpty(productInfo.id)){
            url = "https://backend.example/api/app/product/updateProductInfo"
        }
        EnterpriseHttpTask.productApply(
            url,
            ProductApplyCallback(
                this@EnterpriseViewModel,
                productInfo,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * Packs the arguments into one AuditSubmitInfo: opinion becomes shDesc, and submitType and the
     * audit list are set as they are.
     */
    fun loadAuditApply(opinion: String,submitType: String,shInfoList:ArrayList<AuditInfo>): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val shInfo = AuditSubmitInfo()
        shInfo.shDesc = opinion
        shInfo.submitType = submitType
        shInfo.shInfoList = shInfoList
        EnterpriseHttpTask.productAuditApply(
            AuditApplyCallback(
                this@EnterpriseViewModel,
                shInfo,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * Uses a TagBodyInfo object instead of a map. Only limitNum is set; its other fields keep
     * their defaults.
     */
    fun loadpPoductHistoryTags(limitNum: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = TagBodyInfo()
        param.limitNum = limitNum
        EnterpriseHttpTask.productHistoryTags(
            PoductHistoryTagsCallback(
                this@EnterpriseViewModel,
                param,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * Follows the same insert-or-update rule as loadProductApply, applied to enterpriseInfo.id
     * against the enterprise endpoints.
     */
    fun loadEnterpriseCertificate(enterpriseInfo : EnterpriseInfo): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        var url = "https://backend.example/api/auth/enterprise/insertEnterprise"
        if(!TextUtils.isEmpty(enterpriseInfo.id)){
            url = "https://backend.example/api/auth/enterprise/updateEnterprise"
        }
        EnterpriseHttpTask.enterpriseCertificate(url
            , EnterpriseCertificateCallback(
                this@EnterpriseViewModel,
                enterpriseInfo,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * The keys use the plural form "batchesName" and "batchesNum", which differ from the parameter
     * names.
     */
    fun loadProductAddBatch(batchName: String,batchNum: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["batchesName"] = batchName
        param["batchesNum"] = batchNum
        EnterpriseHttpTask.productAddBatch(
            ProductAddBatchCallback(
                this@EnterpriseViewModel,
                param,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * No URL is chosen here, unlike the apply, stage and template saves. The ProductInfo is passed
     * to the callback as it is.
     */
    fun loadProductCacheAdd(productInfo: ProductInfo): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.productCacheAdd(
            ProductCacheAddCallback(
                this@EnterpriseViewModel,
                productInfo,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * Saves through the NoAudit endpoints, again choosing insert or update by productInfo.id. This
     * method overloads the paged loadProductStage(pageNum, status, productName) below, and Kotlin
     * picks between them by argument types.
     */
    fun loadProductStage(productInfo : ProductInfo): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        var url = "https://backend.example/api/app/product/insertProductNoAudit"
        if(!TextUtils.isEmpty(productInfo.id)){
            url = "https://backend.example/api/app/product/updateProductNoAudit"
        }
        EnterpriseHttpTask.productStage(url
            , ProductStageCallback(
                this@EnterpriseViewModel,
                productInfo,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * Always uses the insert-template URL, even when productInfo.id is set, so a template save
     * never goes through an update path here.
     */
    fun loadProductTemplate(productInfo : ProductInfo): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val url = "https://backend.example/api/app/product/insertProductTemp"
        EnterpriseHttpTask.productTemplate(url
            , ProductTemplateCallback(
                this@EnterpriseViewModel,
                productInfo,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * Product detail and template detail build the same one-key map. They differ only in the task
     * method and the callback.
     */
    fun loadProductDetail(productId: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["id"] = productId
        EnterpriseHttpTask.productDetail(ProductDetailCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadProductTemplateDetail(productId: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["id"] = productId
        EnterpriseHttpTask.productTemplateDetail(ProductTemplateDetailCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * Unlike the other saves, the update URL needs two conditions: a non-empty id and a status of
     * exactly "0".
     */
    fun loadProductFlowTemplate(processInfo: ProcessInfo,status:String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        var url = "https://backend.example/api/app/process/insertProcess"
        // Traced: id "7" with status "0" selects update; id "7" with status "1" selects insert; id
        // "" with status "0" selects insert. The comparison is written with "0" first, the
        // constant-first style.
        if(!TextUtils.isEmpty(processInfo.id) && "0" == status){
            url = "https://backend.example/api/app/process/updateProcess"
        }
        EnterpriseHttpTask.productFlowTemplate(url
            , ProductFlowTemplateCallback(
                this@EnterpriseViewModel,
                processInfo,
                enterpriseDataLiveData
            )
        )
        return enterpriseDataLiveData
    }

    /**
     * The mask argument is stored under "dataMaskGroup" next to the enterprise id.
     */
    fun loadEnterpriseInfo(enterpriseId: String,mask : String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["id"] = enterpriseId
        param["dataMaskGroup"] = mask
        EnterpriseHttpTask.enterpriseInfo(EnterpriseInfoCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * A paged search with a fixed pageType of "3" and the shared page size from ZTConstants. All
     * filters are sent as strings.
     */
    fun loadProductAudit(pageNum: String,enterpriseName: String,artistName: String,productNameOrNum: String,searchShStatus:String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["pageNum"] = pageNum
        param["enterpriseName"] = enterpriseName
        param["artistName"] = artistName
        param["productNameOrNum"] = productNameOrNum
        param["pageSize"] = ZTConstants.Common.PAGE_SIZE
        param["pageType"] = "3"
        // The status filter is added under "searchSqStatus" only when it is non-empty, so ""
        // leaves the key out entirely. loadAuditProduct below always sends its status, under
        // "searchShStatus".
        if(!TextUtils.isEmpty(searchShStatus)){
            param["searchSqStatus"] = searchShStatus
        }
        EnterpriseHttpTask.productAudit(ProductAuditCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadProductAuditStep(relatedId: String,shType : String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["relatedId"] = relatedId
        param["shType"] = shType
        EnterpriseHttpTask.productAuditStep(ProductAuditStepCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * Uses the same paging and filter keys as loadProductAudit, except that the status key is
     * "searchShStatus" and is always present, even when empty.
     */
    fun loadAuditProduct(pageNum: String,enterpriseName: String,artistName: String,productNameOrNum: String,searchShStatus:String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["pageNum"] = pageNum
        param["enterpriseName"] = enterpriseName
        param["artistName"] = artistName
        param["productNameOrNum"] = productNameOrNum
        param["searchShStatus"] = searchShStatus
        param["pageSize"] = ZTConstants.Common.PAGE_SIZE
        param["pageType"] = "3"
        EnterpriseHttpTask.auditProduct(AuditProductCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * The page size is sent as the string PAGE_SIZE ("10") like the other paged lists, so the
     * server receives text, not a number.
     */
    fun loadBatche(pageNum: String,batchesName: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        // pageNum is passed through as a string. No paging arithmetic happens in this class.
        param["pageNum"] = pageNum
        param["batchesName"] = batchesName
        param["pageSize"] = ZTConstants.Common.PAGE_SIZE
        EnterpriseHttpTask.productBathe(BatcheCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * Update and delete take a JSON string the caller has prepared. Neither one adds paging or
     * other keys.
     */
    fun updateBatche(json: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.updateBathe(UpdateBatcheCallback(this@EnterpriseViewModel, json, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun delBatche(json: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.deleteBatche(DelBatcheCallback(this@EnterpriseViewModel, json, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * This is the paged-list overload. Here "searchSqStatus" is always put, even when status is
     * empty, unlike the optional key in loadProductAudit.
     */
    fun loadProductStage(pageNum: String,status: String,productName: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["pageNum"] = pageNum
        param["searchSqStatus"] = status
        param["productNameOrNum"] = productName
        param["pageType"] = "3"
        param["pageSize"] = ZTConstants.Common.PAGE_SIZE
        EnterpriseHttpTask.stageProduct(StageProductCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * A paged process list filtered by processName, with the shared page size.
     */
    fun loadProcessList(pageNum: String,processName: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["pageNum"] = pageNum
        param["processName"] = processName
        param["pageSize"] = ZTConstants.Common.PAGE_SIZE
        EnterpriseHttpTask.processList(ProcessListCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * sortByTime is stored as the Int 1, not a string. The map is HashMap<String, Any>, so values
     * of different types sit side by side, and this one keeps its numeric type.
     */
    fun loadProductTemplateList(): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["sortByTime"] = 1
        EnterpriseHttpTask.templateProductSelect(ProductTemplateListCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * The delete requests for stage products, processes, inspection reports and patents all
     * forward a caller-built JSON string without changing it.
     */
    fun loadDelProductStage(json: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.delProductStage(DelProductStageCallback(this@EnterpriseViewModel, json, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadDelProcess(json: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.delProcess(DelProcessCallback(this@EnterpriseViewModel, json, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * The inspection report page sends only pageNum and the shared page size.
     */
    fun loadInspectionReport(pageNum: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["pageNum"] = pageNum
        param["pageSize"] = ZTConstants.Common.PAGE_SIZE
        EnterpriseHttpTask.checkoutPage(InspectionReportCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    /**
     * type is an Int and stays one in the map, next to the string paging values.
     */
    fun loadPatentReport(pageNum: String,type : Int): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        val param = HashMap<String, Any>()
        param["pageNum"] = pageNum
        param["pageSize"] = ZTConstants.Common.PAGE_SIZE
        param["type"] = type
        EnterpriseHttpTask.patentPage(PatentReportCallback(this@EnterpriseViewModel, param, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadDelInspectionReport(json: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.delInspectionReport(DelInspectionReportCallback(this@EnterpriseViewModel, json, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }

    fun loadDelPatent(json: String): LiveData<Any> {
        val enterpriseDataLiveData = MutableLiveData<Any>()
        EnterpriseHttpTask.delPatent(DelPatentCallback(this@EnterpriseViewModel, json, enterpriseDataLiveData))
        return enterpriseDataLiveData
    }
}
