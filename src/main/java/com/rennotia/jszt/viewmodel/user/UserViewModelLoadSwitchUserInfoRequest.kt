/*
 * Sets up the switch-user-info call: its only parameter, switchType, is sent as JSON, and the
 * success and failure handlers post into userDataLiveData.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class UserViewModelLoadSwitchUserInfoRequest(
    val viewModel: UserViewModel,
    val switchType: String,
    val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {


        // Builds a one-entry object, so a switchType of "2" serializes to {"switchType":"2"}.
        request.setParamsJson(
            JSON.toJSONString(
                mapOf(
                    "switchType" to switchType
                )
            )
        )

        request.setNetworkInstable(viewModel)
        request.success(UserViewModelLoadSwitchUserInfoSuccess(this))
        // Both handlers share one holder, so whichever runs first delivers and clears it.
        request.failed { UserViewModelLoadSwitchUserInfoFailed(this)(it as Exception) }
    }

}
