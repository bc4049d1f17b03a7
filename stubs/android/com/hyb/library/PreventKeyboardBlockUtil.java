// Stand-in for com.hyb.library.PreventKeyboardBlockUtil: while registered, it lifts the activity's
// content so that the given view stays above the soft keyboard.
package com.hyb.library;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class PreventKeyboardBlockUtil {

    private static PreventKeyboardBlockUtil instance;

    private final Activity activity;
    private final View content;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::keepAboveKeyboard;
    private View btnView;
    private boolean registered;

    private PreventKeyboardBlockUtil(Activity activity) {
        this.activity = activity;
        this.content = activity.findViewById(android.R.id.content);
    }

    /** One instance per activity, so that the instance fetched in onPause is the one registered in onResume. */
    public static PreventKeyboardBlockUtil getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new PreventKeyboardBlockUtil(activity);
        }
        return instance;
    }

    public PreventKeyboardBlockUtil setBtnView(View btnView) {
        this.btnView = btnView;
        return this;
    }

    public void register() {
        if (!registered) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            registered = true;
        }
    }

    public void unRegister() {
        if (registered) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            registered = false;
        }
        content.setTranslationY(0);
        if (instance == this) {
            instance = null;
        }
    }

    private void keepAboveKeyboard() {
        if (btnView == null) {
            return;
        }
        // The visible frame shrinks by the keyboard's height while the keyboard is shown.
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        btnView.getLocationOnScreen(location);
        float bottom = location[1] + btnView.getHeight() - content.getTranslationY();
        content.setTranslationY(-Math.max(0, bottom - visible.bottom));
    }
}
