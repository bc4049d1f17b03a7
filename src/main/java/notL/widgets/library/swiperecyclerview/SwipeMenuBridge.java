package notL.widgets.library.swiperecyclerview;

/** Handed to OnItemMenuClickListener: which item was tapped, and a way to close the row. */
public class SwipeMenuBridge {

    private final SwipeMenuLayout layout;
    private final int position;

    SwipeMenuBridge(SwipeMenuLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    /** The tapped item's index in its menu (0 = first added). */
    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        layout.smoothClose();
    }
}
