/*
 * Builds the swipe menu for each product row: one bold white 删除 item on the right side. Its width
 * comes from a dimension resource and its height is 107dp converted to pixels. The fragment,
 * reached through the factory, supplies both the resources and the context.
 */
package com.rennotia.jszt.fragment

import android.graphics.Color
import android.graphics.Typeface

import com.rennotia.jszt.R

import notL.widgets.library.dropDownMenu.util.DpUtils
import notL.widgets.library.swiperecyclerview.SwipeMenu
import notL.widgets.library.swiperecyclerview.SwipeMenuCreator
import notL.widgets.library.swiperecyclerview.SwipeMenuItem

class DeleteSwipeMenuCreator(private val factory: DeleteSwipeMenuCreatorFactory) : SwipeMenuCreator {
    override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, position: Int) {
        //添加右侧菜单
        val width = factory.fragment.resources
                .getDimensionPixelSize(R.dimen.flow_scroll_dimen)
        swipeRightMenu.orientation = 1
        swipeRightMenu.setScrollerDuration(500)
        // requireContext throws if the fragment is not attached, so menus must only be built while
        // it is attached.
        val deleteItem: SwipeMenuItem = SwipeMenuItem(factory.fragment.requireContext())
                .setBackground(R.drawable.swipe_del_bg)
                .setText("删除").setTextTypeface(Typeface.DEFAULT_BOLD)
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(DpUtils.dp2px(factory.fragment.requireContext(), 107F))
        // Only the right menu gets an item, and the left menu is left unchanged, so the delete
        // action sits on the right side.
        swipeRightMenu.addMenuItem(deleteItem)
    }
}
