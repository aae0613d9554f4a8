package com.heytap.game.instant.platform.proto.common;

/**
 * 游戏标签
 */
public class GameTag {
}
