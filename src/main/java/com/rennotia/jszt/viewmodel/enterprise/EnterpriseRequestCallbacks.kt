/*
 * Holds one open base callback and a run of subclasses that each fix the constructor's argument
 * type and pass it on as the request body, or pass null when they take none; no subclass overrides
 * invoke, so every request is set up the same way. An instance is a function of a
 * BaseHttpTask.RequestWrapper, and invoking it fills that wrapper in. The body is kept by
 * reference and turned into JSON only inside invoke. Success and failure of one callback share its
 * single LiveData.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.AuditSubmitInfo
import com.rennotia.jszt.model.EnterpriseInfo
import com.rennotia.jszt.model.ProcessInfo
import com.rennotia.jszt.model.ProductInfo
import com.rennotia.jszt.model.TagBodyInfo
import notL.common.library.http.BaseHttpTask

/**
 * The request configs EnterpriseViewModel hands to EnterpriseHttpTask: the body (a JSON string as
 * given, anything else serialized with fastjson; none without an argument), the view model as the
 * network-instability listener, and the reply or the failure posted to the call's LiveData, where
 * observers tell them apart by type.
 */
open class EnterpriseRequestCallback(
    private val viewModel: EnterpriseViewModel,
    private val body: Any?,
    private val liveData: MutableLiveData<Any>
) : (BaseHttpTask.RequestWrapper) -> Unit {
    /**
     * Each call sets the same values again on the wrapper it gets, so one instance can configure
     * several wrappers; body, view model and LiveData are fixed at construction.
     */
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        // run makes the wrapper the receiver, so paramsJson, networkInstable, success and failed
        // below are its members.
        wrapper.run {
            // A String is taken as ready JSON and sent unchanged, since toJSONString would wrap it
            // in quotes; other bodies are serialized, e.g. a HashMap of "page" to 1 becomes
            // {"page":1}. With a null body paramsJson is left as the wrapper had it.
            body?.let { paramsJson = it as? String ?: JSON.toJSONString(it) }
            // The view model itself is the listener, so instability on any of these requests
            // reaches EnterpriseViewModel.
            networkInstable = viewModel
            // postValue hands the value to the main thread, so these callbacks may run on any
            // thread; if a second value is posted before the first is delivered, observers get
            // only the second.
            success { liveData.postValue(it) }
            failed { liveData.postValue(it) }
        }
    }
}

/**
 * Passes null, so no body is set; the same holds for every other subclass built only from
 * viewModel and liveData.
 */
class EnterpriseSelectCallback(viewModel: EnterpriseViewModel, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, null, liveData)

class InspectionSelectCallback(viewModel: EnterpriseViewModel, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, null, liveData)

class PatentSelectCallback(viewModel: EnterpriseViewModel, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, null, liveData)

class ProcessSelectCallback(viewModel: EnterpriseViewModel, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, null, liveData)

/**
 * The map is serialized when invoke runs, not here, so entries changed after construction but
 * before the request is set up are the ones sent.
 */
class ProcessFlowDetailCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductTypeInfoCallback(viewModel: EnterpriseViewModel, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, null, liveData)

class ProductIntroAddCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductTagsCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductHotAndHistoryTagsCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProducTagsByNameCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductAddTagCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

/**
 * A String body is sent as given, so the caller must pass valid JSON text.
 */
class ProductInsertTagCallback(viewModel: EnterpriseViewModel, json: String, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, json, liveData)

class ArtistOrEnterpriseByNameCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductTraceCodeCallback(viewModel: EnterpriseViewModel, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, null, liveData)

class DefaultTraceCodeCallback(viewModel: EnterpriseViewModel, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, null, liveData)

class RelationInfoAddCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

/**
 * ProductInfo goes through fastjson with its default settings, which leave null fields out of the
 * JSON.
 */
class ProductApplyCallback(viewModel: EnterpriseViewModel, productInfo: ProductInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, productInfo, liveData)

class AuditApplyCallback(viewModel: EnterpriseViewModel, shInfo: AuditSubmitInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, shInfo, liveData)

/**
 * A TagBodyInfo model is serialized like a map, as one JSON object of its properties.
 */
class PoductHistoryTagsCallback(viewModel: EnterpriseViewModel, param: TagBodyInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class EnterpriseCertificateCallback(viewModel: EnterpriseViewModel, enterpriseInfo: EnterpriseInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, enterpriseInfo, liveData)

class ProductAddBatchCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

/**
 * Built exactly like ProductApplyCallback, as are ProductStageCallback and
 * ProductTemplateCallback; only the class name tells them apart.
 */
class ProductCacheAddCallback(viewModel: EnterpriseViewModel, productInfo: ProductInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, productInfo, liveData)

class ProductStageCallback(viewModel: EnterpriseViewModel, productInfo: ProductInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, productInfo, liveData)

class ProductTemplateCallback(viewModel: EnterpriseViewModel, productInfo: ProductInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, productInfo, liveData)

class ProductDetailCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductTemplateDetailCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductFlowTemplateCallback(viewModel: EnterpriseViewModel, processInfo: ProcessInfo, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, processInfo, liveData)

class EnterpriseInfoCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductAuditCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductAuditStepCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class AuditProductCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class BatcheCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

/**
 * Takes prebuilt JSON text, as DelBatcheCallback does, so the caller decides the body's shape and
 * it is not serialized again.
 */
class UpdateBatcheCallback(viewModel: EnterpriseViewModel, json: String, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, json, liveData)

class DelBatcheCallback(viewModel: EnterpriseViewModel, json: String, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, json, liveData)

class StageProductCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProcessListCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class ProductTemplateListCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class DelProductStageCallback(viewModel: EnterpriseViewModel, json: String, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, json, liveData)

class DelProcessCallback(viewModel: EnterpriseViewModel, json: String, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, json, liveData)

class InspectionReportCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class PatentReportCallback(viewModel: EnterpriseViewModel, param: HashMap<String, Any>, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, param, liveData)

class DelInspectionReportCallback(viewModel: EnterpriseViewModel, json: String, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, json, liveData)

class DelPatentCallback(viewModel: EnterpriseViewModel, json: String, liveData: MutableLiveData<Any>) :
    EnterpriseRequestCallback(viewModel, json, liveData)
