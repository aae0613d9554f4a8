/*
 * Carries one day's recommendation entry as a protostuff message: a date, a background picture
 * URL, a game, a one-line description, a snippet id, an online flag and a large display picture.
 * It holds no logic. Values go in and out through plain getters and setters, and toString renders
 * every field for logging.
 */
package com.heytap.instant.game.web.proto.dailyRecommend;

import com.heytap.instant.game.web.proto.card.GameDto;

import io.protostuff.Tag;

import java.util.Date;

public class DailyRecommendDto {
    /**
     * 日期
     */
    @Tag(1)
    private Date recommendDate;
    /**
     * 背景图url
     */
    @Tag(2)
    private String picUrl;
    /**
     * 推荐的产品,特指游戏
     */
    @Tag(3)
    private GameDto game;
    /**
     * 一句推荐描述
     */
    @Tag(4)
    private String desc;
    /**
     * 游戏片段id
     */
    @Tag(5)
    private Long snippetId;
    /**
     * 游戏是否上线
     */
    @Tag(6)
    private Boolean gameOnline;
    /**
     * 游戏展示大图
     */
    @Tag(7)
    private String prefecturePic;

    /**
     * Returns a Boolean that is null when the field was never set, so unboxing it straight into a
     * boolean throws a NullPointerException.
     */
    public Boolean getGameOnline() {
        return gameOnline;
    }

    public void setGameOnline(Boolean gameOnline) {
        this.gameOnline = gameOnline;
    }

    /**
     * snippetId is a Long wrapper, so callers must handle null rather than expect 0.
     */
    public Long getSnippetId() {
        return snippetId;
    }

    public void setSnippetId(Long snippetId) {
        this.snippetId = snippetId;
    }

    public Date getRecommendDate() {
        return recommendDate;
    }

    public void setRecommendDate(Date recommendDate) {
        this.recommendDate = recommendDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public GameDto getGame() {
        return game;
    }

    public void setGame(GameDto game) {
        this.game = game;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrefecturePic() {
        return prefecturePic;
    }

    public void setPrefecturePic(String prefecturePic) {
        this.prefecturePic = prefecturePic;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and nested values use their own toString, so a null
        // game prints as null instead of failing.
        return "DailyRecommendDto{" +
                "recommendDate=" + recommendDate +
                ", picUrl='" + picUrl + '\'' +
                ", game=" + game +
                ", desc='" + desc + '\'' +
                ", snippetId=" + snippetId +
                ", gameOnline=" + gameOnline +
                ", prefecturePic='" + prefecturePic + '\'' +
                '}';
    }
}
