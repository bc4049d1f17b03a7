/*
 * Prepares the HTTP wrapper for a patent select load, which sends no paramsJson. It sets the view
 * model as networkInstable and registers success and failure handlers that share one LiveData
 * holder.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class LoadPatentSelectRequest (
    private val viewModel:EnterpriseViewModel,
    val enterpriseDataLiveData:Ref.ObjectRef<MutableLiveData<Any>?>
                              ):(BaseHttpTask.RequestWrapper)->Unit {
    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.run {
            networkInstable = viewModel
            success(LoadPatentSelectSuccess(request = this@LoadPatentSelectRequest))
            failed(LoadPatentSelectFailure(request = this@LoadPatentSelectRequest))
        }
    }
}
