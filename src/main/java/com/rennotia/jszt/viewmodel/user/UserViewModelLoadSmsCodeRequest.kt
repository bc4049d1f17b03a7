/*
 * Sets up the SMS-code call: hashMap becomes the JSON params via fastjson, and the success and
 * failure handlers post into userDataLiveData.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class UserViewModelLoadSmsCodeRequest(
    val viewModel: UserViewModel,
    val hashMap: HashMap<Any, Any>,
    val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        // The map is serialized when invoke runs, so entries added to hashMap before then are
        // sent.
        request.setParamsJson(JSON.toJSONString(hashMap))
        request.success(UserViewModelLoadSmsCodeSuccess(this))
        request.failed { UserViewModelLoadSmsCodeFailed(this)(it as Exception) }
    }

}
