package notL.widgets.library.swiperecyclerview;

/**
 * A swipe menu item was tapped. Java on purpose: callers implement it with both nullable and
 * non-null bridge parameters.
 */
public interface OnItemMenuClickListener {

    /** adapterPosition is the row's position in the app's adapter. */
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
