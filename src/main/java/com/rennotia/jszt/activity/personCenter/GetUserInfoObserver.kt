/*
 * Replaces the globally stored user with the data from a successful user-info response. Values
 * that are not a UserInfoModel, and responses whose code is not SUCCESS, leave the stored user
 * unchanged.
 */
package com.rennotia.jszt.activity.personCenter

import androidx.lifecycle.Observer

import com.rennotia.jszt.common.BaseUserData
import com.rennotia.jszt.common.UserInfoModel
import com.rennotia.jszt.model.UserInfo

import notL.common.library.http.BaseHttpRequest

object GetUserInfoObserver : Observer<Any?> {
    override fun onChanged(userInfoModel: Any?) {
        (userInfoModel as? UserInfoModel)?.let {
            if (it.code == BaseHttpRequest.RequestCode.SUCCESS) {
                val model = it.data
                // Copies the current token onto the new model so it survives the swap. If data is
                // null, a blank UserInfo is stored and the token is lost.
                model?.token = BaseUserData.user.token
                BaseUserData.user = (model ?: UserInfo())
            }
        }
    }
}
