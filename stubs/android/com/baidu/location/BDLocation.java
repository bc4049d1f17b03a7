// Stand-in for com.baidu.location.BDLocation (a fix from the Baidu location SDK, a device service).
// The stand-in LocationClient never reports one.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private int locType;

    public int getLocType() {
        return locType;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + "}";
    }
}
