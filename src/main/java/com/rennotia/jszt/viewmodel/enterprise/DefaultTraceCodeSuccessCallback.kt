package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.TraceCodeInfoModel

internal class DefaultTraceCodeSuccessCallback(private val parent: DefaultTraceCodeRequestConfig) :
    (TraceCodeInfoModel) -> Unit {
    override fun invoke(traceCodeInfoModel: TraceCodeInfoModel) {
        parent.enterpriseDataLiveData.element?.postValue(traceCodeInfoModel)
        // Nulling the holder means a repeated success call posts nothing and releases the
        // LiveData.
        parent.enterpriseDataLiveData.element = null


    }
}
