/*
 * Specializes BaseModel with SwitchUserInfo as its type argument, adding no members.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.SwitchUserInfo

import notL.common.library.entity.BaseModel

class SwitchUserInfoModel : BaseModel<SwitchUserInfo>() {
}
