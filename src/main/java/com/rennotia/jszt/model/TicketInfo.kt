/*
 * Holds a value with two expiry strings, stored as unparsed text.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class TicketInfo : Serializable {
    var value: String? = null
    var expire_in: String? = null
    var expire_time: String? = null
}
