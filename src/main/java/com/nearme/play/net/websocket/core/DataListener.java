package com.nearme.play.net.websocket.core;

/**
 * Receives a message id together with its raw body bytes.
 */
public interface DataListener {
    /**
     * 消息回调
     *
     * @param msgId 消息ID
     * @param bytes 消息体
     */
    void onMessage(int msgId, byte[] bytes);
}
