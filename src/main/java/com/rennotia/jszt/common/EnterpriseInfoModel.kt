/*
 * Binds BaseModel to a single EnterpriseInfo, giving parsing a concrete response type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.EnterpriseInfo

import notL.common.library.entity.BaseModel

class EnterpriseInfoModel : BaseModel<EnterpriseInfo>()
