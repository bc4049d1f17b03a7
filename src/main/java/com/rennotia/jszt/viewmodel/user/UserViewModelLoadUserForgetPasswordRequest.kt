/*
 * Sets up the forget-password call: hashMap goes out as fastjson JSON params, and the handlers
 * post the result or exception into userDataLiveData.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class UserViewModelLoadUserForgetPasswordRequest(
    val viewModel: UserViewModel,
    val hashMap: HashMap<Any, Any>,
    val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        // The map is read when invoke runs, not when this object is built.
        request.setParamsJson(JSON.toJSONString(hashMap))
        request.success(UserViewModelLoadUserForgetPasswordSuccess(this))
        request.failed { UserViewModelLoadUserForgetPasswordFailed(this)(it as Exception) }
    }

}
