/*
 * Success callback that casts the result to FaceIdInfo, posts it to the shared LiveData, then
 * clears the box.
 */
package com.rennotia.jszt.viewmodel.user

import com.rennotia.jszt.model.FaceIdInfo

class LoadFaceUploadIdentitySuccess(private val request: LoadFaceUploadIdentityRequest): ((Any) -> Unit) {
    override fun invoke(p1: Any) {
        p1 as FaceIdInfo
        request.userDataLiveData.element?.postValue(p1)
        request.userDataLiveData.element = null
    }
}
