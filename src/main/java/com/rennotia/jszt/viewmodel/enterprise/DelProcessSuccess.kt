package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class DelProcessSuccess(private val request: DelProcessRequest):
    (Any) -> Unit
{
    override fun invoke(any: Any) {
        // the response is required to be an AnyInfoModel
        any as AnyInfoModel
        request.enterpriseDataLiveData.element?.postValue(any)
        // Only the first callback reaches observers; afterwards the holder is null and skipped.
        request.enterpriseDataLiveData.element = null
    }
}
