/*
 * Holds one product tag with its category levels and images, and TagTypeInfo groups tag strings by
 * kind.
 */
package com.rennotia.jszt.model

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class ProductTagInfo : Serializable {
    var id: String? = null
    var tagName: String? = null
    var tagType: String? = null
    var tagText: String? = null
    var createDate: String? = null
    var createUser: String? = null

    /**
     * fastjson leaves isChecked out of JSON output, while Java serialization still writes it.
     */
    @JSONField(serialize = false)
    var isChecked = false
    var type: String? = null
    var secondType: String? = null
    var firstType: String? = null
    var thirdType: String? = null
    var imgInfo: ArrayList<FileUploadInfo>? = null
    var status: String? = null
    var desc: String? = null
    var tempNo: String? = null

    constructor()
    /**
     * Sets only name and type; every other field stays null and isChecked stays false.
     */
    constructor(tagName: String?, tagType: String?) {
        this.tagName = tagName
        this.tagType = tagType
    }

    /**
     * A nested class, so it holds no reference to an outer ProductTagInfo.
     */
    class TagTypeInfo : Serializable {
        var palce: ArrayList<String>? = null
        var shape: ArrayList<String>? = null
        var process: ArrayList<String>? = null
        var moral: ArrayList<String>? = null
        var material: ArrayList<String>? = null
        var deco: ArrayList<String>? = null
        var custom: ArrayList<String>? = null
    }
}
