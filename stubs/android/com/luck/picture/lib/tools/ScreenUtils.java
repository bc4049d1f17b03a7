// Stand-in for PictureSelector 2.x (com.luck.picture.lib): screen size.
package com.luck.picture.lib.tools;

import android.content.Context;

public class ScreenUtils {
    /** The display height in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
