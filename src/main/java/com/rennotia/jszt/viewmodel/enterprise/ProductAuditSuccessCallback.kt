/*
 * Casts the audit response to ProductAuditInfoModel and posts it to the owner's shared LiveData if
 * set, then clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductAuditInfoModel

internal class ProductAuditSuccessCallback(private val owner: ProductAuditRequest) : (Any) -> Unit {    override fun invoke(model: Any) {
    owner.enterpriseDataLiveData.element?.postValue(model as ProductAuditInfoModel)
    owner.enterpriseDataLiveData.element = null
}}
