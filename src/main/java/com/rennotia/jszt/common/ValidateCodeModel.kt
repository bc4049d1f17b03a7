/*
 * Declares the BaseModel typed to ValidateCode, adding nothing of its own.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ValidateCode

import notL.common.library.entity.BaseModel

class ValidateCodeModel : BaseModel<ValidateCode>()
