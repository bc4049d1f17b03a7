/*
 * Casts the cache-add response to ProductInfoModel and posts it to the owner's shared LiveData if
 * set, then nulls the holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductInfoModel

internal class ProductCacheAddSuccessCallback(private val owner: ProductCacheAddRequest) : (Any) -> Unit {    override fun invoke(productInfoModel: Any) {
    owner.enterpriseDataLiveData.element?.postValue(productInfoModel as ProductInfoModel)
    owner.enterpriseDataLiveData.element = null
}}
