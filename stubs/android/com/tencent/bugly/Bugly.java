// Stand-in for com.tencent.bugly.Bugly (crash reporting, a service): init does nothing.
package com.tencent.bugly;

import android.content.Context;

public final class Bugly {

    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
    }
}
