package com.rennotia.jszt.model

import java.io.Serializable
import java.util.ArrayList

/**
 * type 1 is a patent, 2 a copyright.
 */
class PatentInfo : Serializable {
    var id: String? = null
    var patentName: String? = null
    var imgList: ArrayList<FileUploadInfo>? = null
    var type: Int? = null
    var createTime: String? = null
    var createUser: String? = null
    /**
     * Non-null and 0 by default, unlike the nullable fields above.
     */
    var patentProductNum = 0
    var isCheck = false
}
