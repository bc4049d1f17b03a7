/*
 * Handles a failed product trace code call. It posts the exception to the LiveData held by the
 * request's shared reference, then clears that reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductTraceCodeFailure(private val request: ProductTraceCodeRequest) : Function1<Throwable, Unit> {


    override fun invoke(exception: Throwable) {
        val e = exception as Exception

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(e)

        request.enterpriseDataLiveData.element = null
    }


}
