/*
 * Sends the given JSON body and routes the reply to DelInspectionReportSuccess or the error to
 * DelInspectionReportFailed, which post it to the LiveData in the shared reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class DelInspectionReportRequest(
    private val viewModel: EnterpriseViewModel,
    private val json: String,
    val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
): (RequestWrapper) -> Unit
{
    override fun invoke(request: RequestWrapper) {
        request.setParamsJson(json)
        request.setNetworkInstable(viewModel)
        // Whichever handler runs first nulls the holder, so a later post is skipped.
        request.success(DelInspectionReportSuccess(this))
        request.failed(DelInspectionReportFailed(this))
    }
}
