package com.heytap.instant.game.web.proto.gamelist.rsp;

/**
 * 游戏标签
 */
public class GameTag {
}
