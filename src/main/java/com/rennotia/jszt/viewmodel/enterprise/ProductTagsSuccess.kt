/*
 * Success callback that posts the result to the LiveData held in the request's reference, then
 * sets the reference to null so any later callback posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductTagInfosModel

class ProductTagsSuccess(private val outer: ProductTagsRequest) : (Any) -> Unit {
    override fun invoke(productTagInfosModel: Any) {
        val infosModel = productTagInfosModel as ProductTagInfosModel
        outer.enterpriseDataLiveData.element?.postValue(productTagInfosModel)
        outer.enterpriseDataLiveData.element = null
    }
}
