/*
 * Person fields: artistSex is a non-null Int starting at 1.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class IdCardOcrEntity:Serializable {
     var artistName:String?=null
     var idCard:String?=null
     var artistSex=1
     var residentialAddress:String?=null

}
