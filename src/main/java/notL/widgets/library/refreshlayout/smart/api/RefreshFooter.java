package notL.widgets.library.refreshlayout.smart.api;

import android.view.View;

/** The view SmartRefreshLayout shows below the content. */
public interface RefreshFooter {

    View getView();

    /** fraction = pulled distance / footer height. */
    void onPulling(float fraction);

    void onLoading();

    void onFinish();

    void setNoMoreData(boolean noMoreData);
}
