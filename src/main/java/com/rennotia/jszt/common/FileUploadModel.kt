/*
 * Binds BaseModel to a single FileUploadInfo, giving single-upload responses a concrete type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.FileUploadInfo

import notL.common.library.entity.BaseModel

class FileUploadModel : BaseModel<FileUploadInfo>()
