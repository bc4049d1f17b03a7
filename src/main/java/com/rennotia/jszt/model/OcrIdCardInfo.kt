/*
 * Bundles a file, enterprise and ID card OCR entities, and a file list, each null until set.
 */
package com.rennotia.jszt.model

import java.io.Serializable

class OcrIdCardInfo:Serializable {
    var fileInfo: FileUploadInfo?=null
    var enterpriseOcrEntity: EnterpriseOcrEntity?=null
    var idCardOcrEntity: IdCardOcrEntity?=null
    var fileList: ArrayList<FileUploadInfo>?=null
}
