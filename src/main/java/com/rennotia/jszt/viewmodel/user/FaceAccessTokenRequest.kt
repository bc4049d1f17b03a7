/*
 * Builds the request for a face-service access token, passing the app id, secret, grant type and
 * version as key-value parameters under snake_case keys. Success and failure handlers receive this
 * object and read its userDataLiveData, so both write to the caller's one LiveData holder.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask
import notL.common.library.http.NetworkInstable

class FaceAccessTokenRequest (viewModel: UserViewModel, appId: String, secret: String, grantType: String, version: String, userDataLiveData: Ref.ObjectRef<MutableLiveData<*>?>) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    val viewModel = viewModel
    val appId = appId
    val secret = secret
    val grantType = grantType
    val version = version
    val userDataLiveData = userDataLiveData

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        // The view model must implement NetworkInstable, or this cast throws before any parameter
        // is set.
        requestWrapper.networkInstable = viewModel as NetworkInstable
        requestWrapper.keyValue("app_id", appId)
        requestWrapper.keyValue("secret", secret)
        requestWrapper.keyValue("grant_type", grantType)
        requestWrapper.keyValue("version", version)
        requestWrapper.success(FaceAccessTokenSuccess(this))
        requestWrapper.failed { FaceAccessTokenFailure(this)(it as Exception) }
    }

}
