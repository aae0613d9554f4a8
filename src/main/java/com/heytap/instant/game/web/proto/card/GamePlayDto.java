package com.heytap.instant.game.web.proto.card;

/**
 * 游戏玩法
 */
public class GamePlayDto {
}
