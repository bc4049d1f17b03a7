/*
 * Batches AuditInfo entries under one shared submitType and shDesc for a single submission.
 */
package com.rennotia.jszt.model

import java.io.Serializable
import java.util.ArrayList

class AuditSubmitInfo: Serializable {
    var submitType: String? = null
    var shDesc: String? = null
    var shInfoList: ArrayList<AuditInfo>? = null
}
