/*
 * Serializable bean of one production process: name, type and status codes, its flows in flowList,
 * and counts; checkoutProductNum starts at 0, isCheck at false.
 */
package com.rennotia.jszt.model

import java.io.Serializable
import java.util.ArrayList

/**
 * processType "0" is general, "1" custom; status "1" enabled, "2" disabled.
 */
class ProcessInfo : Serializable {
    var id: String? = null
    var processName: String? = null
    var processType: String? = null
    var processTypeName: String? = null
    var status: String? = null
    var flowList: ArrayList<ProductFlowInfo>? = null
    var flowNum: String? = null
    var rawMaterial: String? = null
    var createTime: String? = null
    var checkoutProductNum = 0
    var isCheck = false
}
