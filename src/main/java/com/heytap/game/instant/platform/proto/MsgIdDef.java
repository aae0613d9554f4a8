package com.heytap.game.instant.platform.proto;

/**
 * 平台长连接的消息号。连接层按字段名给消息号起日志名，所以这里只放 public int 字段。
 */
public class MsgIdDef {

    /**
     * 请求安全信息（无消息体）
     */
    public static final int CONNECT_SECURITY_REQ = 97;

    /**
     * 下发安全信息：ConnectSecurityMsg
     */
    public static final int CONNECT_SECURITY_MSG = 98;

    /**
     * 心跳：HeartBeat
     */
    public static final int HEART_BEAT = 99;
}
