/*
 * Pairs a process name with a nullable list of ProductFlowInfo entries.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class FlowTempInfo:Serializable {
    var processName: String?=null
    var flowList: ArrayList<ProductFlowInfo>?=null
}
