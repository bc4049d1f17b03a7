/*
 * Binds BaseModel to BatchesList, giving parsing a concrete response type.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.BatchesList

import notL.common.library.entity.BaseModel

class BatchesListModel : BaseModel<BatchesList>()
