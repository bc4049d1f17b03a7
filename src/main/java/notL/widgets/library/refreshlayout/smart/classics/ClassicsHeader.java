/*
 * Shows the refresh header's state as a spinner, a status line and a "last updated" line below it,
 * driven by the RefreshHeader callbacks onPulling, onRefreshing and onFinish. The time line starts
 * empty and hidden. Each onFinish writes the current time into it, and enableLastTime then decides
 * whether it is shown. setEnableLastTime may be called at any time, but it shows the line only
 * once the line has text.
 */
package notL.widgets.library.refreshlayout.smart.classics;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import notL.widgets.library.refreshlayout.smart.api.RefreshHeader;

/** Header with a status text, a spinner while refreshing and an optional last-update time. */
public class ClassicsHeader extends FrameLayout implements RefreshHeader {

    private final ProgressBar progress;
    private final TextView title;
    private final TextView lastTime;
    /**
     * Defaults to true, so the time line appears after the first finished refresh unless it is
     * turned off.
     */
    private boolean enableLastTime = true;

    public ClassicsHeader(Context context) {
        super(context);
        // 20 dp in px: the spinner's side, and halved, the side padding of the text column.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        row.addView(progress, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(size / 2, 0, size / 2, 0);
        title = new TextView(context);
        title.setTextSize(15);
        texts.addView(title);
        lastTime = new TextView(context);
        lastTime.setTextSize(12);
        lastTime.setVisibility(GONE);
        texts.addView(lastTime);
        row.addView(texts);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The time line stays GONE here because it has no text yet.
        onPulling(0);
    }

    /** Shows or hides the "last updated" line. */
    public void setEnableLastTime(boolean enable) {
        enableLastTime = enable;
        // An empty line stays hidden even when enabled, so enabling it before the first refresh
        // shows nothing until onFinish.
        lastTime.setVisibility(enable && lastTime.length() > 0 ? VISIBLE : GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float fraction) {
        progress.setVisibility(GONE);
        // A fraction of 1 or more means the header is pulled past its full height, which selects
        // the second prompt.
        title.setText(fraction >= 1f ? "释放立即刷新" : "下拉可以刷新");
    }

    @Override
    public void onRefreshing() {
        progress.setVisibility(VISIBLE);
        title.setText("正在刷新...");
    }

    @Override
    public void onFinish() {
        progress.setVisibility(GONE);
        title.setText("刷新完成");
        // Formats the moment of this call in the default locale as month, day, and 24-hour hour
        // and minutes; a new formatter is made on each call.
        lastTime.setText("上次更新 " + new SimpleDateFormat("M-d HH:mm", Locale.getDefault()).format(new Date()));
        lastTime.setVisibility(enableLastTime ? VISIBLE : GONE);
    }
}
