/*
 * Posts a failed product type info call's exception to the request's LiveData and clears the
 * shared reference. A non-Exception Throwable fails the cast.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductTypeInfoFailure(private val request: ProductTypeInfoRequest) : Function1<Throwable, Unit> {


    override fun invoke(exception: Throwable) {
        val e = exception as Exception

        val userViewModelBaseEntityMutableLiveData = request.enterpriseDataLiveData.element

        userViewModelBaseEntityMutableLiveData?.postValue(e)

        request.enterpriseDataLiveData.element = null
    }


}
