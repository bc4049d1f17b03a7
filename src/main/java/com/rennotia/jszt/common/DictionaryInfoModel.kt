/*
 * Binds BaseModel to a list of DictionaryInfo, giving list responses a concrete type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.DictionaryInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class DictionaryInfoModel : BaseModel<ArrayList<DictionaryInfo>>()
