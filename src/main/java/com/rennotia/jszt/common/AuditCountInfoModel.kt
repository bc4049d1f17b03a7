/*
 * Fixes BaseModel's type argument to a single AuditCountInfo object as payload.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.AuditCountInfo
import notL.common.library.entity.BaseModel

class AuditCountInfoModel: BaseModel<AuditCountInfo>()
