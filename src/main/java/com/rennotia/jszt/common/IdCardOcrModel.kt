/*
 * Binds BaseModel to OcrIdCardInfo, giving ID card recognition responses a concrete type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.OcrIdCardInfo

import notL.common.library.entity.BaseModel

class IdCardOcrModel : BaseModel<OcrIdCardInfo>()
