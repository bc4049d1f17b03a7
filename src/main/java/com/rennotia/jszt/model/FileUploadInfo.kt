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

    // One JVM constructor only: fastjson builds a Kotlin class with several constructors only
    // through kotlin-reflect, so the four-value form is a factory called the same way.
    companion object {
        /**
         * fileMark starts equal to imgName, and sort defaults to "1".
         */
        operator fun invoke(imgName: String, imgSize: String, imgType: String, localPath: String) = FileUploadInfo().apply {
            this.imgName = imgName
            this.fileMark = imgName
            this.imgSize = imgSize
            this.imgType = imgType
            this.localPath = localPath
            this.sort = "1"
            // A MIME type becomes an extension: "image/png" gives ".png". Without a slash, imgType is
            // kept unchanged.
            val split = imgType.split("/")
            if (split.size>1){
                this.imgType = ".${split[1]}"
            }

        }
    }
}
