/*
 * Success callback that posts the result to the shared LiveData and then clears the reference,
 * stopping any later post from the paired failure callback.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductAuditInfoModel

class StageProductSuccess(private val outer: StageProductRequest) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val productAuditInfoModel = p1 as ProductAuditInfoModel
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }
}
