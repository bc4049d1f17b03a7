package com.rennotia.jszt.model

import java.io.Serializable

/**
 * The face-verification service's getfaceid reply (read directly, not inside BaseModel).
 */
class FaceIdInfo : Serializable {
    var code: String? = null
    var msg: String? = null
    var bizSeqNo: String? = null
    var transactionTime: String? = null
    var result: ResultInfo? = null
}
