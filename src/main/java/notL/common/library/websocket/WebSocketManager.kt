/*
 * Owns at most one OkHttp WebSocket at a time, opened by start and reported to the setting's
 * dispatcher. The listener's close and failure callbacks feed lost, which clears the socket and,
 * after a failure, retries up to reconnectFrequency times; a successful open restores the full
 * count. start and lost synchronize on the manager, so a retry cannot race a manual start into two
 * sockets.
 */
package notL.common.library.websocket

import android.os.Handler
import android.os.Looper
import notL.common.library.websocket.util.LogUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

/**
 * One plain WebSocket connection made from a WebSocketSetting; received text goes to its dispatcher.
 */
class WebSocketManager(private val setting: WebSocketSetting) {

    /**
     * The ping interval makes OkHttp fail the socket when pongs stop, which reaches onFailure and
     * so the retry path.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(setting.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
        .pingInterval(setting.connectionLostTimeout.toLong(), TimeUnit.MILLISECONDS)
        .build()
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile private var webSocket: WebSocket? = null
    private var retriesLeft = setting.reconnectFrequency

    @Synchronized
    fun start() {
        if (webSocket != null) return
        webSocket = client.newWebSocket(Request.Builder().url(setting.connectUrl).build(), listener)
    }

    /**
     * Opens the connection again, with a fresh retry count, unless a connection is open or opening.
     */
    internal fun reconnect() {
        retriesLeft = setting.reconnectFrequency
        start()
    }

    private fun dispatch(block: (ResponseDispatcher) -> Unit) {
        val dispatcher = setting.responseProcessDispatcher ?: return
        if (setting.isProcessDataOnBackground) block(dispatcher) else mainHandler.post { block(dispatcher) }
    }

    @Synchronized
    private fun lost(ws: WebSocket, cause: Throwable?) {
        // Ignores callbacks from a socket that has already been replaced, so a stale close cannot
        // clear the live one.
        if (webSocket !== ws) return
        webSocket = null
        dispatch { it.onDisconnected(cause) }
        // A clean close (cause null) is never retried. Example: reconnectFrequency 3 gives three
        // retries after failures in a row; the third logs 0 left.
        if (cause != null && retriesLeft > 0) {
            retriesLeft--
            LogUtil.i(TAG, "reconnecting, $retriesLeft retries left")
            start()
        }
    }

    private val listener = object : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            retriesLeft = setting.reconnectFrequency
            dispatch { it.onConnected() }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            dispatch { it.onMessage(text) }
        }

        // Answers the server's close with normal closure 1000, so onClosed follows.
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            lost(webSocket, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            LogUtil.e(TAG, "connection failed", t)
            lost(webSocket, t)
        }
    }

    private companion object {
        const val TAG = "WebSocketManager"
    }
}
