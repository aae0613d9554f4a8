/*
 * Pairs a message header with its raw body bytes. Both are plain settable fields, and nothing
 * checks the header's body length against the actual body.
 */
package com.nearme.play.net.websocket.core.message;

public class Message2 {

    /**
     * 消息头
     */
    private MessageHeader header;

    /**
     * 消息体
     */
    private byte[] body;

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public MessageHeader getHeader() {
        return header;
    }

    public void setHeader(MessageHeader header) {
        this.header = header;
    }
}
