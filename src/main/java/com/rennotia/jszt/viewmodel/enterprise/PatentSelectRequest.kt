/*
 * Wires a request that sends no body: the wrapper gets the view model as its networkInstable, and
 * either outcome is posted to the LiveData held in the shared reference. That reference is then
 * cleared, so at most one result is posted through it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.rennotia.jszt.common.ProcessInfoModel

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

internal class PatentSelectRequest(
    private val viewModel: EnterpriseViewModel,
    private val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any?>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.run {
            networkInstable = viewModel
            success {
                // Success and failure values both go to the same MutableLiveData<Any?>, so
                // observers must tell them apart by type.
                enterpriseDataLiveData.element?.postValue(it)
                // Once the reference is null, a later success or failed call through it posts
                // nothing.
                enterpriseDataLiveData.element = null
            }
            failed {
                enterpriseDataLiveData.element?.postValue(it)
                enterpriseDataLiveData.element = null
            }
        }
    }
}
