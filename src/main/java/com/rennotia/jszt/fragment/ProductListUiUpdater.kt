/*
 * Ends both the refresh and load-more states of the fragment's refresh layout and hides the
 * loading dialog if there is one.
 */
package com.rennotia.jszt.fragment

class ProductListUiUpdater(private val observer: ProductListObserver<*>) : Runnable {

    override fun run() {
        observer.fragment.xRefreshLayout.finishRefresh()
        observer.fragment.xRefreshLayout.finishLoadMore()
        observer.fragment.loading?.dismiss()
    }
}
