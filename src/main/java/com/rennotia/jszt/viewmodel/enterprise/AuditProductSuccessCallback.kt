/*
 * Posts the ProductAuditInfoModel from a successful product audit, then clears the holder so that
 * any later callback does nothing.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.ProductAuditInfoModel

internal class AuditProductSuccessCallback(private val parent: AuditProductRequestConfig) :
    (ProductAuditInfoModel) -> Unit {
    override fun invoke(productAuditInfoModel: ProductAuditInfoModel) {
        parent.enterpriseDataLiveData.element?.postValue(productAuditInfoModel)
        parent.enterpriseDataLiveData.element = null
    }
}
