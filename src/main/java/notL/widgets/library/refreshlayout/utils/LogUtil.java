package notL.widgets.library.refreshlayout.utils;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "LogUtil";
    /** Logcat truncates longer lines. */
    private static final int MAX_LINE = 3000;

    private LogUtil() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** Logs long text (HTTP bodies, JSON) in pieces; null is logged as "null". */
    public static void logli(String msg) {
        String s = String.valueOf(msg);
        for (int i = 0; i < s.length(); i += MAX_LINE) {
            Log.i(TAG, s.substring(i, Math.min(s.length(), i + MAX_LINE)));
        }
    }
}
