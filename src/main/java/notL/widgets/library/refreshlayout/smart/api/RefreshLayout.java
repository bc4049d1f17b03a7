package notL.widgets.library.refreshlayout.smart.api;

/** What ViewsUtil and the load-more callbacks use of a SmartRefreshLayout. */
public interface RefreshLayout {

    void setRefreshHeader(RefreshHeader header);

    void setRefreshFooter(RefreshFooter footer);

    void setEnableLoadMore(boolean enabled);

    void setEnableRefresh(boolean enabled);

    /** With false, load-more is not offered while the content does not fill the view. */
    void setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** Duration in ms of the open and collapse animations. */
    void setReboundDuration(int duration);

    /** Header height in dp; pulling past it starts a refresh. */
    void setHeaderHeight(float heightDp);

    /** How far the header can be pulled, as a multiple of its height. */
    void setHeaderMaxDragRate(float rate);

    /** How far the footer can be pulled, as a multiple of its height. */
    void setFooterMaxDragRate(float rate);

    /** With true, reaching the end of the content starts load-more without a pull. */
    void setEnableAutoLoadMore(boolean enabled);

    void finishRefresh();

    void finishLoadMore();
}
