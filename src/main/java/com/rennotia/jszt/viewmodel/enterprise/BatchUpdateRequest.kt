/*
 * Configures a RequestWrapper for a batch update. The given JSON string becomes paramsJson, the
 * view model is set as networkInstable, and the success and failure handlers are registered, both
 * sharing this request's LiveData reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class BatchUpdateRequest (private val viewModel: EnterpriseViewModel,private val json: String,val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>) : Function1<RequestWrapper, Unit> {


        override fun invoke(wrapper: RequestWrapper) {
            wrapper.paramsJson = json
            wrapper.networkInstable = viewModel
            wrapper.success(BatchUpdateSuccess(this))
            wrapper.failed(BatchUpdateFailure(this))
        }



}
