package notL.widgets.library.refreshlayout;

import android.view.View;

/** Footer shown below the content while pulling up and loading more. */
public interface IBottomView {

    View getView();

    /** fraction = pulled distance / footer height; 1 or more means releasing starts load-more. */
    void onPullingUp(float fraction);

    void startAnim();

    void onFinish();

    void reset();
}
