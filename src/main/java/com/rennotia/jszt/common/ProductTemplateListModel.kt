/*
 * Concrete BaseModel subclass whose type argument is an ArrayList of ProductTemplateInfo.
 */
package com.rennotia.jszt.common

import com.rennotia.jszt.model.ProductTemplateInfo

import java.util.ArrayList

import notL.common.library.entity.BaseModel

class ProductTemplateListModel: BaseModel<ArrayList<ProductTemplateInfo>>() {

}
