/*
 * Prepares a request whose body is the given string map as JSON and gives the wrapper the view
 * model as its networkInstable. Both callbacks post their result to the LiveData in the shared
 * reference and then null it, so observers see one outcome per reference.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import com.rennotia.jszt.common.ProductTagInfosModel

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask

internal class ProductTagsByNameRequest(
    private val viewModel: EnterpriseViewModel,
    private val hashMap: HashMap<String, String>,
    private val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any?>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(wrapper: BaseHttpTask.RequestWrapper) {
        wrapper.apply {
            paramsJson = JSON.toJSONString(hashMap)
            networkInstable = viewModel
            success {
                // If several values are posted before the main thread runs, LiveData delivers only
                // the last one.
                enterpriseDataLiveData.element?.postValue(it)
                enterpriseDataLiveData.element = null
            }
            failed {
                enterpriseDataLiveData.element?.postValue(it)
                // Nulling here as well as in success keeps the single-delivery rule on either
                // path.
                enterpriseDataLiveData.element = null
            }
        }
    }
}
