package notL.widgets.library.refreshlayout;

import android.view.View;

/** Header shown above the content while pulling down and refreshing. */
public interface IHeaderView {

    View getView();

    /** fraction = pulled distance / header height; 1 or more means releasing starts a refresh. */
    void onPullingDown(float fraction);

    void startAnim();

    void onFinish();

    void reset();
}
