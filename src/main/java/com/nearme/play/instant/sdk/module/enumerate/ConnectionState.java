package com.nearme.play.instant.sdk.module.enumerate;

/**
 * States of the battle websocket connection. After a connect or reconnect the connection waits
 * for the server's security message before it counts as connected.
 */
public enum ConnectionState {
    NOT_CONNECT,
    CONNECTING,
    CONNECTED_WAITING_SECURITYMSG,
    RECONNECTING,
    RECONNECTED_WAITING_SECURITYMSG,
    CONNECTED
}
