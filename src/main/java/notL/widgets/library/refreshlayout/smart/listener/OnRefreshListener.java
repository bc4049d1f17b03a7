/*
 * Callback through which the layout asks the app to refresh its content.
 */
package notL.widgets.library.refreshlayout.smart.listener;

import notL.widgets.library.refreshlayout.smart.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
