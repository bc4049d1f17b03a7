/*
 * Posts the tag insert result to the shared LiveData, then clears the Ref so it is not posted
 * through again.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductInsertTagSuccess(private val request: ProductInsertTagRequest) :
    (Any) -> Unit {
    override fun invoke(anyInfoModel: Any) {
        request.enterpriseDataLiveData.element?.postValue(anyInfoModel)
        request.enterpriseDataLiveData.element = null
    }
}
