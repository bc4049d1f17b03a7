/*
 * Grants for one module: its id and its action id list.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class Permission : Serializable {

    var moduleId: String? = null
    var actionId: ArrayList<String>? = null

}
