/*
 * A process-wide user property; reads and writes go through UserPreferences under
 * PREF_KEY_CONFIG_USER, with an empty UserInfo as the default.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.JsztApplication
import com.rennotia.jszt.model.UserInfo
import com.rennotia.jszt.util.UserPreferences

object BaseUserData {
    var user: UserInfo by UserPreferences(JsztApplication.instance,UserPreferences.PREF_KEY_CONFIG_USER, UserInfo())
}
