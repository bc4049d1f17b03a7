package notL.widgets.library.swiperecyclerview;

/** Builds the swipe menus of one row; called each time the row is bound. */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position);
}
