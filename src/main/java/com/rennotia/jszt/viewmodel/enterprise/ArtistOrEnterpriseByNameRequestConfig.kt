/*
 * Sets up a by-name lookup request. The map is serialized to a JSON body with fastjson and the
 * view model is passed to setNetworkInstable. The success and failure callbacks are then
 * registered.
 */
package com.rennotia.jszt.viewmodel.enterprise

import androidx.lifecycle.MutableLiveData

import com.alibaba.fastjson.JSON

import java.util.HashMap

import kotlin.jvm.internal.Ref

import notL.common.library.http.BaseHttpTask.RequestWrapper

internal class ArtistOrEnterpriseByNameRequestConfig(
    internal val viewModel: EnterpriseViewModel,
    internal val hashMap: HashMap<*, *>,
    internal val enterpriseDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (RequestWrapper) -> Unit {
    override fun invoke(wrapper: RequestWrapper) {
        wrapper.setParamsJson(JSON.toJSONString(hashMap))
        wrapper.setNetworkInstable(viewModel)
        wrapper.success(ArtistOrEnterpriseByNameSuccessCallback(this))
        // The failure value is cast to Exception before it is handed to the failure callback.
        wrapper.failed { ArtistOrEnterpriseByNameFailureCallback(this)(it as Exception) }
    }
}
