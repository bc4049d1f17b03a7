/*
 * Prepares the HTTP wrapper for an inspection report load and registers success and failure
 * handlers. Both handlers post to this request's nullable LiveData holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import java.util.HashMap
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class LoadInspectionReportRequest(
    private val viewModel:EnterpriseViewModel,
    private val hashMap: HashMap<String,String>,
    val enterpriseDataLiveData:Ref.ObjectRef<MutableLiveData<Any?>?>
                                   ):(BaseHttpTask.RequestWrapper)->Unit {
    /**
     * The map becomes a JSON object string, for example {"page":"1"}, and the view model becomes
     * the wrapper's networkInstable.
     */
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.run {
            paramsJson = JSON.toJSONString(hashMap)
            networkInstable = viewModel
            success(LoadInspectionReportSuccess(request = this@LoadInspectionReportRequest))
            failed(LoadInspectionReportFailure(request = this@LoadInspectionReportRequest))
        }
    }
}
