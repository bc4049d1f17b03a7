/*
 * Posts a failed by-name lookup's exception to the request config's shared LiveData, then clears
 * the holder so that any later callback on it posts nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ArtistOrEnterpriseByNameFailureCallback(private val parent: ArtistOrEnterpriseByNameRequestConfig) :
    (java.lang.Exception) -> Unit {
    override fun invoke(exception: java.lang.Exception) {
        parent.enterpriseDataLiveData.element?.postValue(exception)
        parent.enterpriseDataLiveData.element = null
    }

}
