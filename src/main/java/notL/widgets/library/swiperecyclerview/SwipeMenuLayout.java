/*
 * Holds one list row with a strip of menu buttons laid out past its right edge, built from a
 * SwipeMenu. The strip is revealed by scrolling this view, with scrollX between 0 and the strip's
 * measured width. onInterceptTouchEvent decides when a gesture becomes a swipe and takes it from
 * the row's own views. onTouchEvent then follows the finger, and on release it animates to fully
 * open or fully closed. When a drag starts the row reports through OnOpening, and each button tap
 * goes to the ItemClick given with the menu, along with the button's index.
 */
package notL.widgets.library.swiperecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeRecyclerView: the adapter's item view, with the right menu laid out just
 * past its right edge. Dragging the row left scrolls the menu into view.
 */
class SwipeMenuLayout extends ViewGroup {

    interface ItemClick {
        void onClick(SwipeMenuLayout layout, int index);
    }

    interface OnOpening {
        void onOpening(SwipeMenuLayout layout);
    }

    final View content;
    private final OnOpening onOpening;
    private final int touchSlop;
    /**
     * At most one scroll animation exists; each new one and each drag cancels the previous one.
     */
    private ValueAnimator animator;
    private LinearLayout menuView;
    private int duration = 200;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    /**
     * Set by a down on the visible content of an open row, so that the following up closes the
     * row.
     */
    private boolean closeOnUp;

    SwipeMenuLayout(Context context, View content, OnOpening onOpening) {
        super(context);
        this.content = content;
        this.onOpening = onOpening;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(content);
    }

    /** Replaces the menu (null or empty: the row cannot be swiped) and closes the row. */
    void setMenu(SwipeMenu menu, ItemClick click) {
        // The old strip is removed and the row is scrolled back before the empty check, so a row
        // rebound with no menu also comes back closed.
        if (menuView != null) removeView(menuView);
        menuView = null;
        stopAnimation();
        scrollTo(0, 0);
        if (menu == null || menu.getMenuItems().isEmpty()) return;
        duration = menu.getScrollerDuration();
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(menu.getOrientation());
        menuView.setGravity(Gravity.CENTER);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.text);
            tv.setTextColor(item.textColor);
            if (item.typeface != null) tv.setTypeface(item.typeface);
            if (item.background != 0) tv.setBackgroundResource(item.background);
            final int index = i;
            // index is the button's position in the menu, the value SwipeMenuBridge.getPosition
            // returns.
            tv.setOnClickListener(v -> click.onClick(this, index));
            menuView.addView(tv, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(menuView);
    }

    private int menuWidth() {
        // Uses the measured width, so this is 0 until the strip has been measured; with no menu
        // the row cannot scroll.
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        // Any scroll past 0, including a half-open row during a drag or an animation, counts as
        // open.
        return getScrollX() > 0;
    }

    void smoothOpen() {
        smoothScrollTo(menuWidth());
    }

    void smoothClose() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        stopAnimation();
        // Starts from the current scroll, so an interrupted animation continues from where it
        // stopped.
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
        animator.start();
    }

    private void stopAnimation() {
        if (animator != null) animator.cancel();
        animator = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (menuView == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // A tap on the visible part of the content of an open row only closes it.
                closeOnUp = isOpen() && ev.getX() < getWidth() - getScrollX();
                // Content is drawn shifted left by scrollX: on a 1000 px row with scrollX 300 it
                // covers x below 700. Returning true takes the gesture from the children.
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                return startDragIfNeeded(ev);
            default:
                return false;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A closed row opens only on a leftward drag; an open row may be dragged either way.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (dx < 0 || isOpen())) {
            dragging = true;
            lastX = ev.getX();
            stopAnimation();
            // Keeps the list from scrolling or taking the gesture while the row is dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (onOpening != null) onOpening.onOpening(this);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (menuView == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfNeeded(ev)) {
                    // Moving the finger left raises scrollX, limited to 0..menuWidth; with a 300
                    // px menu at scrollX 280, a further 50 px to the left stops at 300.
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Past a quarter of the menu in the direction of the drag settles that way.
                    boolean towardOpen = ev.getX() < downX;
                    int w = menuWidth();
                    // With a 200 px menu, a leftward drag opens once scrollX is past 50, while a
                    // rightward drag stays open only above 150.
                    if (towardOpen ? getScrollX() > w / 4 : getScrollX() > w * 3 / 4) smoothOpen();
                    else smoothClose();
                } else if (closeOnUp) {
                    smoothClose();
                }
                dragging = false;
                closeOnUp = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // addView in the constructor gives the content default params if it had none, so lp is
        // never null here.
        LayoutParams lp = content.getLayoutParams();
        content.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        int w = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int h = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        if (menuView != null) {
            // The strip gets its natural width and exactly the row's height, so its measured width
            // is how far the row can open.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // Placed just past the right edge, so the strip only comes into view as scrollX moves the
        // content left.
        if (menuView != null) menuView.layout(w, 0, w + menuView.getMeasuredWidth(), b - t);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
