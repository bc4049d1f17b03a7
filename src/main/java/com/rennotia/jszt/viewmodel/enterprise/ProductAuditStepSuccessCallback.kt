/*
 * Casts the response to AuditStepInfosModel and posts it to the owner's shared LiveData if set,
 * then clears it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AuditStepInfosModel

internal class ProductAuditStepSuccessCallback(private val owner: ProductAuditStepRequest) : (Any) -> Unit {    override fun invoke(model: Any) {
    owner.enterpriseDataLiveData.element?.postValue(model as AuditStepInfosModel)
    owner.enterpriseDataLiveData.element = null
}}
