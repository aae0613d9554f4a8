package com.heytap.instant.game.web.proto.card;

/**
 * 游戏图标
 */
public class GameIconDto {
}
