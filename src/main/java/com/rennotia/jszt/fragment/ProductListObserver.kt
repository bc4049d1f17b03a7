/*
 * Handles results for the product list. A successful ProductAuditInfoModel is merged into the
 * fragment's data and the adapter is refreshed. A failed model or an Exception steps the page
 * number back and shows a message. Whatever arrives, refresh, load-more and the loading dialog are
 * then finished on the UI thread.
 */
package com.rennotia.jszt.fragment

import android.widget.Toast

import androidx.lifecycle.Observer

import com.luck.picture.lib.tools.ToastUtils
import com.rennotia.jszt.R
import com.rennotia.jszt.common.ProductAuditInfoModel

import notL.common.library.http.BaseHttpRequest

class ProductListObserver<T>(val fragment: ProductMangerFragment) : Observer<Any> {

    override fun onChanged(o: Any) {
        if (o is ProductAuditInfoModel) {
            val model = o
            if (model.code == BaseHttpRequest.RequestCode.SUCCESS) {
                fragment.handlerProductData(model)
                fragment.mAdapter?.refresh(fragment.productList)
            } else {
                // Steps back one page but never below 1; for example, a failure at page 3 leaves
                // pageNum at 2, while page 1 stays 1.
                if (fragment.pageNum > 1) fragment.pageNum--
                ToastUtils.show(fragment.requireContext(), model.msg ?: "")
            }
        } else if (o is Exception) {
            if (fragment.pageNum > 1) fragment.pageNum--
            Toast.makeText(fragment.requireActivity(), fragment.resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
        }
        // This also runs for values that are neither a model nor an exception, so the refresh
        // indicators never stay stuck.
        fragment.requireActivity().runOnUiThread(ProductListUiUpdater(this))
    }
}
