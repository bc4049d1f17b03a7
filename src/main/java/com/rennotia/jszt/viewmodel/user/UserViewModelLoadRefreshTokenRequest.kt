/*
 * Configures the refresh-token request wrapper: it passes the view model to setNetworkInstable,
 * then registers success and failure handlers that are each built around this object.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class UserViewModelLoadRefreshTokenRequest(
    val viewModel: UserViewModel,
    val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) :
    (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)

        request.success(UserViewModelLoadRefreshTokenSuccess(this))

        request.failed(UserViewModelLoadRefreshTokenFailed(this))
    }

}
