/*
 * Success callback that posts the received value through the shared LiveData reference and then
 * clears it, so the paired failure callback posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductInfoModel

class ProductTemplateDetailSuccess(private val outer: ProductTemplateDetailRequest) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val productInfoModel = p1 as ProductInfoModel
        outer.enterpriseDataLiveData.element?.postValue(p1)
        outer.enterpriseDataLiveData.element = null
    }

}
