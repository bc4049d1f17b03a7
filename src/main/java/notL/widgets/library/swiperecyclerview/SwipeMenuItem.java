package notL.widgets.library.swiperecyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;

/** One button of a swipe menu; every setter returns this item. */
public class SwipeMenuItem {

    int background;
    String text;
    Typeface typeface;
    int textColor = 0xFF000000;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
    }

    /** A drawable resource; a selector gets its pressed state. */
    public SwipeMenuItem setBackground(int resId) {
        background = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** Width in px. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Height in px. */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
