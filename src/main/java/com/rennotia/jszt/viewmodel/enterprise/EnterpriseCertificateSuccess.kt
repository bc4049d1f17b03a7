/*
 * Posts the AnyInfoModel reply to the LiveData held by the request's shared reference, then clears
 * the reference so the value is posted only once.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class EnterpriseCertificateSuccess(private val request: EnterpriseCertificateRequest):
    (Any) -> Unit
{
    override fun invoke(anyInfoModel: Any) {
        // the response is required to be an AnyInfoModel
        anyInfoModel as AnyInfoModel
        request.enterpriseDataLiveData.element?.postValue(anyInfoModel)
        request.enterpriseDataLiveData.element = null
    }
}
