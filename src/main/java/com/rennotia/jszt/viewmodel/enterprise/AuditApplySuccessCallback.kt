/*
 * Posts the AnyInfoModel returned by a successful audit application, then clears the shared holder
 * so that no second post happens.
 */
package com.rennotia.jszt.viewmodel.enterprise

import com.rennotia.jszt.common.AnyInfoModel

internal class AuditApplySuccessCallback(private val parent: AuditApplyRequestConfig) :
    (AnyInfoModel) -> Unit {
    override fun invoke(anyInfoModel: AnyInfoModel) {
        parent.enterpriseDataLiveData.element?.postValue(anyInfoModel)
        parent.enterpriseDataLiveData.element = null
    }
}
