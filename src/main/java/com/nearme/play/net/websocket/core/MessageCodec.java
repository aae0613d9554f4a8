/*
 * Registers a class per message id and decodes message bodies by their id.
 */
package com.nearme.play.net.websocket.core;

public interface MessageCodec {
    void register(int msgId, Class<?> implementClass);

    <T> T decode(int msgId, byte[] body);
}
