package com.heytap.game.instant.platform.proto.common;

/**
 * 组队成员
 */
public class TeamMember {
}
