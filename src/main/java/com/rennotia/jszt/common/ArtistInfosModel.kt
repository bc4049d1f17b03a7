/*
 * Fixes BaseModel's type argument to an ArrayList of ArtistInfo entries.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ArtistInfo
import notL.common.library.entity.BaseModel

class ArtistInfosModel: BaseModel<ArrayList<ArtistInfo>>()
