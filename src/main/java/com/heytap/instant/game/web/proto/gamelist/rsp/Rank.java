/*
 * Holds one ranking of a game-list response as a protostuff message: an id, name and icon, its
 * Game list, a resourceCount and a haveMore flag. Accessors only store and return values, and
 * toString prints the games list last.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

import java.util.List;

public class Rank {

    @Tag(1)
    private Integer rankId;

    @Tag(2)
    private List<Game> games;

    @Tag(3)
    private String rankName;

    @Tag(4)
    private Long resourceCount;

    @Tag(5)
    private Boolean haveMore;

    @Tag(6)
    private String iconUrl;

    public Integer getRankId() {
        return rankId;
    }

    public void setRankId(Integer rankId) {
        this.rankId = rankId;
    }

    /**
     * Returns the stored list reference, not a copy, and null until set.
     */
    public List<Game> getGames() {
        return games;
    }

    public void setGames(List<Game> games) {
        this.games = games;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public Long getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(Long resourceCount) {
        this.resourceCount = resourceCount;
    }

    /**
     * Returns a boxed Boolean that is null when unset; using it directly in an if unboxes it and
     * throws NullPointerException, so test Boolean.TRUE.equals(getHaveMore()).
     */
    public Boolean getHaveMore() {
        return haveMore;
    }

    public void setHaveMore(Boolean haveMore) {
        this.haveMore = haveMore;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String toString() {
        return "Rank{" +
                "rankId=" + rankId +
                ", rankName='" + rankName + '\'' +
                ", resourceCount=" + resourceCount +
                ", haveMore=" + haveMore +
                ", iconUrl='" + iconUrl + '\'' +
                ", games='" + games + '\'' +
                '}';
    }
}
