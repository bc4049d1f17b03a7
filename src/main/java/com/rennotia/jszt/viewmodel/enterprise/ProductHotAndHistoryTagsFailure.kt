/*
 * Sends a hot and history tags request's exception to the shared LiveData, then clears the Ref so
 * it is not reused.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductHotAndHistoryTagsFailure(private val request: ProductHotAndHistoryTagsRequest) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        request.enterpriseDataLiveData.element?.postValue(exception)
        request.enterpriseDataLiveData.element = null
    }
}
