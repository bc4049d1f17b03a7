/*
 * Sets up a single Baidu location client and forwards each received location to one app-supplied
 * listener. initLocationOption must run before startLocation, stopLocation or restartLocation,
 * which use the client through ?. and do nothing before it exists. A GPS or network fix goes to
 * success. Any other location type goes to failed, with the type as the code and an empty message.
 * The object and its listener field are global, so assigning locationCallBackListener replaces the
 * previous receiver for all callers.
 */
package com.service

import android.content.Context
import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

object BDLocationService {
    private var locationClient: LocationClient? = null

    var locationCallBackListener: LocationCallBackListener? = null

    interface LocationCallBackListener {
        fun success(data: BDLocation)
        fun failed(errorCode: Int, errorMsg: String)
    }

    /**
     * Reads the shared listener field at each callback, so a listener assigned after
     * initLocationOption still gets results. If none is set, the location is only logged.
     */
    class LocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            Log.i("BDLocation", location.toString())
            when (location.locType) {
                BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation -> {
                    locationCallBackListener?.success(location)
                }
                else -> {
                    locationCallBackListener?.failed(location.locType, "")
                }
            }
        }
    }

    /**
     * Each call builds a new client with a fresh listener and replaces the stored one; the earlier
     * client is not stopped here.
     */
    fun initLocationOption(context: Context) {
        //声明LocationClient类
        locationClient = LocationClient(context)
        val locationOption = LocationClientOption()
        //注册监听函数
        val locationListener = LocationListener()
        locationClient?.registerLocationListener(locationListener)
        //设置定位模式：高精度
        locationOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy

        //设置返回经纬度坐标类型：gcj02（国测局坐标）
        locationOption.setCoorType("gcj02");

        //设置发起定位请求的间隔，单位ms，0代表单次定位
        locationOption.setScanSpan(0);

        //设置是否使用gps
        locationOption.setOpenGps(true);

        //设置是否当GPS有效时按照1S/1次频率输出GPS结果
        locationOption.setLocationNotify(true);

        //设置是否在stop的时候杀死定位SDK的进程，true为不杀死
        locationOption.setIgnoreKillProcess(true);

        //设置是否收集Crash信息，参数为false即收集
        locationOption.SetIgnoreCacheException(false);

        //设置是否需要地址信息
        locationOption.setIsNeedAddress(true)
        //设置是否需要位置语义化结果
        //可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        locationOption.setIsNeedLocationDescribe(true)
        //设置是否需要设备方向结果
        locationOption.setNeedDeviceDirect(false)
        locationOption.setIsNeedLocationDescribe(true)
        //设置是否需要周边POI信息
        locationOption.setIsNeedLocationPoiList(true)

        //设置是否获取海拔高度
        locationOption.setIsNeedAltitude(false);

        //开启自动回调：最短间隔3000ms，最小距离1米，灵敏度1
        locationOption.setOpenAutoNotifyMode()
        locationOption.setOpenAutoNotifyMode(3000, 1, 1)

        // The options take effect only once applied here, so this must come before startLocation.
        locationClient?.setLocOption(locationOption)
    }

    fun startLocation() {
        locationClient?.start()
    }

    fun stopLocation() {
        locationClient?.stop()
    }

    fun restartLocation() {
        locationClient?.restart()
    }
}
