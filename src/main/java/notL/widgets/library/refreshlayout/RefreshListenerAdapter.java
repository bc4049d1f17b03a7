package notL.widgets.library.refreshlayout;

/**
 * Callbacks of {@link XRefreshLayout}. Java on purpose: callers override these with both
 * nullable and non-null parameters.
 */
public abstract class RefreshListenerAdapter {

    /** A pull was released past the header, or startRefresh() was called. */
    public void onRefresh(XRefreshLayout refreshLayout) {
    }

    /** Load-more was triggered at the bottom while it is enabled. */
    public void onLoadMore(XRefreshLayout refreshLayout) {
    }
}
