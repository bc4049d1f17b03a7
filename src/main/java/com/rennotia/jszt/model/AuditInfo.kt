/*
 * Describes one review record entirely as nullable strings, with sh-prefixed fields kept apart
 * from sq-prefixed ones; shTime and sqTime are strings too, so any date handling is left to the
 * reader.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class AuditInfo: Serializable {

    var artistId: String? = null

    var id: String? = null
    var relatedId: String? = null
    var shType: String? = null
    var shPermissionId: String? = null
    var shPermissionName: String? = null
    var flowType: String? = null
    var shNow: String? = null
    var shNowName: String? = null
    var shOp: String? = null
    var shUser: String? = null
    var shUserName: String? = null
    var shStatus: String? = null
    var shDesc: String? = null
    var shTime: String? = null
    var sqUser: String? = null
    var sqUserName: String? = null
    var sqTime: String? = null
}
