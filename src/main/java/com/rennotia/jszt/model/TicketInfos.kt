package com.rennotia.jszt.model

import java.io.Serializable
import java.util.ArrayList

/**
 * The face-verification service's api_ticket reply (read directly, not inside BaseModel).
 */
class TicketInfos : Serializable {
    var code: String? = null
    var msg: String? = null
    var transactionTime: String? = null
    var tickets: ArrayList<TicketInfo>? = null
}
