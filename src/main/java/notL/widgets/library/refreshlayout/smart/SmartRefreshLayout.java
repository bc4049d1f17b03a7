package notL.widgets.library.refreshlayout.smart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import notL.widgets.library.refreshlayout.smart.api.RefreshFooter;
import notL.widgets.library.refreshlayout.smart.api.RefreshHeader;
import notL.widgets.library.refreshlayout.smart.api.RefreshLayout;
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshListener;
import notL.widgets.library.refreshlayout.smart.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh container (declared in XML around a list). Pulling down past the header calls
 * onRefresh, pulling up past the footer at the end of the content calls onLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int touchSlop;
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnRefreshLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableAutoLoadMore;
    private boolean noMoreData;
    private int reboundDuration = 300;
    private int headerHeight;
    private int footerHeight;
    private float headerMaxDragRate = 2.5f;
    private float footerMaxDragRate = 2f;

    private boolean refreshing;
    private boolean loading;
    /** Positive: header pulled out by this much; negative: footer pulled out. */
    private float offset;
    private ValueAnimator animator;

    private float downX;
    private float downY;
    private int pulling; // 0 none, 1 header, -1 footer

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        if (enableAutoLoadMore && canLoadMore() && !refreshing && !loading && animator == null) startLoadMore();
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (100 * density);
        footerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        if (header != null) addView(header.getView());
    }

    @Override
    public void setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        if (footer != null) {
            addView(footer.getView());
            footer.setNoMoreData(noMoreData);
        }
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    @Override
    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    @Override
    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
    }

    @Override
    public void setReboundDuration(int duration) {
        reboundDuration = duration;
    }

    @Override
    public void setHeaderHeight(float heightDp) {
        headerHeight = (int) (heightDp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    @Override
    public void setHeaderMaxDragRate(float rate) {
        headerMaxDragRate = rate;
    }

    @Override
    public void setFooterMaxDragRate(float rate) {
        footerMaxDragRate = rate;
    }

    @Override
    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    /** Opens the header and then calls onRefresh. */
    public void autoRefresh() {
        if (refreshing || loading) return;
        refreshing = true;
        if (header != null) header.onRefreshing();
        animateTo(headerHeight, () -> {
            if (refreshListener != null) refreshListener.onRefresh(this);
        });
    }

    /** Collapses the header; does nothing when idle. */
    public void finishRefresh() {
        if (!refreshing && offset <= 0) return;
        refreshing = false;
        if (header != null) header.onFinish();
        animateTo(0, null);
    }

    /** Collapses the footer; does nothing when idle. */
    @Override
    public void finishLoadMore() {
        if (!loading && offset >= 0) return;
        loading = false;
        if (footer != null) footer.onFinish();
        animateTo(0, () -> {
            if (footer != null) footer.onPulling(0);
        });
    }

    /** Ends load-more and blocks it, showing "no more data", until resetNoMoreData(). */
    public void finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (footer != null) footer.setNoMoreData(true);
        loading = false;
        if (offset < 0) animateTo(0, null);
    }

    public void resetNoMoreData() {
        noMoreData = false;
        if (footer != null) footer.setNoMoreData(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) break;
                if (refreshing || loading || animator != null) break;
                View target = scrollTarget();
                if (dy > 0 && enableRefresh && (target == null || !target.canScrollVertically(-1))) {
                    pulling = 1;
                    return true;
                }
                if (dy < 0 && enableLoadMore && (target == null || !target.canScrollVertically(1))
                        && (enableLoadMoreWhenContentNotFull || target == null || target.canScrollVertically(-1))) {
                    pulling = -1;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) {
            // No child took the touch, so the whole gesture arrives here.
            onInterceptTouchEvent(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pulling > 0) {
                    setOffset(Math.max(0, Math.min(dy, headerHeight * headerMaxDragRate)));
                    if (header != null) header.onPulling(offset / headerHeight);
                } else {
                    setOffset(-Math.max(0, Math.min(-dy, footerHeight * footerMaxDragRate)));
                    if (footer != null) footer.onPulling(-offset / footerHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling > 0 && offset >= headerHeight) {
                    autoRefresh();
                } else if (pulling < 0 && -offset >= footerHeight && !noMoreData) {
                    startLoadMore();
                } else {
                    animateTo(0, null);
                }
                pulling = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean canLoadMore() {
        View target = scrollTarget();
        return enableLoadMore && !noMoreData && target != null && !target.canScrollVertically(1)
                && (enableLoadMoreWhenContentNotFull || target.canScrollVertically(-1));
    }

    private void startLoadMore() {
        loading = true;
        if (footer != null) footer.onLoading();
        animateTo(-footerHeight, () -> {
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    private boolean isEdgeView(View child) {
        return (header != null && child == header.getView()) || (footer != null && child == footer.getView());
    }

    /** The content child: the first child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!isEdgeView(getChildAt(i))) return getChildAt(i);
        }
        return null;
    }

    /** The scrolling view inside the content (the content itself when none is found). */
    private View scrollTarget() {
        View content = content();
        View found = findScrolling(content);
        return found != null ? found : content;
    }

    private static View findScrolling(View v) {
        if (v == null || v.getVisibility() != VISIBLE) return null;
        if (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findScrolling(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isEdgeView(child) || child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxW = Math.max(maxW, child.getMeasuredWidth());
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        int w = resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int exactW = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        if (header != null) {
            header.getView().measure(exactW, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(exactW, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isEdgeView(child) || child.getVisibility() == GONE) continue;
            int left = getPaddingLeft();
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (header != null) header.getView().layout(0, -headerHeight, w, 0);
        if (footer != null) footer.getView().layout(0, h, w, h + footerHeight);
        applyOffset();
    }

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header != null && child == header.getView()) {
                child.setTranslationY(Math.max(offset, 0));
            } else if (footer != null && child == footer.getView()) {
                child.setTranslationY(Math.min(offset, 0));
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    private void animateTo(float to, Runnable end) {
        if (animator != null) animator.cancel();
        ValueAnimator anim = ValueAnimator.ofFloat(offset, to);
        anim.setDuration(reboundDuration);
        anim.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) animator = null;
                if (!cancelled && end != null) end.run();
            }
        });
        animator = anim;
        anim.start();
    }
}
