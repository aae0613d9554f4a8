package com.heytap.game.instant.platform.proto.battle;

/**
 * 阵营内用户的邀请状态
 */
public class UserInviteStatus {
}
