package com.heytap.game.instant.platform.proto.common;

/**
 * IM 好友
 */
public class IMFriendInfo {
}
