// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng's common SDK, analytics, a service): does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
