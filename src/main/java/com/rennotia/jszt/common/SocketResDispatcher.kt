package com.rennotia.jszt.common

import notL.common.library.websocket.ResponseDispatcher
import notL.common.library.websocket.util.LogUtil

/**
 * Dispatcher of the plain WebSocket channel (JsztApplication.initWebSocket, which nothing calls);
 * the app's live messages come over STOMP (StompWebSocketWrap), so this only logs what arrives.
 */
class SocketResDispatcher : ResponseDispatcher() {

    override fun onMessage(message: String) {
        LogUtil.i("SocketResDispatcher", message)
    }
}
