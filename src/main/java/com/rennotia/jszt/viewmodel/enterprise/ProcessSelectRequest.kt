/*
 * Wires a request that sends no parameters: the view model becomes the wrapper's networkInstable,
 * and success and failure both post to the LiveData in the shared reference. The reference is then
 * set to null, so only one outcome is delivered through it.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.rennotia.jszt.common.ProcessInfosModel

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

internal class ProcessSelectRequest(
    private val viewModel: EnterpriseViewModel,
    private val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any?>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.apply {
            networkInstable = viewModel
            success {
                enterpriseDataLiveData.element?.postValue(it)
                enterpriseDataLiveData.element = null
            }
            failed {
                enterpriseDataLiveData.element?.postValue(it)
                enterpriseDataLiveData.element = null
            }
        }
    }
}
