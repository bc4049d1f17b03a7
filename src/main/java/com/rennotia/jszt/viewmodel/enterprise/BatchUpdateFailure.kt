/*
 * Handles a failed batch update. It casts the Throwable to Exception, posts it to the LiveData
 * held in the request's shared reference, and then clears that reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class BatchUpdateFailure(private val request: BatchUpdateRequest) : Function1<Throwable, Unit> {


    override fun invoke(exception: Throwable) {
        val e = exception as Exception

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(e)

        request.enterpriseDataLiveData.element = null
    }


}
