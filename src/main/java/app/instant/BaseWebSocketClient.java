package app.instant;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A websocket client over okhttp3's WebSocket. connect opens a socket to the URI; the events of
 * the current socket come back through onOpen, onTextMessage, onBinaryMessage, onClose and onError
 * on okhttp's thread, and those of a socket that reconnect replaced are dropped.
 */
public abstract class BaseWebSocketClient {
    private final URI uri;
    private SSLSocketFactory socketFactory;
    private int connectionLostTimeout;
    private volatile WebSocket webSocket;
    private volatile boolean open;
    private volatile boolean closed;
    private volatile boolean closedLocally;

    public BaseWebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen(HandshakeData handshakedata);

    public abstract void onTextMessage(String message);

    public abstract void onBinaryMessage(ByteBuffer bytes);

    public abstract void onClose(int code, String reason, boolean remote);

    public abstract void onError(Exception ex);

    public URI getURI() {
        return uri;
    }

    /**
     * Seconds between pings; a peer that does not answer one in time counts as lost.
     */
    public void setConnectionLostTimeout(int seconds) {
        connectionLostTimeout = seconds;
    }

    /**
     * The factory of wss sockets; null keeps the platform's.
     */
    public void setSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public void connect() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .pingInterval(connectionLostTimeout, TimeUnit.SECONDS);
        if (socketFactory != null) {
            builder.sslSocketFactory(socketFactory);
        }
        open = false;
        closed = false;
        closedLocally = false;
        webSocket = builder.build().newWebSocket(new Request.Builder().url(uri.toString()).build(), new Listener());
    }

    /**
     * Drops the current socket and opens a new one to the same URI.
     */
    public void reconnect() {
        WebSocket old = webSocket;
        webSocket = null;
        if (old != null) {
            old.cancel();
        }
        connect();
    }

    /**
     * A code the protocol does not allow on the wire (such as 0) drops the socket without a close
     * frame.
     */
    public void close(int code) {
        WebSocket ws = webSocket;
        if (ws == null) {
            return;
        }
        closedLocally = true;
        try {
            ws.close(code, null);
        } catch (IllegalArgumentException e) {
            ws.cancel();
        }
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isClosed() {
        return closed;
    }

    public void send(byte[] data) {
        WebSocket ws = webSocket;
        if (ws != null) {
            ws.send(ByteString.of(data));
        }
    }

    /**
     * The server's answer to the opening handshake.
     */
    public static class HandshakeData {
        public final Response response;

        HandshakeData(Response response) {
            this.response = response;
        }
    }

    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket ws, Response response) {
            if (ws == webSocket) {
                open = true;
                BaseWebSocketClient.this.onOpen(new HandshakeData(response));
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            if (ws == webSocket) {
                onTextMessage(text);
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            if (ws == webSocket) {
                onBinaryMessage(bytes.asByteBuffer());
            }
        }

        /**
         * The peer asked to close: the close is answered with a normal closure, and onClosed
         * follows with the peer's code.
         */
        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            if (ws == webSocket) {
                open = false;
                closed = true;
                onClose(code, reason, !closedLocally);
            }
        }

        /**
         * A failed connect or a broken socket is reported as an error, then as an abnormal close
         * (1006).
         */
        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            if (ws == webSocket) {
                open = false;
                closed = true;
                onError(t instanceof Exception ? (Exception) t : new Exception(t));
                onClose(1006, t.getMessage(), true);
            }
        }
    }
}
