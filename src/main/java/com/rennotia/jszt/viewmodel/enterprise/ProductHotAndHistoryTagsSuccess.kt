/*
 * Posts the tags result to the shared LiveData and nulls the Ref, so a later failure callback
 * posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductHotAndHistoryTagsSuccess(private val request: ProductHotAndHistoryTagsRequest) :
    (Any) -> Unit {
    override fun invoke(productTagInfosModel: Any) {
        request.enterpriseDataLiveData.element?.postValue(productTagInfosModel)
        request.enterpriseDataLiveData.element = null
    }
}
