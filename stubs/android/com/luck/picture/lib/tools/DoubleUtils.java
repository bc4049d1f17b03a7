// Stand-in for PictureSelector 2.x (com.luck.picture.lib): guard against a second tap in quick succession.
package com.luck.picture.lib.tools;

public class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime;

    /** True when the previous accepted call was less than 800 ms ago; only accepted calls move the timer. */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
