/*
 * Sets up the phone-registration request by turning the given map into a JSON parameter string. It
 * registers success and failure handlers that post to the caller's LiveData through the shared
 * ObjectRef.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask
import notL.common.library.http.NetworkInstable

class PhoneRegisterRequest(viewModel: UserViewModel, hashMap: java.util.HashMap<*, *>, userDataLiveData: Ref.ObjectRef<MutableLiveData<*>?>):Function1<BaseHttpTask.RequestWrapper, Unit>{
    val viewModel=viewModel
    val hashMap=hashMap
    val userDataLiveData=userDataLiveData
    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.networkInstable = viewModel as NetworkInstable
        // fastjson turns the map into a JSON object text; for example, a map with key "a" and
        // value 1 becomes {"a":1}.
        requestWrapper.paramsJson = JSON.toJSONString(hashMap)
        requestWrapper.success(PhoneRegisterSuccess(this))
        requestWrapper.failed { PhoneRegisterFailure(this)(it as Exception) }
    }
}
