/*
 * A game card: the games to show plus layout counts for how many sit on a row and how many show in
 * all. Fields come from protostuff deserialization, and only rowSize and showCount can also be
 * set.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class GameCardDto extends BaseCardDto {
    /**
     * Card subclasses use tags from 51 up; these must not clash with any tag BaseCardDto declares.
     */
    @Tag(51)
    private List<GameDto> games;

    /**
     * 每行个数
     */
    @Tag(52)
    private Integer rowSize;

    /**
     * 展示个数
     */
    @Tag(53)
    private Integer showCount;

    @Tag(54)
    private Integer contentType;

    public List<GameDto> getGames() {
        return games;
    }

    /**
     * Boxed, so null when absent; unboxing it straight into an int throws.
     */
    public Integer getRowSize() {
        return rowSize;
    }

    public void setRowSize(Integer rowSize) {
        this.rowSize = rowSize;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    public Integer getContentType() {
        return contentType;
    }

    @Override
    public String toString() {
        return "GameCardDto{" +
                "games=" + games +
                ", rowSize=" + rowSize +
                ", showCount=" + showCount +
                ", contentType=" + contentType +
                '}';
    }
}
