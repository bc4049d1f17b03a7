/*
 * Posts the intro add result to the shared LiveData, then clears the Ref so nothing more is
 * posted.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductIntroAddSuccess(private val request: ProductIntroAddRequest) :
    (Any) -> Unit {
    override fun invoke(anyInfoModel: Any) {
        request.enterpriseDataLiveData.element?.postValue(anyInfoModel)
        request.enterpriseDataLiveData.element = null
    }
}
