/*
 * Receives raw byte payloads; Client extends this, so every client accepts incoming bytes through
 * it.
 */
package com.nearme.play.net.websocket.core;

public interface DataHandler {
    void receive(byte[] bytes);
}
