/*
 * Holds identity, contact, enterprise, audit and certification fields plus the token and
 * permissionList; all are nullable and start null, so a partial reply leaves the rest null.
 */
package com.rennotia.jszt.model

import java.io.Serializable

/**
 * The logged-in user; common/UserInfoSchema stores every field under the same name.
 */
class UserInfo : Serializable {
    var userName: String? = null
    var phone: String? = null
    var token: String? = null
    var userAvatar: String? = null
    var id: String? = null
    var userId: String? = null
    var relatedArtist: String? = null
    var enterpriseId: String? = null
    var email: String? = null
    var userType: String? = null
    var permissionList: List<Permission>? = null
    var enterpriseName: String? = null
    var shStatus: String? = null
    var shDesc: String? = null
    var certificationStatus: String? = null
}
