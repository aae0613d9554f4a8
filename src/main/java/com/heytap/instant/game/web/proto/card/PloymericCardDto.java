/*
 * Carries a card with a main game list and a default game list on top of the base card, under
 * protostuff tags 101 and 102.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class PloymericCardDto extends BaseCardDto{

    /**
     * 游戏列表
     */
    @Tag(101)
    private List<GameDto> gameDtos;

    /**
     * 默认游戏列表 兜底使用
     */
    @Tag(102)
    private List<GameDto> defaultGameDtos;

    public List<GameDto> getGameDtos() {
        return gameDtos;
    }

    public void setGameDtos(List<GameDto> gameDtos) {
        this.gameDtos = gameDtos;
    }

    /**
     * This class holds both lists side by side and never chooses between them. Either list may be
     * null or empty independently of the other.
     */
    public List<GameDto> getDefaultGameDtos() {
        return defaultGameDtos;
    }

    public void setDefaultGameDtos(List<GameDto> defaultGameDtos) {
        this.defaultGameDtos = defaultGameDtos;
    }

    @Override
    public String toString() {
        return "PloymericCardDto{" +
                "gameDtos=" + gameDtos +
                ", defaultGameDtos=" + defaultGameDtos +
                '}';
    }
}
