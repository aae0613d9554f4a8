package com.heytap.instant.game.web.proto.card.classify;

/**
 * 分类卡片中带标题的一组游戏
 */
public class TitleGameContentDto {
}
