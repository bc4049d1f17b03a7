package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class DelPatentSuccess(private val request: DelPatentRequest):
    (Any) -> Unit
{
    override fun invoke(any: Any) {
        // the response is required to be an AnyInfoModel
        any as AnyInfoModel
        // Observers get either this model or an exception on the same LiveData.
        request.enterpriseDataLiveData.element?.postValue(any)
        request.enterpriseDataLiveData.element = null
    }
}
