/*
 * Names the body formats a header can carry and maps each to the numeric code written on the wire:
 * 1 for protobuf, 2 for JSON.
 */
package com.nearme.play.net.websocket.core.message;

/**
 * 消息格式类型
 */
public enum MsgType {
    PROTOBUFF(1), JSON(2);
    private int type;

    private MsgType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Linear search over the constants. Any code other than 1 or 2 returns null, which fromBuffer
     * passes straight into the header.
     */
    public static MsgType toType(int type) {
        for (MsgType msgType : MsgType.values()) {
            if (type == msgType.getType()) {
                return msgType;
            }
        }
        return null;
    }
}
