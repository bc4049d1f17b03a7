package notL.widgets.library.refreshlayout.processor;

import android.view.MotionEvent;

import notL.widgets.library.refreshlayout.XRefreshLayout;

/**
 * Wraps another decorator and adds what happens when a fling reaches an end of the content:
 * at the bottom it starts load-more (when enabled) or bounces, at the top it bounces.
 */
public class OverScrollDecorator implements IDecorator {

    private static final int NONE = 0;
    private static final int TO_TOP = 1;
    private static final int TO_BOTTOM = 2;

    private final XRefreshLayout.CoContext cp;
    private final IDecorator inner;
    private int flinging = NONE;

    public OverScrollDecorator(XRefreshLayout.CoContext cp, IDecorator inner) {
        this.cp = cp;
        this.inner = inner;
    }

    @Override
    public boolean interceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) flinging = NONE;
        return inner != null && inner.interceptTouchEvent(ev);
    }

    @Override
    public boolean dealTouchEvent(MotionEvent ev) {
        return inner != null && inner.dealTouchEvent(ev);
    }

    @Override
    public void onFingerFling(float velocityY) {
        flinging = velocityY < 0 ? TO_BOTTOM : TO_TOP;
        if (inner != null) inner.onFingerFling(velocityY);
    }

    @Override
    public void onScrollChanged() {
        if (flinging == TO_BOTTOM && !cp.canChildScrollDown()) {
            flinging = NONE;
            if (cp.isEnableLoadmore()) cp.startLoadMore();
            else if (cp.isOverScrollBottomShow()) cp.bounceBottom();
        } else if (flinging == TO_TOP && !cp.canChildScrollUp()) {
            flinging = NONE;
            if (cp.isOverScrollTopShow()) cp.bounceTop();
        }
        if (inner != null) inner.onScrollChanged();
    }
}
