package com.heytap.game.instant.platform.proto.common;

/**
 * 一条消息
 */
public class MsgDtoP {
}
