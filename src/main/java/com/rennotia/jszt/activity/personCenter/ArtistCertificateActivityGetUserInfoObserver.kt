/*
 * Updates the shared BaseUserData.user when a successful UserInfoModel arrives; any other value or
 * result code leaves it untouched.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.lifecycle.Observer

import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.model.UserInfo

import notL.common.library.http.BaseHttpRequest

/**
 * 重新获取用户信息的观察者对象
 * 请求成功时以新信息替换当前用户信息，并沿用原token
 *
 */
internal object ArtistCertificateActivityGetUserInfoObserver : Observer<Any?> {
    override fun onChanged(model: Any?) {
        if (model is UserInfoModel) {
            with(model) {
                if (code == BaseHttpRequest.RequestCode.SUCCESS) {
                    // The old token is copied first, because the next line replaces the user that
                    // holds it.
                    data?.token = BaseUserData.user.token
                    // A success code with null data resets the user to a new default UserInfo.
                    BaseUserData.user = data ?: UserInfo()
                }
            }
        }
    }
}
