/*
 * Holds seven nullable string fields about an enterprise, each with the same name and type as a
 * field in EnterpriseInfo.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class EnterpriseOcrEntity:Serializable {
    var enterpriseName: String?=null
    var unifiedCreditCode: String?=null
    var registeredAddr: String?=null
    var legalRepresentative: String?=null
    var registeredCapital: String?=null
    var businessStart: String?=null
    var businessEnd: String?=null
}
