/*
 * Sends the given map, whose values may be of any type, as a JSON request body, with the view
 * model as the wrapper's networkInstable. Success and failure both post to the LiveData in the
 * shared reference and then clear it, so only the first result is delivered.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import com.rennotia.jszt.common.AnyInfoModel

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

internal class ProductAddBatchRequest(
    private val viewModel: EnterpriseViewModel,
    private val hashMap: HashMap<String, Any?>,
    private val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any?>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.apply {
            // With default fastjson settings, entries whose value is null are omitted from the
            // JSON, and nested maps or lists become nested JSON.
            paramsJson = JSON.toJSONString(hashMap)
            networkInstable = viewModel
            success {
                enterpriseDataLiveData.element?.postValue(it)
                // After this, the failed branch finds the reference null and posts nothing.
                enterpriseDataLiveData.element = null
            }
            failed {
                enterpriseDataLiveData.element?.postValue(it)
                enterpriseDataLiveData.element = null
            }
        }
    }
}
