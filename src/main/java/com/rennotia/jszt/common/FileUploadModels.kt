/*
 * Binds BaseModel to a list of FileUploadInfo, giving multi-upload responses a concrete type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.FileUploadInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class FileUploadModels : BaseModel<ArrayList<FileUploadInfo>>()
