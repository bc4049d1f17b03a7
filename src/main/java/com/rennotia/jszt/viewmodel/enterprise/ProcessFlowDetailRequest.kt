/*
 * Prepares a request whose body is the given string map serialized as JSON, and hands the wrapper
 * the view model as its networkInstable. Success and failure results both go to one LiveData held
 * in a shared reference. The reference is nulled after the first post, so later callbacks through
 * it are skipped.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import com.rennotia.jszt.common.ProcessInfoModel

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

internal class ProcessFlowDetailRequest(
    private val viewModel: EnterpriseViewModel,
    private val hashMap: HashMap<String, String>,
    private val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any?>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.apply {
            // fastjson writes the map as a flat JSON object: a map holding id to 7 becomes
            // {"id":"7"}.
            paramsJson = JSON.toJSONString(hashMap)
            networkInstable = viewModel
            success {
                // postValue may be called from a background thread, and observers receive the
                // value on the main thread.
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
