/*
 * Sets up the ThirdLogin call: hashMap is serialized with fastjson as the JSON params, and the
 * success and failure handlers post into userDataLiveData.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class UserViewModelLoadThirdLoginRequest(
    val viewModel: UserViewModel,
    val hashMap: HashMap<Any, Any>,
    val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.setParamsJson(JSON.toJSONString(hashMap))
        request.success(UserViewModelLoadThirdLoginSuccess(this))
        // Both handlers share userDataLiveData, so whichever runs first delivers and clears it.
        request.failed { UserViewModelLoadThirdLoginFailed(this)(it as Exception) }
    }

}
