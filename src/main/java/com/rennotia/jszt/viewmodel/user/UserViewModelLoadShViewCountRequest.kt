/*
 * Sets up the audit-count call so its success and failure handlers post the result or exception
 * into userDataLiveData, then clear that holder.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask

class UserViewModelLoadShViewCountRequest(
    val viewModel: UserViewModel,
    val userDataLiveData: Ref.ObjectRef<MutableLiveData<Any>?>
) : (BaseHttpTask.RequestWrapper) -> Unit {
    override fun invoke(request: BaseHttpTask.RequestWrapper) {
        request.setNetworkInstable(viewModel)
        request.success(UserViewModelLoadShViewCountSuccess(this))
        request.failed { UserViewModelLoadShViewCountFailed(this)(it as Exception) }
    }

}
