package com.heytap.game.instant.platform.proto.rank;

/**
 * 排行榜中的用户
 */
public class UserInfo {
}
