/*
 * Reports a failed product history tags call. The Throwable is cast to Exception and posted to the
 * request's LiveData, and then the shared reference is cleared.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductHistoryTagsFailure(private val request: ProductHistoryTagsRequest) : Function1<Throwable, Unit> {


    override fun invoke(exception: Throwable) {
        // A Throwable that is not an Exception makes this cast throw ClassCastException before
        // anything is posted.
        val e = exception as Exception

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(e)

        request.enterpriseDataLiveData.element = null
    }


}
