/*
 * Configures a RequestWrapper for the product trace code call. It sets no paramsJson, only
 * networkInstable, plus a success and a failure handler bound to this request.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class ProductTraceCodeRequest(private val viewModel: EnterpriseViewModel,val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) : Function1<RequestWrapper, Unit> {


    override fun invoke(wrapper: RequestWrapper) {
        wrapper.networkInstable = viewModel
        wrapper.success(ProductTraceCodeSuccess(this))
        wrapper.failed(ProductTraceCodeFailure(this))
    }



}
