/*
 * Binds BaseModel to a list of EnterpriseInfo, giving list responses a concrete type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.EnterpriseInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class EnterpriseInfosModel : BaseModel<ArrayList<EnterpriseInfo>>()
