package com.rennotia.jszt.model

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable
import java.util.ArrayList

/**
 * A node of the category tree; the picker shows its label.
 */
class ProductTypeInfo : Serializable, IPickerViewData {
    var label: String? = null
    var value: String? = null
    var children: ArrayList<ProductTypeInfo>? = null

    override fun getPickerViewText(): String = label ?: ""
}
