/*
 * Posts a successful reply to the shared LiveData holder once, then clears the holder so no second
 * value is posted.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class DelInspectionReportSuccess(private val request: DelInspectionReportRequest) :
    (Any) -> Unit
{
    override fun invoke(any: Any) {
        // the response is required to be an AnyInfoModel
        any as AnyInfoModel
        request.enterpriseDataLiveData.element?.postValue(any)
        request.enterpriseDataLiveData.element = null
    }
}
