/*
 * Casts the response to AnyInfoModel and posts it to the owner's shared LiveData if set, then
 * clears the holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class ProductAddTagSuccessCallback(private val owner: ProductAddTagRequest) : (Any) -> Unit {    override fun invoke(anyInfoModel: Any) {
    owner.enterpriseDataLiveData.element?.postValue(anyInfoModel as AnyInfoModel)
    owner.enterpriseDataLiveData.element = null
}}
