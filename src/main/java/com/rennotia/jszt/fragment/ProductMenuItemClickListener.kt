/*
 * Handles swipe-menu clicks on product rows. The menu always closes first. The first menu item
 * then asks whether to delete the product, but only while the product has no audit status.
 * Otherwise it shows a notice instead.
 */
package com.rennotia.jszt.fragment

import com.rennotia.jszt.model.ProductDetailInfo
import com.rennotia.jszt.util.DoubleClickUtil

import notL.widgets.library.swiperecyclerview.OnItemMenuClickListener
import notL.widgets.library.swiperecyclerview.SwipeMenuBridge

class ProductMenuItemClickListener(private val fragment: ProductMangerFragment) : OnItemMenuClickListener {
    override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
        menuBridge.closeMenu()
        // The when switches on the menu item's position from the bridge, while position indexes
        // the product list; only item 0 acts.
        when (menuBridge.getPosition()) {
            0
            -> {
                if (DoubleClickUtil.check(1000)) return
                // Drops stale row indexes, for example row 2 after the list has shrunk to 2 items,
                // before the list is indexed.
                if (position < 0 || position >= fragment.productList.size) return
                val product = fragment.productList[position] as ProductDetailInfo
                val shFlowInfo = product.shFlowInfo
                val shStatus = shFlowInfo?.shStatus
                // A null status, including a missing shFlowInfo, allows deletion after
                // confirmation; any non-null status only shows a notice whose confirm action does
                // nothing.
                if (shStatus == null) {
                    fragment.showConfirmDialogFuc(message = "您确定要删除该产品吗?"
                            , submitFuc = { fragment.deleteProductStage(product) })
                } else {
                    fragment.showConfirmDialogFuc(message = "该产品已提交，暂不能删除?"
                            , submitFuc = {})
                }
            }
            else
            -> {
            }
        }
    }
}
