package notL.widgets.library.swiperecyclerview;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The items of one side's menu, in the order they are added (that order is their index). */
public class SwipeMenu {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int orientation = LinearLayout.HORIZONTAL;
    private int scrollerDuration = 200;

    SwipeMenu() {
    }

    public int getOrientation() {
        return orientation;
    }

    /** LinearLayout.VERTICAL stacks the items; the default lays them side by side. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getScrollerDuration() {
        return scrollerDuration;
    }

    /** Open and close animation time in ms. */
    public void setScrollerDuration(int scrollerDuration) {
        this.scrollerDuration = scrollerDuration;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
