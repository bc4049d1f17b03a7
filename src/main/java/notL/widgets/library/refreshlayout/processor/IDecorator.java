package notL.widgets.library.refreshlayout.processor;

import android.view.MotionEvent;

/** A link in the gesture chain of XRefreshLayout (the type of XRefreshLayout.decorator). */
public interface IDecorator {

    /** Returns true when the layout should take over the gesture from its child. */
    boolean interceptTouchEvent(MotionEvent ev);

    /** Handles a gesture the layout has taken over. */
    boolean dealTouchEvent(MotionEvent ev);

    /** A fling seen anywhere in the layout; negative velocity means the finger moved up. */
    void onFingerFling(float velocityY);

    /** Something inside the layout scrolled. */
    void onScrollChanged();
}
