/*
 * Success callback that posts the received value to the shared LiveData and then clears the
 * reference, so no second post can follow.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

class ProductTemplateSuccess(private val outer: ProductTemplateRequest) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val productInfoModel = p1 as AnyInfoModel
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }

}
