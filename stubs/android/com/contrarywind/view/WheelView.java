// Stand-in for Android-PickerView's com.contrarywind.view.WheelView: draws the adapter's items (their
// IPickerViewData text, else toString()) as a column with the current item in the middle between two
// divider lines. Dragging moves by whole rows and tapping a row above or below the middle moves to it;
// either reports the new index.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private int itemsVisibleCount = 7;
    private float lineSpacingMultiplier = 1.6f;
    private boolean cyclic;
    private int dividerColor = Color.LTGRAY;
    private int textColorCenter = Color.DKGRAY;
    private int textColorOut = Color.GRAY;
    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18f);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves without reporting, like a selection made by code. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setItemsVisibleCount(int itemsVisibleCount) {
        this.itemsVisibleCount = itemsVisibleCount;
        requestLayout();
        invalidate();
    }

    /** In sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        invalidate();
    }

    private int itemCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    /** The item index a row offset from the current item shows, or -1 for none. */
    private int indexAt(int rowsFromCurrent) {
        int count = itemCount();
        int index = currentItem + rowsFromCurrent;
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * itemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows are drawn flat at even spacing, unlike the library, which draws them as if on a
        // turning drum, smaller toward the edges.
        float itemHeight = itemHeight();
        float middleTop = (getHeight() - itemHeight) / 2f;
        int rows = itemsVisibleCount / 2 + 1;
        for (int row = -rows; row <= rows; row++) {
            int index = indexAt(row);
            if (index < 0) {
                continue;
            }
            Object item = adapter.getItem(index);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : item == null ? "" : item.toString();
            float top = middleTop + row * itemHeight + dragOffset;
            float baseline = top + (itemHeight - paint.descent() - paint.ascent()) / 2f;
            paint.setColor(row == 0 ? textColorCenter : textColorOut);
            canvas.drawText(text == null ? "" : text, getWidth() / 2f, baseline, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, middleTop, getWidth(), middleTop, paint);
        canvas.drawLine(0, middleTop + itemHeight, getWidth(), middleTop + itemHeight, paint);
    }

    /**
     * There is no fling or animated settling: a release jumps straight to a whole row, where the
     * library's WheelView flings on a fast swipe and scrolls smoothly to the row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int rows;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    float middleTop = (getHeight() - itemHeight()) / 2f;
                    rows = (int) Math.floor((event.getY() - middleTop) / itemHeight());
                } else {
                    rows = -Math.round((event.getY() - downY) / itemHeight());
                }
                dragOffset = 0;
                select(rows);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void select(int rowsFromCurrent) {
        int count = itemCount();
        int index = cyclic && count > 0 ? indexAt(rowsFromCurrent)
                : Math.max(0, Math.min(count - 1, currentItem + rowsFromCurrent));
        invalidate();
        if (count == 0 || index == currentItem) {
            return;
        }
        currentItem = index;
        if (onItemSelectedListener != null) {
            // The listener fires at once on release, whereas the library reports the selection
            // through a delayed post once the scroll stops.
            onItemSelectedListener.onItemSelected(index);
        }
    }
}
