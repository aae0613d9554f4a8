/*
 * Carries one banner of a game-list response as a protostuff message: a picture URL, a nested Game
 * or an H5 payload picked by elementType, and an optional topic id and title. Accessors store and
 * return values with no checks, and toString prints every field for logging.
 */
package com.heytap.instant.game.web.proto.gamelist.rsp;

import io.protostuff.Tag;

public class Banner {

    @Tag(1)
    private String picUrl;

    @Tag(2)
    private Game game;

    /**
     * 挂件内容的类型
     *     1-game
     *     2-h5
     */
    @Tag(3)
    private int elementType;

    @Tag(4)
    private H5 h5;

    @Tag(5)
    private Long topicId;

    /**
     * Unlike the other fields this one has package access, so classes in this package can read or
     * write it without the accessors.
     */
    @Tag(6)
    String topicTitle;

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public Long getTopicId() {
        return topicId;
    }

    public void setTopicId(Long topicId) {
        this.topicId = topicId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    /**
     * As a primitive int this reads 0 when the sender left it unset, which is neither documented
     * value; nothing here checks it against whether game or h5 is filled.
     */
    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public H5 getH5() {
        return h5;
    }

    public void setH5(H5 h5) {
        this.h5 = h5;
    }

    @Override
    public String toString() {
        return "Banner{" +
                "picUrl='" + picUrl + '\'' +
                ", game=" + game +
                ", elementType=" + elementType +
                ", h5=" + h5 +
                ", topicId=" + topicId +
                ", topicTitle='" + topicTitle + '\'' +
                '}';
    }
}
