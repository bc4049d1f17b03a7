/*
 * Casts the reply to AnyInfoModel, posts it to the held LiveData, then nulls the holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class DelProductStageSuccess(private val request: DelProductStageRequest):
    (Any) -> Unit
{
    override fun invoke(any: Any) {
        // the response is required to be an AnyInfoModel
        any as AnyInfoModel
        request.enterpriseDataLiveData.element?.postValue(any)
        // A second call finds null and posts nothing.
        request.enterpriseDataLiveData.element = null
    }
}
