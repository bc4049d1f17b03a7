/*
 * Lays out the content child at the padding corner, a header frame just above the top edge and a
 * footer frame just below the bottom, and moves all three together through one offset applied as
 * translationY. Intercepting and handling of touches go to the decorator, which is built over the
 * shared CoContext; that inner object exposes the limits and scroll state and holds the move,
 * release, start and bounce operations. Flings and view-tree scroll changes are forwarded to the
 * decorator as well. Refresh and load-more are each a flag plus an animation of the offset out to
 * the header or footer height, and the listener is called when that animation ends;
 * finishRefreshing or finishLoadmore animate the offset back to 0.
 */
package notL.widgets.library.refreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import notL.widgets.library.refreshlayout.processor.IDecorator;
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator;
import notL.widgets.library.refreshlayout.processor.RefreshProcessor;

/**
 * Pull-to-refresh container around one scrollable child. Pulling down past the header starts a
 * refresh, pulling up at the bottom (or flinging to the end) starts load-more. Java because
 * callers use both setEnableLoadmore(x) and enableLoadmore = x.
 */
public class XRefreshLayout extends ViewGroup {

    /**
     * Length in ms of every offset animation: refresh, load-more, collapse and each leg of a
     * bounce.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * An inner class instance, so its methods read and change this layout's fields directly.
     */
    private final CoContext cp = new CoContext();
    private final FrameLayout headerLayout;
    private final FrameLayout bottomLayout;
    /**
     * 60 dp each, fixed at construction; one full height is also the pull distance that triggers a
     * refresh or load-more, and twice it is the largest pull.
     */
    private final int headHeight;
    private final int bottomHeight;
    private final int touchSlop;

    private IDecorator decorator;
    private GestureDetector gestureDetector;
    /**
     * When null, target() falls back to the first child that is neither the header nor the footer
     * frame.
     */
    private View targetView;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean overScrollTopShow = true;
    private boolean overScrollBottomShow = true;

    /**
     * At most one of these is true at a time, since each start method returns early while either
     * is set.
     */
    private boolean refreshing;
    private boolean loadingMore;
    /** Positive: header pulled out by this much; negative: footer pulled out. */
    private float offset;
    /**
     * The running offset animation; it is cleared when the animation ends, and isBusy counts a
     * non-null value as busy.
     */
    private ValueAnimator animator;

    /**
     * Registered only while attached; any scroll change in the view tree reaches the decorator.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        if (decorator != null) decorator.onScrollChanged();
    };

    public XRefreshLayout(Context context) {
        this(context, null);
    }

    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headHeight = (int) (60 * density);
        bottomHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new FrameLayout(context);
        bottomLayout = new FrameLayout(context);
        // The two frames are added first, so any content view comes after them; measuring, layout
        // and target() skip them by identity.
        addView(headerLayout);
        addView(bottomLayout);
        // The default decorator chain is built over the shared CoContext; setDecorator can replace
        // it.
        decorator = new OverScrollDecorator(cp, new RefreshProcessor(cp));
        initGestureDetector();
    }

    public CoContext getCp() {
        return cp;
    }

    public IDecorator getDecorator() {
        return decorator;
    }

    public void setDecorator(IDecorator decorator) {
        this.decorator = decorator;
    }

    /** (Re)creates the fling detection that feeds the decorator. */
    public void initGestureDetector() {
        // Returning false means the fling is only observed, and normal dispatch of the event goes
        // on.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (decorator != null) decorator.onFingerFling(velocityY);
                return false;
            }
        });
    }

    /** The scrollable view whose position decides whether a pull can start. */
    public void setTargetView(View view) {
        targetView = view;
    }

    public boolean getEnableLoadmore() {
        return enableLoadmore;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public boolean getEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public IHeaderView getHeaderView() {
        return headerView;
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headerLayout.removeAllViews();
        // -1 is MATCH_PARENT, so the header view fills its frame, which onMeasure sizes to the
        // layout width and headHeight.
        if (header != null) headerLayout.addView(header.getView(), new FrameLayout.LayoutParams(-1, -1));
    }

    public IBottomView getBottomView() {
        return bottomView;
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        bottomLayout.removeAllViews();
        if (bottom != null) bottomLayout.addView(bottom.getView(), new FrameLayout.LayoutParams(-1, -1));
    }

    public void setOverScrollTopShow(boolean show) {
        overScrollTopShow = show;
    }

    public void setOverScrollBottomShow(boolean show) {
        overScrollBottomShow = show;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Opens the header and then calls onRefresh. */
    public void startRefresh() {
        // Goes through CoContext, so a call during a refresh or load-more is ignored.
        cp.startRefresh();
    }

    /** Collapses the header; does nothing when no refresh is showing. */
    public void finishRefreshing() {
        // Runs while a refresh is active or the header is still pulled out (offset above 0).
        if (!refreshing && offset <= 0) return;
        refreshing = false;
        // onFinish runs at once; reset waits until the collapse animation ends without being
        // cancelled.
        if (headerView != null) headerView.onFinish();
        animateTo(0, () -> {
            if (headerView != null) headerView.reset();
        });
    }

    /** Collapses the footer; does nothing when no load-more is showing. */
    public void finishLoadmore() {
        // Runs while a load-more is active or the footer is still pulled out (offset below 0).
        if (!loadingMore && offset >= 0) return;
        loadingMore = false;
        if (bottomView != null) bottomView.onFinish();
        animateTo(0, () -> {
            if (bottomView != null) bottomView.reset();
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event that reaches this layout, including those a child then
        // consumes, so a fling on the content still reaches the decorator.
        if (gestureDetector != null) gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a decorator the layout never intercepts, and the child keeps every touch.
        return decorator != null && decorator.interceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return decorator != null ? decorator.dealTouchEvent(ev) : super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        // A cancelled animation skips its end action, so no listener or reset call runs after
        // detach.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from the largest content child plus padding; the header and footer do not
        // count.
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerLayout || child == bottomLayout || child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int w = resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        // Measured exactly at full width and fixed height, whatever their contents would take.
        headerLayout.measure(exactW, MeasureSpec.makeMeasureSpec(headHeight, MeasureSpec.EXACTLY));
        bottomLayout.measure(exactW, MeasureSpec.makeMeasureSpec(bottomHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerLayout || child == bottomLayout || child.getVisibility() == GONE) continue;
            int left = getPaddingLeft();
            int top = getPaddingTop();
            // Every content child is placed at the top-left padding corner at its measured size.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // At offset 0 the header sits just above the layout's bounds and the footer just below
        // them, until translation brings them in.
        headerLayout.layout(0, -headHeight, w, 0);
        bottomLayout.layout(0, h, w, h + bottomHeight);
        // Re-applying the translation lets a layout pass during a pull or refresh keep the current
        // positions.
        applyOffset();
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerLayout) {
                // The header moves only with a positive offset and the footer only with a negative
                // one; e.g. offset 90 slides the header and content down 90 px while the footer
                // stays, and -60 slides the content and footer up 60 px.
                child.setTranslationY(Math.max(offset, 0));
            } else if (child == bottomLayout) {
                child.setTranslationY(Math.min(offset, 0));
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    private void animateTo(float to, Runnable end) {
        if (animator != null) animator.cancel();
        // Starts from the current offset, so a replaced animation carries on from where it
        // stopped.
        ValueAnimator anim = ValueAnimator.ofFloat(offset, to);
        anim.setDuration(ANIM_DURATION);
        anim.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        anim.addListener(new AnimatorListenerAdapter() {
            // One flag per animation, so cancelling an old animation does not affect the end
            // action of the next.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked by identity so that ending this animation never clears a newer one; the
                // field is cleared before the end action, so an animation that the end action
                // starts, as bounce does, stays in it.
                if (animator == animation) animator = null;
                // A cancelled animation still ends, but its action is skipped; e.g.
                // finishRefreshing during the opening animation means onRefresh is never called.
                if (!cancelled && end != null) end.run();
            }
        });
        animator = anim;
        anim.start();
    }

    private View target() {
        if (targetView != null) return targetView;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerLayout && child != bottomLayout) return child;
        }
        return null;
    }

    /** The shared state that the processors in the decorator chain read and drive. */
    public class CoContext {

        public int getTouchSlop() {
            return touchSlop;
        }

        public int getHeadHeight() {
            return headHeight;
        }

        public int getBottomHeight() {
            return bottomHeight;
        }

        public boolean isEnableRefresh() {
            return enableRefresh;
        }

        public boolean isEnableLoadmore() {
            return enableLoadmore;
        }

        public boolean isOverScrollTopShow() {
            return overScrollTopShow;
        }

        public boolean isOverScrollBottomShow() {
            return overScrollBottomShow;
        }

        /** A refresh, load-more or animation is in progress. */
        public boolean isBusy() {
            return refreshing || loadingMore || animator != null;
        }

        public boolean canChildScrollUp() {
            View t = target();
            // -1 asks whether the content can still scroll toward its top; with no target the
            // answer is false.
            return t != null && t.canScrollVertically(-1);
        }

        public boolean canChildScrollDown() {
            View t = target();
            return t != null && t.canScrollVertically(1);
        }

        /** Shows the header pulled out by distance (0 .. twice its height). */
        public void moveHeader(float distance) {
            // Clamped to 0 through twice the header height; e.g. with a 120 px header, a distance
            // of 300 shows 240 px and the header gets fraction 2.0.
            setOffset(Math.max(0, Math.min(distance, headHeight * 2f)));
            if (headerView != null) headerView.onPullingDown(offset / headHeight);
        }

        /** Shows the footer pulled out by distance (0 .. twice its height). */
        public void moveBottom(float distance) {
            setOffset(-Math.max(0, Math.min(distance, bottomHeight * 2f)));
            // offset is negative here, so the fraction -offset / bottomHeight comes out positive.
            if (bottomView != null) bottomView.onPullingUp(-offset / bottomHeight);
        }

        /** The finger left after pulling the header: refresh if pulled far enough, else collapse. */
        public void releaseHeader() {
            // The threshold is exactly one header height; e.g. with 120 px, a release at 119
            // collapses and a release at 120 refreshes.
            if (offset >= headHeight) {
                // Resolves to this inner class's startRefresh, the same one the layout's
                // startRefresh calls.
                startRefresh();
            } else {
                animateTo(0, () -> {
                    if (headerView != null) headerView.reset();
                });
            }
        }

        /** The finger left after pulling the footer: load more if pulled far enough, else collapse. */
        public void releaseBottom() {
            // Same rule as the header, with one footer height as the threshold.
            if (-offset >= bottomHeight) {
                startLoadMore();
            } else {
                animateTo(0, () -> {
                    if (bottomView != null) bottomView.reset();
                });
            }
        }

        public void startRefresh() {
            // Ignored while either operation runs, so repeated calls lead to one onRefresh.
            if (refreshing || loadingMore) return;
            refreshing = true;
            if (headerView != null) headerView.startAnim();
            // startAnim runs at once, but onRefresh waits until the header has been animated out
            // to exactly its height.
            animateTo(headHeight, () -> {
                if (listener != null) listener.onRefresh(XRefreshLayout.this);
            });
        }

        public void startLoadMore() {
            // Also refuses while load-more is disabled.
            if (refreshing || loadingMore || !enableLoadmore) return;
            loadingMore = true;
            if (bottomView != null) bottomView.startAnim();
            // The footer is animated out to exactly its height before onLoadMore is called.
            animateTo(-bottomHeight, () -> {
                if (listener != null) listener.onLoadMore(XRefreshLayout.this);
            });
        }

        /** A short bounce of the content at the top (over-scroll after a fling). */
        public void bounceTop() {
            // Half a header height out, e.g. 60 px with a 120 px header, then back to 0, each leg
            // taking ANIM_DURATION.
            bounce(headHeight / 2f);
        }

        /** A short bounce of the content at the bottom (over-scroll after a fling). */
        public void bounceBottom() {
            bounce(-bottomHeight / 2f);
        }

        private void bounce(float distance) {
            // Skipped during a refresh, a load-more, a running animation or any pull, so a bounce
            // only starts from rest.
            if (isBusy() || offset != 0) return;
            // The return leg is started from the first leg's end action and has no end action of
            // its own.
            animateTo(distance, () -> animateTo(0, null));
        }
    }
}
