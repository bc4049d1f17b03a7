/*
 * Holds the options one WebSocketManager reads: the URL and timeouts for its client, the retry
 * budget, where received data goes and on which thread, and whether WebSocketHandler reconnects
 * when the network returns. The two timeouts are read once, when the manager builds its client.
 * The other fields are read each time they are used, so changing them later takes effect.
 */
package notL.common.library.websocket;

/**
 * Settings of one WebSocketManager. Times are in milliseconds.
 */
public class WebSocketSetting {

    private String connectUrl;
    /**
     * Zero means no connect timeout in OkHttp.
     */
    private int connectTimeout;
    /**
     * Used as OkHttp's ping interval; zero turns pinging off.
     */
    private int connectionLostTimeout;
    /**
     * Restored in full by each successful open and each reconnect call; zero disables automatic
     * retries.
     */
    private int reconnectFrequency;
    private ResponseDispatcher responseProcessDispatcher;
    private boolean processDataOnBackground;
    private boolean reconnectWithNetworkChanged;

    public String getConnectUrl() {
        return connectUrl;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** The ping interval that detects a lost connection. */
    public int getConnectionLostTimeout() {
        return connectionLostTimeout;
    }

    public void setConnectionLostTimeout(int connectionLostTimeout) {
        this.connectionLostTimeout = connectionLostTimeout;
    }

    /** How many times a dropped connection is retried. */
    public int getReconnectFrequency() {
        return reconnectFrequency;
    }

    public void setReconnectFrequency(int reconnectFrequency) {
        this.reconnectFrequency = reconnectFrequency;
    }

    public ResponseDispatcher getResponseProcessDispatcher() {
        return responseProcessDispatcher;
    }

    public void setResponseProcessDispatcher(ResponseDispatcher responseProcessDispatcher) {
        this.responseProcessDispatcher = responseProcessDispatcher;
    }

    /** True: the dispatcher is called on the socket's thread; false: on the main thread. */
    public boolean isProcessDataOnBackground() {
        return processDataOnBackground;
    }

    public void setProcessDataOnBackground(boolean processDataOnBackground) {
        this.processDataOnBackground = processDataOnBackground;
    }

    public boolean isReconnectWithNetworkChanged() {
        return reconnectWithNetworkChanged;
    }

    public void setReconnectWithNetworkChanged(boolean reconnectWithNetworkChanged) {
        this.reconnectWithNetworkChanged = reconnectWithNetworkChanged;
    }
}
