// Stand-in for com.baidu.location.LocationClientOption (Baidu location SDK, a device service): only the
// location mode is kept; the other settings are accepted and not used.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /**
         * Only Hight_Accuracy is defined here, unlike the Baidu SDK, which also has Battery_Saving
         * and Device_Sensors.
         */
        Hight_Accuracy
    }

    private LocationMode locationMode;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIsNeedAltitude(boolean need) {
    }

    public void setOpenAutoNotifyMode() {
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
    }
}
