// Stand-in for com.baidu.mobstat.StatService (Baidu mobile analytics, a service): records and sends nothing.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void autoTrace(Context context) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
