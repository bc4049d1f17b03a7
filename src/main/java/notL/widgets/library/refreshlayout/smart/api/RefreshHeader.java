package notL.widgets.library.refreshlayout.smart.api;

import android.view.View;

/** The view SmartRefreshLayout shows above the content. */
public interface RefreshHeader {

    View getView();

    /** fraction = pulled distance / header height. */
    void onPulling(float fraction);

    void onRefreshing();

    void onFinish();
}
