// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, a device service): starting and
// stopping do nothing, and no fix is ever reported to the listener.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void restart() {
    }
}
