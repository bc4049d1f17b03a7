/*
 * Posts a failed request's exception to the owner's shared LiveData if still set, then clears that
 * holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

internal class ProductAddTagFailureCallback(private val owner: ProductAddTagRequest) : (Throwable) -> Unit {    override fun invoke(exception: Throwable) {
    owner.enterpriseDataLiveData.element?.postValue(exception as Exception)
    owner.enterpriseDataLiveData.element = null
}}
