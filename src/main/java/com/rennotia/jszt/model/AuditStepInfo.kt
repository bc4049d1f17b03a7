/*
 * Groups one review step with its AuditInfo records; currentStatus alone is non-null, defaulting
 * to the string "0".
 */
package com.rennotia.jszt.model

import java.io.Serializable
import java.util.ArrayList

class AuditStepInfo: Serializable {
    var flowType: String? = null
    var shNowStep: String? = null
    var shNowStepName: String? = null
    var shNowStepStatus: String? = null
    var currentStatus = "0"
    var shNowStepFlowInfoList: ArrayList<AuditInfo>? = null
}
