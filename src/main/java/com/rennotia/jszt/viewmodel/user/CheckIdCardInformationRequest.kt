/*
 * Fills an HTTP request with key-value parameters for an ID-card check, sending both the Base64
 * image and the image URL. It registers success and failure handlers that share the caller's
 * LiveData holder. Whichever handler runs first posts its result and then empties the holder.
 */
package com.rennotia.jszt.viewmodel.user

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Ref
import notL.common.library.http.BaseHttpTask
import notL.common.library.http.NetworkInstable

class CheckIdCardInformationRequest(viewModel: UserViewModel, imageBase64: String, imageUrl: String, userDataLiveData: Ref.ObjectRef<MutableLiveData<*>?>) : Function1<BaseHttpTask.RequestWrapper, Unit> {

    val viewModel = viewModel
    val imageBase64 = imageBase64
    val imageUrl = imageUrl
    val userDataLiveData = userDataLiveData

    override fun invoke(requestWrapper: BaseHttpTask.RequestWrapper) {
        // This cast throws ClassCastException unless the UserViewModel instance implements
        // NetworkInstable.
        requestWrapper.networkInstable = viewModel as NetworkInstable
        requestWrapper.keyValue("Action", "CheckIdCardInformation")
        requestWrapper.keyValue("Version", "2018-03-01")
        requestWrapper.keyValue("ImageBase64", imageBase64)
        requestWrapper.keyValue("ImageUrl", imageUrl)
        // Config is sent as a fixed JSON string literal that sets both CopyWarn and ReshootWarn to
        // true.
        requestWrapper.keyValue("Config", "{\"CopyWarn\":true,\"ReshootWarn\":true}")
        requestWrapper.success(CheckIdCardInformationSuccess(this))
        requestWrapper.failed { CheckIdCardInformationFailure(this)(it as Exception) }
    }

}
