/*
 * Pairs a new token with a new UserInfo, both nullable.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class SwitchUserInfo : Serializable {
    var newToken: String? = null
    var newUserInfo: UserInfo? = null
}
