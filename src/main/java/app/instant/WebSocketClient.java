/*
 * Manages one WebSocket connection with automatic reconnect, forwarding its events to at most one
 * listener per EventType. setUrl closes any current connection and opens a new one. The inner
 * WebSocketConnection reposts each callback to the main looper, where it calls back into its
 * owner. Remote or unexpected closes schedule reconnect attempts on a Timer with growing delays. A
 * non-zero reconnectAttempts marks a reconnect in progress and decides whether an open reports
 * ON_RECONNECTED or ON_CONNECTED. Locking on this guards connection and the reconnect state.
 */
package app.instant;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nearme.play.net.websocket.core.Client;
import com.nearme.play.net.websocket.core.ClientConfig;
import com.nearme.play.net.websocket.core.ClientEvent.EventListener2;
import com.nearme.play.net.websocket.core.ClientEvent.EventType;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLSocketFactory;

public class WebSocketClient implements Client {

    private static String TAG = "WebSocketClient";

    /**
     * Delay in seconds, indexed by attempt number; attempts past the end reuse the last entry, 5.
     */
    private static final int[] RECONNECT_DELAYS = {1, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 5};

    private int reconnectAttempts;

    private Timer timer;

    private HashMap<String,Object> attributes = new HashMap<>();

    private ClientConfig connectionChecker;

    private SSLSocketFactory sslSocketFactory;

    /**
     * Indexed by EventType ordinal, so each type holds one listener and a second registration
     * replaces the first.
     */
    private EventListener2[] listeners = new EventListener2[EventType.EVENT_TYPE_MAX.ordinal()];

    private WebSocketConnection connection;

    public void setConnectionChecker(ClientConfig checker) {
        connectionChecker = checker;
    }

    @Override
    public void addEventListener(EventType type, EventListener2 listener) {
        // Types at or beyond EVENT_TYPE_MAX are ignored.
        if (type.ordinal() >= listeners.length) {
            return;
        }

        listeners[type.ordinal()] = listener;
    }

    @Override
    public void setUrl(String url) {
        // disconnect clears the old connection's owner first, so its pending posted callbacks are
        // dropped.
        disconnect();
        try {
            String scheme  = sslSocketFactory == null ? "ws":"wss";
            connection = new WebSocketConnection(new URI(scheme+"://" + url +"/platform"));
            connection.owner = this;
            connection.setSocketFactory(sslSocketFactory);
            connection.connect();
            // Zeroes reconnectAttempts, so the coming open is reported as ON_CONNECTED.
            cancelReconnect();

            // 通知客户端 startConnect
            dispatchEvent(EventType.ON_START_CONNECT.ordinal(), null);
        } catch (Exception e) {
            // After a bad URI or failed connect there is no connection, so later reconnect calls
            // return early without scheduling again.
            synchronized (this) {
                connection = null;
            }
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    public void reconnect() {
        // connectionChecker must be set before the first reconnect. When either check fails, the
        // attempt is skipped but another is scheduled, so the attempt count and delay keep
        // growing.
        if (connectionChecker.isEncryptEnabled()) {
            Log.d(TAG, "app is in background, skip reconnect");
            scheduleReconnect();
            return;
        }

        if (!connectionChecker.isAutoReconnect()) {
            Log.d(TAG, "network not available, skip reconnect");
            scheduleReconnect();
            return;
        }

        Log.d(TAG,"reconnect ...");

        synchronized (this) {
            if (connection == null) {
                return;
            }

            // Reuses the existing connection object, whose owner is still set, so its callbacks
            // keep reaching this client.
            connection.reconnect();
        }

        // 通知客户端 reconnect
        dispatchEvent(EventType.ON_START_RECONNECT.ordinal(), null);
    }

    public void disconnect() {
        closeWithCode(0);
    }

    public void closeWithCode(int code) {
        synchronized (this) {
            if (connection != null) {
                Log.d(TAG,"close ...");
                // Clearing owner before close makes the posted close callback return early. A
                // deliberate close therefore neither dispatches ON_DISCONNECTED nor schedules a
                // reconnect.
                connection.owner = null;
                connection.close(code);
                connection = null;
            }
        }
    }

    @Override
    public boolean isConnected() {
        synchronized (this) {
            if (connection == null) {
                return false;
            }

            return connection.isOpen();
        }
    }

    @Override
    public void receive(byte[] data) {
        synchronized (this) {
            // Sends outgoing bytes to the server; data is dropped, not queued, while no connection
            // is open.
            if (connection == null || !connection.isOpen()) {
                return;
            }

            connection.send(data);
        }
    }

    private void onReceive(byte[] data) {
        dispatchEvent(EventType.ON_RECEIVE_DATA.ordinal(), data);
    }

    private void onConnected() {
        Log.d(TAG,"onConnected ...");
        // reconnectAttempts above 0 means this open followed a scheduled reconnect.
        if (isReconnecting()) {
            dispatchEvent(EventType.ON_RECONNECTED.ordinal(), null);
        } else {
            dispatchEvent(EventType.ON_CONNECTED.ordinal(), null);
        }

        // Resets the count and drops any pending timer, so the next outage starts again at a
        // 1-second delay.
        cancelReconnect();
    }

    private void onDisconnected(int code, boolean remote, String reason) {
        Log.d(TAG,"onDisconnected ... " + code);
        if (isReconnecting()) {
            // Both this event and ON_DISCONNECTED carry the close code as their data.
            dispatchEvent(EventType.ON_RECONNECTED_FAIL.ordinal(), code);
        }

        dispatchEvent(EventType.ON_DISCONNECTED.ordinal(), code);
        // close codes 4001 and 4002 suppress the automatic reconnect
        if (code != 4001 && code != 4002) {
            scheduleReconnect();
        }
    }

    private void onError(String message) {
        Log.d(TAG,"onError ..." + message);
        dispatchEvent(EventType.ON_ERROR.ordinal(), message);
    }

    private void dispatchEvent(int index, Object data) {
        // Events whose type has no listener are simply dropped.
        if (listeners[index] != null) {
            listeners[index].onEvent(this, data);
        }
    }

    private synchronized void cancelReconnect() {
        reconnectAttempts = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private synchronized void scheduleReconnect() {
        Log.d(TAG,"startReconnect " + reconnectAttempts);
        // Cancelling the previous timer keeps at most one reconnect pending.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        int delay = 0;
        // For example, attempts 0 to 4 wait 1 second, 5 to 8 wait 2, 9 to 11 wait 3, 12 and 13
        // wait 4, and 14 onward wait 5.
        if (reconnectAttempts >= RECONNECT_DELAYS.length) {
            delay = RECONNECT_DELAYS[RECONNECT_DELAYS.length - 1];
        } else {
            delay = RECONNECT_DELAYS[reconnectAttempts];
        }

        reconnectAttempts = reconnectAttempts + 1;

        // A new Timer is needed because a cancelled java.util.Timer cannot schedule again. The
        // task calls reconnect on the Timer's thread, not the main looper.
        timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                WebSocketClient.this.reconnect();
            }
        };

        // Converts seconds to the milliseconds Timer expects.
        timer.schedule(mTimerTask, 1000 * delay);
    }

    private synchronized boolean isReconnecting() {
        return reconnectAttempts > 0;
    }

    @Override
    public void setSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    class WebSocketConnection extends BaseWebSocketClient {

        private WebSocketClient owner;

        private Handler handler;

        WebSocketConnection(URI serverUri) {
            super(serverUri);
            setConnectionLostTimeout(10);
            // Bound to the main looper, so every owner callback below runs on the main thread.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onOpen(HandshakeData handshakedata) {
            Log.d(TAG,"onOpen" + getURI().toString());
            WebSocketConnection connection = this;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // owner is null once closeWithCode has detached this connection, so events
                    // from a replaced or closed connection are discarded.
                    if (connection.owner == null) {
                        return;
                    }

                    connection.owner.onConnected();
                }
            });
        }

        @Override
        public void onTextMessage(String message) {
            DataMessage dataMessage = new DataMessage();
            dataMessage.connection = this;
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            dataMessage.data = message.getBytes();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataMessage.connection.owner == null) {
                        return;
                    }

                    dataMessage.connection.owner.onReceive(dataMessage.data);
                }
            });
        }

        @Override
        public void onBinaryMessage(ByteBuffer bytes) {
            DataMessage dataMessage = new DataMessage();
            dataMessage.connection = this;
            // Copies the remaining bytes into a new array before posting; reading them advances
            // the buffer's position to its limit.
            byte data[] = new byte[bytes.remaining()];
            bytes.get(data, 0, data.length);
            dataMessage.data = data;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataMessage.connection.owner == null) {
                        return;
                    }

                    dataMessage.connection.owner.onReceive(dataMessage.data);
                }
            });

        }

        @Override
        public void onClose(int code, String reason, boolean remote) {

            Log.d(TAG,"onClose " + getURI().toString() + "code: " + code +"reason: " + reason + "remote: " + remote);
            // Captures the close details now because the posted task runs later on the main
            // thread.
            CloseMessage closeMessage = new CloseMessage();
            closeMessage.connection = this;
            closeMessage.code = code;
            closeMessage.reason = reason;
            closeMessage.remote = remote;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (closeMessage.connection.owner == null) {
                        return;
                    }

                    closeMessage.connection.owner.onDisconnected(closeMessage.code, closeMessage.remote, closeMessage.reason);
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            ex.printStackTrace();

            ErrorMessage errorMessage = new ErrorMessage();
            errorMessage.connection = this;
            errorMessage.message = ex.getMessage();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorMessage.connection.owner == null) {
                        return;
                    }

                    errorMessage.connection.owner.onError(errorMessage.message);
                }
            });
        }

        /**
         * Holders like this one carry per-event values into the posted Runnables together with the
         * originating connection.
         */
        class ErrorMessage {
            WebSocketConnection connection;
            String message;
        }

        class CloseMessage {
            WebSocketConnection connection;
            int code;
            String reason;
            boolean remote;
        }

        class DataMessage {
            WebSocketConnection connection;
            byte[] data;
        }
    }
}
