/*
 * Posts a failed enterprise select load, cast to Exception, to the request's shared LiveData, then
 * clears that shared holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

class LoadEnterpriseSelectFailure(private val request: LoadEnterpriseSelectRequest):(Throwable)->Unit{
    override fun invoke(exception: Throwable) {
        exception as Exception
        request.enterpriseDataLiveData.element?.postValue(exception)
        request.enterpriseDataLiveData.element = null
    }
}
