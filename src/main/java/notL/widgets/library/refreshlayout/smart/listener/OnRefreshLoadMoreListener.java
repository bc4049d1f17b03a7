/*
 * One listener carrying both the refresh and the load-more callbacks.
 */
package notL.widgets.library.refreshlayout.smart.listener;

import notL.widgets.library.refreshlayout.smart.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
