/*
 * Holds four nullable strings: faceId, bizSeqNo, orderNo and transactionTime.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class ResultInfo : Serializable {
    var faceId: String? = null
    var bizSeqNo: String? = null
    var orderNo: String? = null
    var transactionTime: String? = null
}
