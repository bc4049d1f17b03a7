/*
 * Throttles repeated actions with static timestamps that every caller in the process shares.
 * check() and check(time) use one click timestamp, while isFastRefreshChat uses its own with a
 * fixed 1000 ms window.
 */
package com.rennotia.jszt.util;

public class DoubleClickUtil {
    private static long lastClickTime;
    private static long lastRefreshTime;

    /**
     * 防快速点击
     *
     * @return 是否频繁点击({@code true}频繁；{@code false}不频繁)
     */
    public static boolean check() {
        return check(500);
    }

    public static boolean check(long time) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // Only accepted calls move lastClickTime. With a 500 ms window, calls at 0, 300 and 600 ms
        // give false, true, false. A gap of zero or less counts as not frequent.
        if (0 < timeD && timeD < time) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static boolean isFastRefreshChat() {
        long curClickTime = System.currentTimeMillis();
        long timeD = curClickTime - lastRefreshTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastRefreshTime = curClickTime;
        return false;
    }


}
