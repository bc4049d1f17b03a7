/*
 * Keeps one default WebSocketManager and its setting in process-wide state, and reconnects that
 * manager when the device regains connectivity. init must run before the receiver can act, and a
 * later init replaces the manager it reconnects.
 */
package notL.common.library.websocket

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import notL.common.library.websocket.util.PermissionUtil

object WebSocketHandler {

    private var defaultManager: WebSocketManager? = null
    private var setting: WebSocketSetting? = null

    /**
     * Makes the default manager from setting; start() opens it.
     */
    fun init(setting: WebSocketSetting): WebSocketManager {
        this.setting = setting
        return WebSocketManager(setting).also { defaultManager = it }
    }

    /**
     * When connectivity returns, the default manager reconnects if its setting asks for it.
     * Without ACCESS_NETWORK_STATE nothing is registered.
     */
    fun registerNetworkChangedReceiver(context: Context) {
        if (!PermissionUtil.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) return
        // Registered on the application context, so it outlives the caller's activity.
        context.applicationContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A disconnect broadcast does nothing, and reconnect returns early when a
                // connection is already open or opening.
                if (setting?.isReconnectWithNetworkChanged == true && manager.activeNetworkInfo?.isConnected == true) {
                    defaultManager?.reconnect()
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
