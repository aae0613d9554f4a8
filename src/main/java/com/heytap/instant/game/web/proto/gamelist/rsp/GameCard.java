package com.heytap.instant.game.web.proto.gamelist.rsp;

/**
 * 游戏列表中的游戏卡片
 */
public class GameCard {
}
