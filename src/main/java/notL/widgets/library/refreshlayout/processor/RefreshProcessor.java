package notL.widgets.library.refreshlayout.processor;

import android.view.MotionEvent;

import notL.widgets.library.refreshlayout.XRefreshLayout;

/** The pull gesture: a vertical drag at the top pulls the header, at the bottom the footer. */
public class RefreshProcessor implements IDecorator {

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final XRefreshLayout.CoContext cp;
    private float downX;
    private float downY;
    private int mode = NONE;

    public RefreshProcessor(XRefreshLayout.CoContext cp) {
        this.cp = cp;
    }

    @Override
    public boolean interceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= cp.getTouchSlop() || Math.abs(dy) < Math.abs(dx) || cp.isBusy()) break;
                if (dy > 0 && cp.isEnableRefresh() && !cp.canChildScrollUp()) {
                    mode = PULL_DOWN;
                    return true;
                }
                if (dy < 0 && cp.isEnableLoadmore() && !cp.canChildScrollDown()) {
                    mode = PULL_UP;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean dealTouchEvent(MotionEvent ev) {
        if (mode == NONE) {
            // No child took the touch, so the whole gesture arrives here.
            interceptTouchEvent(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (mode == PULL_DOWN) cp.moveHeader(dy);
                else cp.moveBottom(-dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == PULL_DOWN) cp.releaseHeader();
                else cp.releaseBottom();
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onFingerFling(float velocityY) {
    }

    @Override
    public void onScrollChanged() {
    }
}
