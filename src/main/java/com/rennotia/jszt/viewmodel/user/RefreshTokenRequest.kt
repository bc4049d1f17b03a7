package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.rennotia.jszt.common.UserInfoModel
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

/**
 * No params JSON is set here; whichever callback runs first nulls the shared ref.
 */
class RefreshTokenRequest(val viewModel: UserViewModel, val userDataLiveData: Ref.ObjectRef<MutableLiveData<*>?>) :
    (BaseHttpTask.RequestWrapper) -> Unit {

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.networkInstable = viewModel
        requestWrapper.success { RefreshTokenSuccess(this)(it as UserInfoModel) }
        requestWrapper.failed { RefreshTokenFailure(this)(it as Exception) }
    }
}
