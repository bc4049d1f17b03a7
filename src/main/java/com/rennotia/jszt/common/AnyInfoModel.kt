/*
 * Fixes BaseModel's type argument to Any, leaving its payload type open.
 */
package com.rennotia.jszt.common

import notL.common.library.entity.BaseModel

class AnyInfoModel :  BaseModel<Any>()
