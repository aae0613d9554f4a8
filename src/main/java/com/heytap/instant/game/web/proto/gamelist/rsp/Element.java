/*
 * Wraps one entry of a game-list response as a protostuff message, where type says which of rank,
 * banner or gameCard carries the payload, alongside an id and an odsId. No code ties type to the
 * filled field, so readers check type first and then expect the matching getter may still return
 * null.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

/**
 *  type 1 榜单top，2 游戏卡片，3 banner
 */
public class Element {

    @Tag(1)
    private Integer type;

    @Tag(2)
    private Rank rank;

    @Tag(3)
    private Banner banner;

    @Tag(4)
    private GameCard gameCard;

    @Tag(5)
    private Long id;

    @Tag(6)
    private String odsId;

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public GameCard getGameCard() {
        return gameCard;
    }

    public void setGameCard(GameCard gameCard) {
        this.gameCard = gameCard;
    }

    /**
     * Boxed, so null when absent; comparing it with == against an int literal unboxes it and
     * throws NullPointerException on null.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    @Override
    public String toString() {
        return "Element{" +
                "type=" + type +
                ", rank=" + rank +
                ", banner=" + banner +
                ", gameCard=" + gameCard +
                ", id=" + id +
                ", odsId='" + odsId + '\'' +
                '}';
    }
}
