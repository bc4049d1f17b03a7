/*
 * Sets up the audit-apply request. The submitted audit info becomes the fastjson body and the view
 * model is passed to setNetworkInstable. The success and failure callbacks both post through the
 * enterpriseDataLiveData holder and then clear it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.AuditSubmitInfo

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class AuditApplyRequestConfig(
    internal val viewModel: EnterpriseViewModel,
    internal val auditSubmitInfo: AuditSubmitInfo,
    internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (RequestWrapper) -> Unit {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(auditSubmitInfo))
        wrapper.setNetworkInstable(viewModel)
        wrapper.success(AuditApplySuccessCallback(this))
        // The failure value is cast to Exception before the failure callback posts it.
        wrapper.failed { AuditApplyFailureCallback(this)(it as Exception) }
    }

}
