/*
 * Serializable metadata for one file: its name, size, type, local path, remote URLs, mark and sort
 * value.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class FileUploadInfo :Serializable {
    var imgUrl: String? = null
    var imgName: String? = null
    var imgType: String? = null
    var imgSize: String? = null
    var fileMark: String? = null
    var sort: String? = null
    var localPath:String?=null
    var videoUrl:String?=null

    /**
     * Leaves every field null.
     */
    constructor()
    /**
     * Copies imgName into fileMark and sets sort to "1". It turns a slash-separated type into a
     * dot suffix, so "image/png" becomes ".png"; a type with no slash is kept unchanged.
     */
    constructor(imgName: String, imgSize: String, imgType: String, localPath: String) {
        this.imgName = imgName
        this.fileMark = imgName
        this.imgSize = imgSize
        this.imgType = imgType
        this.localPath = localPath
        this.sort = "1"
        val split = imgType.split("/")
        if (split.size>1){
            this.imgType = ".${split[1]}"
        }

    }
}
