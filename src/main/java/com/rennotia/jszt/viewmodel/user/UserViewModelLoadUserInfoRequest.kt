/*
 * Sets up the user-info call with no params and no setNetworkInstable step, only registering
 * success and failure handlers that post into userDataLiveData.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

@Suppress("UNCHECKED_CAST")
class UserViewModelLoadUserInfoRequest(
    val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
    ) :
    (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.success(UserViewModelLoadUserInfoSuccess(this))
        request.failed { UserViewModelLoadUserInfoFailed(this)(it as Exception) }
    }
}
