/*
 * Options a client reads while connecting: whether traffic is encrypted and whether it reconnects
 * by itself.
 */
package com.nearme.play.net.websocket.core;

public interface ClientConfig {

    boolean isEncryptEnabled();

    boolean isAutoReconnect();
}
