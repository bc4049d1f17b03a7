/*
 * Sets up the request for a product flow template: the ProcessInfo is serialized with fastjson as
 * the JSON parameters, the view model is handed to setNetworkInstable, and the result handlers are
 * attached.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.ProcessInfo

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

/**
 * 描述:获取产品流程模板
 */
internal class ProductFlowTemplateRequest(internal val viewModel: EnterpriseViewModel,
                                          internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>,
                                          private val processInfo: ProcessInfo) :
    (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(processInfo))
        wrapper.setNetworkInstable(viewModel)
        // Success and failure handlers share one Ref; whichever runs first posts its value and
        // clears the Ref.
        wrapper.success(ProductFlowTemplateSuccess(this))
        wrapper.failed(ProductFlowTemplateFailure(this))
    }
}
