/*
 * Shows the load-more footer's state as a small spinner and one status line, driven by the
 * RefreshFooter callbacks: onPulling while dragged, onLoading while a load runs and onFinish when
 * it ends. The noMoreData flag is set through setNoMoreData and overrides the pulling and finish
 * texts until it is cleared. The spinner is visible only from onLoading until the next onPulling
 * or onFinish.
 */
package notL.widgets.library.refreshlayout.smart.classics;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import notL.widgets.library.refreshlayout.smart.api.RefreshFooter;

/** Footer with a status text and a spinner while loading; shows "no more data" at the end. */
public class ClassicsFooter extends FrameLayout implements RefreshFooter {

    private final ProgressBar progress;
    private final TextView title;
    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        super(context);
        // 20 dp in px: at density 2.0 the spinner is 40 px square and the title gets 20 px of
        // padding on each side.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        row.addView(progress, new LinearLayout.LayoutParams(size, size));
        title = new TextView(context);
        title.setTextSize(15);
        title.setPadding(size / 2, 0, size / 2, 0);
        row.addView(title);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Fills in the idle text so the footer is not blank before the first pull.
        onPulling(0);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float fraction) {
        progress.setVisibility(GONE);
        // While noMoreData is set the fraction is ignored; otherwise a fraction of 1 or more,
        // meaning the footer is pulled at least its full height, selects the second prompt.
        if (noMoreData) title.setText("没有更多数据了");
        else title.setText(fraction >= 1f ? "释放立即加载" : "上拉加载更多");
    }

    @Override
    public void onLoading() {
        progress.setVisibility(VISIBLE);
        title.setText("正在加载...");
    }

    @Override
    public void onFinish() {
        progress.setVisibility(GONE);
        title.setText(noMoreData ? "没有更多数据了" : "加载完成");
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Re-renders the idle text at once, so the change shows even if no pull follows.
        onPulling(0);
    }
}
