/*
 * Builds the face-ticket request by adding the app id, token, type, version and user id as
 * key-value parameters. It then registers handlers that post the TicketInfos result or the
 * exception to the caller's LiveData holder. The holder is set to null after the first post.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask
import notL.common.library.http.NetworkInstable

class FaceTicketRequest (viewModel: UserViewModel, appId: String, token: String, type: String, version: String, userId: String, userDataLiveData: Ref.ObjectRef<MutableLiveData<*>?>) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    val viewModel = viewModel
    val appId = appId
    val token = token
    val type = type
    val version = version
    val userId = userId
    val userDataLiveData = userDataLiveData

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        requestWrapper.networkInstable = viewModel as NetworkInstable
        requestWrapper.keyValue("app_id", appId)
        // The token is sent under the key access_token rather than under its field name.
        requestWrapper.keyValue("access_token", token)
        requestWrapper.keyValue("type", type)
        requestWrapper.keyValue("version", version)
        requestWrapper.keyValue("user_id", userId)
        requestWrapper.success(FaceTicketSuccess(this))
        requestWrapper.failed { FaceTicketFailure(this)(it as Exception) }
    }

}
