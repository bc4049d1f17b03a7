package notL.widgets.library.refreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import notL.widgets.library.refreshlayout.IBottomView;

/** The load-more spinner. */
public class LoadingView extends FrameLayout implements IBottomView {

    public LoadingView(Context context) {
        super(context);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction) {
    }

    @Override
    public void startAnim() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void reset() {
    }
}
