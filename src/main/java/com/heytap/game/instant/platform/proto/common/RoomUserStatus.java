package com.heytap.game.instant.platform.proto.common;

/**
 * 房间内用户状态
 */
public class RoomUserStatus {
}
