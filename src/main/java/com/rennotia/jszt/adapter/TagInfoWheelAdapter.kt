package com.rennotia.jszt.adapter

import com.contrarywind.adapter.WheelAdapter
import com.rennotia.jszt.model.ProductTagInfo

/**
 * A wheel of tag names; an index outside the list shows "".
 */
class TagInfoWheelAdapter(private val items: List<ProductTagInfo>) : WheelAdapter<String> {

    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): String = items.getOrNull(index)?.tagName ?: ""

    override fun indexOf(o: String): Int = items.indexOfFirst { it.tagName == o }
}
