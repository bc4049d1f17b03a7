/*
 * Declares the BaseModel typed to UserInfo, adding nothing of its own.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.UserInfo

import notL.common.library.entity.BaseModel

class UserInfoModel : BaseModel<UserInfo>()
