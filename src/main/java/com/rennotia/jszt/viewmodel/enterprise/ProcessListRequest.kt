/*
 * Sets up a request whose body is the given string map serialized as JSON, with the view model as
 * the wrapper's networkInstable. Either callback forwards its result to the LiveData in the shared
 * reference and then clears that reference, so only the first outcome through it reaches
 * observers.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import com.rennotia.jszt.common.ProcessListModel

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

internal class ProcessListRequest(
    private val viewModel: EnterpriseViewModel,
    private val hashMap: HashMap<String, String>,
    private val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any?>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        // run and apply behave the same here because invoke discards the block's result.
        wrapper.run {
            paramsJson = JSON.toJSONString(hashMap)
            networkInstable = viewModel
            success {
                enterpriseDataLiveData.element?.postValue(it)
                // Clearing the reference here and in failed means a second callback finds null and
                // skips posting.
                enterpriseDataLiveData.element = null
            }
            failed {
                enterpriseDataLiveData.element?.postValue(it)
                enterpriseDataLiveData.element = null
            }
        }
    }
}
