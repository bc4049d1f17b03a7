/*
 * Serializes the EnterpriseInfo to JSON with fastjson as the request body, then routes the reply
 * or the error to the matching handler, which posts to the shared LiveData.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.rennotia.jszt.model.EnterpriseInfo
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class EnterpriseCertificateRequest(
    private val viewModel: EnterpriseViewModel,
    private val enterpriseInfo: EnterpriseInfo,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
): (RequestWrapper) -> Unit
{
    override fun invoke(request: RequestWrapper) {
        // Serialized at invoke time, so edits to enterpriseInfo made before then are sent.
        request.setParamsJson(JSON.toJSONString(enterpriseInfo))
        request.setNetworkInstable(viewModel)
        request.success(EnterpriseCertificateSuccess(this))
        request.failed(EnterpriseCertificateFailed(this))
    }
}
