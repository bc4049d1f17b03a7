/*
 * Puts the app's adapter behind a Wrapper, which is the adapter the RecyclerView actually uses.
 * Each item view is wrapped in a SwipeMenuLayout whose right menu the SwipeMenuCreator rebuilds on
 * every bind. Footer views follow the items as extra positions with their own view types. The
 * wrapper forwards the app adapter's change notifications. Menu taps reach the
 * OnItemMenuClickListener with the row's binding adapter position. One row is tracked as open, and
 * a drag on another row or a down outside the open row closes it.
 */
package notL.widgets.library.swiperecyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose rows can be swiped left to show the menu that the SwipeMenuCreator builds
 * for them, and which can show footer views after the last item. The app's adapter is wrapped;
 * positions handed back are positions in the app's adapter.
 */
public class SwipeRecyclerView extends RecyclerView {

    /**
     * Footer view types are this base plus the footer's index, so an app view type in that range
     * would be read as a footer.
     */
    private static final int FOOTER_TYPE = 0x40000000;

    private final List<View> footers = new ArrayList<>();
    private SwipeMenuCreator menuCreator;
    private OnItemMenuClickListener menuClickListener;
    private SwipeMenuLayout openRow;
    private Wrapper wrapper;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
        // Rebinding every row rebuilds its menu through the new creator.
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        menuClickListener = listener;
    }

    /** Adds a view after the last item; it scrolls with the list and has no swipe menu. */
    public void addFooterView(View view) {
        footers.add(view);
        // The new footer takes the last position; with 10 items and this as the first footer, that
        // is position 10.
        if (wrapper != null) wrapper.notifyItemInserted(wrapper.getItemCount() - 1);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Stops the old wrapper from forwarding the old adapter's changes.
        if (wrapper != null) wrapper.release();
        wrapper = adapter == null ? null : new Wrapper(adapter);
        openRow = null;
        super.setAdapter(wrapper);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && openRow != null && openRow.isOpen()) {
            Rect r = new Rect();
            openRow.getHitRect(r);
            // A touch on another row closes the open one.
            if (!r.contains((int) e.getX(), (int) e.getY())) openRow.smoothClose();
        }
        // The event still goes on, so the touched row also receives this down.
        return super.onInterceptTouchEvent(e);
    }

    private void onRowOpening(SwipeMenuLayout row) {
        if (openRow != null && openRow != row && openRow.isOpen()) openRow.smoothClose();
        openRow = row;
    }

    private static class RowHolder extends ViewHolder {
        final ViewHolder inner;

        RowHolder(SwipeMenuLayout row, ViewHolder inner) {
            super(row);
            this.inner = inner;
        }
    }

    private static class FooterHolder extends ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }

    /** Wraps each item view of the app's adapter in a SwipeMenuLayout and appends the footers. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class Wrapper extends Adapter<ViewHolder> {

        private final Adapter inner;
        // Forwards each change at unchanged positions, which holds because footers come after all
        // of the items.
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView can only signal a single-item move, so a multi-item move becomes a
                // full change.
                if (itemCount == 1) notifyItemMoved(fromPosition, toPosition);
                else notifyDataSetChanged();
            }
        };

        Wrapper(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            int count = inner.getItemCount();
            // With 10 items, position 11 gets FOOTER_TYPE + 1, the second footer.
            return position < count ? inner.getItemViewType(position) : FOOTER_TYPE + position - count;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
                // The footer moves into a new box, so it never has to leave the RecyclerView itself.
                View footer = footers.get(viewType - FOOTER_TYPE);
                // Each footer is a single view, so it is first detached from any earlier parent
                // before it goes into a new box.
                if (footer.getParent() instanceof ViewGroup) ((ViewGroup) footer.getParent()).removeView(footer);
                FrameLayout box = new FrameLayout(getContext());
                box.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                box.addView(footer);
                return new FooterHolder(box);
            }
            ViewHolder holder = inner.onCreateViewHolder(parent, viewType);
            View item = holder.itemView;
            SwipeMenuLayout row = new SwipeMenuLayout(getContext(), item, SwipeRecyclerView.this::onRowOpening);
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            // The row copies the item's params, keeping its margins, so the list places the row as
            // it would the bare item.
            if (lp instanceof MarginLayoutParams) row.setLayoutParams(new LayoutParams((MarginLayoutParams) lp));
            else if (lp != null) row.setLayoutParams(new LayoutParams(lp));
            else row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new RowHolder(row, holder);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (!(holder instanceof RowHolder)) return;
            RowHolder rowHolder = (RowHolder) holder;
            inner.onBindViewHolder(rowHolder.inner, position);
            // The menus are built after the app's bind; only the right menu reaches the row.
            bindMenu(rowHolder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!(holder instanceof RowHolder)) return;
            RowHolder rowHolder = (RowHolder) holder;
            inner.onBindViewHolder(rowHolder.inner, position, payloads);
            bindMenu(rowHolder, position);
        }

        private void bindMenu(RowHolder holder, int position) {
            SwipeMenu left = new SwipeMenu();
            SwipeMenu right = new SwipeMenu();
            if (menuCreator != null) menuCreator.onCreateMenu(left, right, position);
            ((SwipeMenuLayout) holder.itemView).setMenu(right, (row, index) -> {
                // Read at tap time, so it follows moves made since binding; NO_POSITION drops the
                // tap.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (adapterPosition == NO_POSITION) return;
                if (menuClickListener != null) {
                    menuClickListener.onItemClick(new SwipeMenuBridge(row, index), adapterPosition);
                }
                // Closes the row after the listener returns, whether or not a listener is set.
                row.smoothClose();
            });
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Only item rows go back to the app adapter; footer boxes are not its holders.
            if (holder instanceof RowHolder) inner.onViewRecycled(((RowHolder) holder).inner);
        }
    }
}
