/*
 * On a connectivity-change broadcast, checks the ACCESS_NETWORK_STATE permission and the active
 * network, and calls StompWebSocketWrap.instance.triggerConnect whenever a network is connected.
 * Other actions, a missing permission or no active network end the call quietly, and any exception
 * is logged rather than thrown.
 */
package com.rennotia.jszt.common

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo

import notL.common.library.websocket.util.LogUtil
import notL.common.library.websocket.util.PermissionUtil

class NetworkChangedReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "WSNetworkReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager//系统默认连接管理器
        // Any intent other than CONNECTIVITY_ACTION returns here without further work.
        if (ConnectivityManager.CONNECTIVITY_ACTION != intent.action) return   //当网络发生变化来做处理

        try {
            if (PermissionUtil.checkPermission(
                    context,
                    Manifest.permission.ACCESS_NETWORK_STATE
                )
            ) {
                val info: NetworkInfo =
                    manager.activeNetworkInfo ?: return //当前活跃的网络连接,如果无连接，此值为null
                if (info.isConnected) {
                    // Only wifi and mobile are logged; other connected types skip the log but
                    // still reach triggerConnect.
                    when {
                        info.type == ConnectivityManager.TYPE_WIFI -> {//当前连接的是wifi 网络类型
                            LogUtil.i(TAG, "网络连接发生变化，当前WiFi连接可用，正在尝试重连。")
                        }
                        info.type == ConnectivityManager.TYPE_MOBILE -> { //当前连接的是移动网络
                            LogUtil.i(TAG, "网络连接发生变化，当前移动连接可用，正在尝试重连。")
                        }
                    }
                    StompWebSocketWrap.instance.triggerConnect()
                } else {
                    LogUtil.i(TAG, "当前没有可用网络")
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "网络状态获取错误", e)
        }
    }
}
