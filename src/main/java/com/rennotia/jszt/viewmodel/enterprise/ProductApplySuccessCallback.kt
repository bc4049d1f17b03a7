/*
 * Casts the apply response to AnyInfoModel and posts it to the owner's shared LiveData if set,
 * then clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class ProductApplySuccessCallback(private val owner: ProductApplyRequest) : (Any) -> Unit {    override fun invoke(anyInfoModel: Any) {
    owner.enterpriseDataLiveData.element?.postValue(anyInfoModel as AnyInfoModel)
    owner.enterpriseDataLiveData.element = null
}}
