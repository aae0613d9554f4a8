/*
 * Carries a game-record card on top of the base card. It holds games grouped in a map under String
 * keys, plus codes for corner-mark display and for the display style.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;
import java.util.Map;

public class NewGameRecordCardDto extends BaseCardDto{

    /**
     * 游戏卡片
     */
    @Tag(101)
    private Map<String, List<GameDto>> gameMap;

    /**
     * 角标展示 0不展示 1展示
     */
    @Tag(102)
    private Integer cornerMarkShow;

    /**
     * 游戏展示类型 0 icon横排 1列表
     */
    @Tag(103)
    private Integer gameShowType;

    /**
     * Each key maps to its own list of games, so one key can hold several games. The map, any of
     * its lists, or the whole field may be null, because nothing here fills or checks them.
     */
    public Map<String, List<GameDto>> getGameMap() {
        return gameMap;
    }

    public void setGameMap(Map<String, List<GameDto>> gameMap) {
        this.gameMap = gameMap;
    }

    public Integer getCornerMarkShow() {
        return cornerMarkShow;
    }

    public void setCornerMarkShow(Integer cornerMarkShow) {
        this.cornerMarkShow = cornerMarkShow;
    }

    public Integer getGameShowType() {
        return gameShowType;
    }

    public void setGameShowType(Integer gameShowType) {
        this.gameShowType = gameShowType;
    }

    @Override
    public String toString() {
        return "NewGameRecordCardDto{" +
                "gameMap=" + gameMap +
                ", cornerMarkShow=" + cornerMarkShow +
                ", gameShowType=" + gameShowType +
                '}';
    }
}
