/*
 * Success callback for the trace-code request that posts the result to the request's LiveData
 * reference and then sets that reference to null.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.TraceCodeInfosModel

internal class ProductTraceCodeSuccess(private val outer: ProductTraceCodeRequest) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val traceCodeInfosModel = p1 as TraceCodeInfosModel
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }
}
