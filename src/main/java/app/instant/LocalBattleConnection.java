/*
 * Manages a websocket battle connection and its security handshake. connect stores the lifecycle
 * callback, builds the client, session and codec in initSocket, and registers a listener for type
 * 98. When the client connects or reconnects, the state moves to a waiting state and a type 97
 * message with no body goes out; a type 98 message then sets the test-host flag and session token,
 * marks the state CONNECTED, calls start or stop on the callback, and starts a 10-second
 * heartbeat. Disconnects and errors reset the state and stop the heartbeat. connect must run
 * before the other methods, since the client, session and codec are null until then.
 */
package app.instant;

import android.content.Context;

import com.heytap.game.instant.battle.proto.GameMsgIdDef;
import com.heytap.game.instant.battle.proto.login.HeartBeat;
import com.heytap.game.instant.platform.proto.MsgIdDef;
import com.heytap.game.instant.platform.proto.security.ConnectSecurityMsg;
import com.nearme.play.instant.sdk.module.enumerate.ConnectionState;
import com.nearme.play.net.websocket.core.Client;
import com.nearme.play.net.websocket.core.ClientEvent;
import com.nearme.play.net.websocket.core.ClientFactory;
import com.nearme.play.net.websocket.core.ClientSession;
import com.nearme.play.net.websocket.core.DataListener;
import com.nearme.play.net.websocket.core.MessageCodec;
import com.nearme.play.net.websocket.encrypt.WSEncryptUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LocalBattleConnection implements BattleConnection {
    private String tag = "connectionManager";
    /**
     * Websocket client from ClientFactory; null until connect, so sendMessage before connect
     * throws NullPointerException.
     */
    private Client connection;
    /**
     * The session gets the client as its data handler and the codec below; both are rebuilt on
     * each connect call, which also attaches a new set of event listeners to a new client.
     */
    private ClientSession messageHandler;
    private MessageCodec protocol;
    /**
     * Told start after the first secured connect, stop after a secured reconnect, and release on
     * disconnect.
     */
    private Lifecycle gameCallback;
    /**
     * Null until connect sets NOT_CONNECT; the heartbeat and the security handler read it to
     * decide what to do.
     */
    private ConnectionState connectionState;

    /**
     * Non-null only while a heartbeat is scheduled; startHeartBeat cancels any old timer before
     * making a new one, so at most one runs.
     */
    private Timer heartBeatTimer;


    @Override
    public void setListener(BattleSessionHandle handler) {

    }



    @Override
    public void handleEvent(Context context, int event, Object data) {

    }

    /**
     * initSocket must run first because the codec and session used below are created there.
     * Registering type 98 lets the listener's decode produce a ConnectSecurityMsg for the cast.
     */
    @Override
    public void connect(Context context, Lifecycle gameCallback, boolean isSSL) {
        this.gameCallback = gameCallback;
        initSocket(context, isSSL);
        setConnectionState(ConnectionState.NOT_CONNECT);
        getProtocol().register(98, ConnectSecurityMsg.class);
        getMessageHandler().setMessageListener(98, new DataListener() {
            @Override
            public void onMessage(int type, byte[] data) {
                // If decode returns null, handleSecurityMsg still completes the state change but
                // leaves the token and test-host flag as they were.
                ConnectSecurityMsg decode = (ConnectSecurityMsg) getProtocol().decode(type, data);
                handleSecurityMsg(decode);
            }
        });
    }

    /**
     * Logs the URL and hands it to the client built in connect; nothing goes through the session
     * here.
     */
    @Override
    public void sendMessage(String url) {
        Logger2.logDebug(this.tag, "websocket 连接 " + url);
        this.connection.setUrl(url);
    }

    @Override
    public ClientSession getMessageHandler() {
        return this.messageHandler;
    }

    @Override
    public MessageCodec getProtocol() {
        return this.protocol;
    }

    public ConnectionState getConnectionState() {
        return this.connectionState;
    }

    /**
     * Builds a fresh client, session and codec and wires them: config first so the factory sees
     * it, then the session gets the client and codec, then each client event gets a listener that
     * updates the state.
     */
    private void initSocket(Context context, boolean isSSL) {
        Logger2.logDebug(this.tag, "initSocket ==> isSSL:" + isSSL);
        ClientFactory.setConfig(ServerConfig.getInstance());
        this.connection = ClientFactory.getClient(context, ClientFactory.ClientType.WEBSOCKET, isSSL);
        this.messageHandler = new ProtoProxy();
        this.protocol = new MessageRegistry();
        this.messageHandler.setDataHandler(this.connection);
        this.messageHandler.setCodec(this.protocol);
        // Only type 99, the type the heartbeat sends, is passed as allowed.
        ArrayList<Integer> types = new ArrayList<>();
        types.add(99);
        this.messageHandler.setAllowedTypes(types);
        this.connection.addEventListener(ClientEvent.EventType.ON_START_CONNECT,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        setConnectionState(ConnectionState.CONNECTING);
                    }
                });
        this.connection.addEventListener(ClientEvent.EventType.ON_CONNECTED,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        onConnected();
                    }
                });
        // Only a disconnect releases the game callback. An error also stops the heartbeat, and a
        // failed reconnect just resets the state.
        this.connection.addEventListener(ClientEvent.EventType.ON_DISCONNECTED,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        setConnectionState(ConnectionState.NOT_CONNECT);
                        stopHeartBeat();
                        gameCallback.release();
                    }
                });
        this.connection.addEventListener(ClientEvent.EventType.ON_ERROR,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        setConnectionState(ConnectionState.NOT_CONNECT);
                        stopHeartBeat();
                    }
                });
        this.connection.addEventListener(ClientEvent.EventType.ON_RECEIVE_DATA,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        // Incoming frames are handed as byte[] to the same session that holds the
                        // type 98 listener set in connect.
                        messageHandler.sendBytes((byte[]) obj);
                    }
                });
        this.connection.addEventListener(ClientEvent.EventType.ON_START_RECONNECT,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        setConnectionState(ConnectionState.RECONNECTING);
                    }
                });
        this.connection.addEventListener(ClientEvent.EventType.ON_RECONNECTED,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        onReconnected();
                    }
                });
        this.connection.addEventListener(ClientEvent.EventType.ON_RECONNECTED_FAIL,
                new ClientEvent.EventListener2() {
                    @Override
                    public void onEvent(Client client, Object obj) {
                        setConnectionState(ConnectionState.NOT_CONNECT);
                    }
                });

        // map every message id constant to its field name
        try {
            // Keys are message id values and values are field names; when both classes share a
            // value, the GameMsgIdDef name wins because it is put last.
            HashMap<Integer, String> maps = new HashMap<>();

            Field[] fields = MsgIdDef.class.getFields();
            // newInstance needs an accessible no-argument constructor, and getInt throws on a
            // field that is not int-compatible; any exception drops the whole map, so setHeaders
            // is never called.
            MsgIdDef msgIdDef = MsgIdDef.class.newInstance();
            for (Field f : fields) {
                maps.put(f.getInt(msgIdDef), f.getName());
            }

            Field[] fields1 = GameMsgIdDef.class.getFields();
            GameMsgIdDef gameMsgIdDef = GameMsgIdDef.class.newInstance();
            for (Field f : fields1) {
                maps.put(f.getInt(gameMsgIdDef), f.getName());
            }

            this.messageHandler.setHeaders(maps);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first beat fires at once (delay 0), then every 10000 ms on the timer's own thread.
     */
    private void startHeartBeat() {
        this.stopHeartBeat();
        this.heartBeatTimer = new Timer();
        TimerTask timer_task = new TimerTask() {
            @Override
            public void run() {
                sendHeartBeat();
            }
        };
        this.heartBeatTimer.schedule(timer_task, 0L, 10000L);
    }

    private void stopHeartBeat() {
        if (this.heartBeatTimer != null) {
            this.heartBeatTimer.cancel();
            this.heartBeatTimer = null;
        }
    }

    /**
     * Runs on the timer thread; it sends only when the shared config reports encryption off and
     * the state is CONNECTED, so beats that fall during a handshake or reconnect are skipped.
     */
    private void sendHeartBeat() {
        if (ServerConfig.getInstance().isEncryptEnabled()) {
            Logger2.logDebug(tag,"app is in background, skip send heart beat");
            return;
        }
        if (this.connectionState != ConnectionState.CONNECTED) {
            return;
        }

        HeartBeat heartBeat = new HeartBeat();
        heartBeat.setTimeStamp((new Date()).getTime());
        Logger2.logDebug(this.tag, "send heart beat");
        this.messageHandler.sendMessage(99, heartBeat);
    }

    private void onConnected() {
        Logger2.logDebug(this.tag, "ConnectionManager.onReconnectSuccess 连接成功");
        // Each path has its own waiting state, which tells handleSecurityMsg whether to run the
        // connect or the reconnect completion.
        this.setConnectionState(ConnectionState.CONNECTED_WAITING_SECURITYMSG);
        requestSecurity();
    }

    private void onReconnected() {
        Logger2.logDebug(this.tag, "ConnectionManager.onReconnectSuccess 重连成功");
        this.setConnectionState(ConnectionState.RECONNECTED_WAITING_SECURITYMSG);
        requestSecurity();
    }

    private void setConnectionState(ConnectionState state) {
        Logger2.logDebug(this.tag, "setConnectionState: %s", state);
        this.connectionState = state;
    }

    /**
     * Sends type 97 with a null body; the handshake goes on only when a type 98 message reaches
     * the listener registered in connect.
     */
    private void requestSecurity() {
        this.getMessageHandler().sendMessage(97, null);
    }

    private void handleSecurityMsg(ConnectSecurityMsg connectSecurityMsg) {
        Logger2.logDebug(this.tag, "connectSecurityMsg:" + connectSecurityMsg);
        if (connectSecurityMsg != null) {
            // Env values 2 and 3 turn on test-host mode in WSEncryptUtil; any other value turns it
            // off.
            boolean testHost = connectSecurityMsg.getEnv() == 2 || connectSecurityMsg.getEnv() == 3;
            Logger2.logDebug(tag, "isTestHost:" + testHost);
            WSEncryptUtil.setTestHost(testHost);
            this.getMessageHandler().setToken(connectSecurityMsg.getMsg());
        }

        // In any other state, such as a second type 98 after CONNECTED, only the token and flag
        // change; the callback is not called and the heartbeat keeps running.
        if (this.getConnectionState() == ConnectionState.CONNECTED_WAITING_SECURITYMSG) {
            onSecurityConnected();
        }else if (this.getConnectionState() == ConnectionState.RECONNECTED_WAITING_SECURITYMSG) {
            onSecurityReconnected();
        }
    }

    /**
     * The heartbeat starts here, and again after a reconnect.
     */
    private void onSecurityConnected() {
        // The state becomes CONNECTED before start and the heartbeat, so the first beat, sent at
        // once, passes the state check.
        this.setConnectionState(ConnectionState.CONNECTED);
        gameCallback.start();
        startHeartBeat();
    }

    /**
     * A reconnect calls stop() on the callback, not start(), and restarts the heartbeat.
     */
    private void onSecurityReconnected() {
        this.setConnectionState(ConnectionState.CONNECTED);
        gameCallback.stop();
        startHeartBeat();
    }
}
