/*
 * Prepares the HTTP wrapper for a patent report load and registers success and failure handlers.
 * Both handlers share this request's LiveData holder, and whichever runs first clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import java.util.HashMap
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class LoadPatentReportRequest (
    private val viewModel:EnterpriseViewModel,
    private val hashMap: HashMap<String,String>,
    val enterpriseDataLiveData:Ref.ObjectRef<MutableLiveData<Any>?>
                               ):(BaseHttpTask.RequestWrapper)->Unit {
    /**
     * fastjson serializes the string map into a JSON object such as {"id":"7"}; an empty map gives
     * {}.
     */
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.run {
            paramsJson = JSON.toJSONString(hashMap)
            networkInstable = viewModel
            success(LoadPatentReportSuccess(request = this@LoadPatentReportRequest))
            failed(LoadPatentReportFailure(request = this@LoadPatentReportRequest))
        }
    }
}
