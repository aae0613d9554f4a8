package com.heytap.game.instant.platform.proto.common;

/**
 * 被邀请的用户
 */
public class InviteUserInfoP {
}
