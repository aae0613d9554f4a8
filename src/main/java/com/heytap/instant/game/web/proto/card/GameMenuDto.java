/*
 * Describes a game menu card holding an id, a title, a description, two images, a jump target and
 * its games, which are stored both as GameIconDto entries and as full GameDto objects. It is
 * serialized by protostuff, and no field uses tag 2, so the numbers run 1 and then 3 to 10. The
 * accessors only read or write fields, and toString prints all of them.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

/**
 * 游戏菜单
 */
public class GameMenuDto {

    /**
     * 游戏菜单id
     */
    @Tag(1)
    private Long gameMenuId;

    /**
     * 游戏菜单大标题
     */
    @Tag(3)
    private String title;

    /**
     * 游戏菜单的描述
     */
    @Tag(4)
    private String gameMenuDesc;

    /**
     * 游戏菜单背景图
     */
    @Tag(5)
    private String background;

    /**
     * 游戏菜单封面图
     */
    @Tag(6)
    private String gameMenuCover;

    /**
     * 游戏图标列表
     */
    @Tag(7)
    private List<GameIconDto> gameIconDtos;

    /**
     * 游戏菜单跳转的oaps
     */
    @Tag(8)
    private String oapsUrl;

    /**
     * 包含游戏
     */
    @Tag(9)
    private List<GameDto> gameDtos;

    /**
     * 策略id
     */
    @Tag(10)
    private String odsId;

    /**
     * Boxed, so null when the menu has no id set.
     */
    public Long getGameMenuId() {
        return gameMenuId;
    }

    public void setGameMenuId(Long gameMenuId) {
        this.gameMenuId = gameMenuId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getGameMenuCover() {
        return gameMenuCover;
    }

    public void setGameMenuCover(String gameMenuCover) {
        this.gameMenuCover = gameMenuCover;
    }

    /**
     * This list and gameDtos are independent; nothing here keeps them the same length or order.
     */
    public List<GameIconDto> getGameIconDtos() {
        return gameIconDtos;
    }

    public void setGameIconDtos(List<GameIconDto> gameIconDtos) {
        this.gameIconDtos = gameIconDtos;
    }

    public String getOapsUrl() {
        return oapsUrl;
    }

    public void setOapsUrl(String oapsUrl) {
        this.oapsUrl = oapsUrl;
    }

    /**
     * Returns the stored list directly, not a copy; null when unset.
     */
    public List<GameDto> getGameDtos() {
        return gameDtos;
    }

    public void setGameDtos(List<GameDto> gameDtos) {
        this.gameDtos = gameDtos;
    }

    public String getGameMenuDesc() {
        return gameMenuDesc;
    }

    public void setGameMenuDesc(String gameMenuDesc) {
        this.gameMenuDesc = gameMenuDesc;
    }

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    /**
     * Null fields print as "null", and each GameDto in gameDtos prints all of its fields, so a
     * long list gives a long string.
     */
    @Override
    public String toString() {
        return "GameMenuDto{" +
                "gameMenuId=" + gameMenuId +
                ", title='" + title + '\'' +
                ", gameMenuDesc='" + gameMenuDesc + '\'' +
                ", background='" + background + '\'' +
                ", gameMenuCover='" + gameMenuCover + '\'' +
                ", gameIconDtos=" + gameIconDtos +
                ", oapsUrl='" + oapsUrl + '\'' +
                ", gameDtos=" + gameDtos +
                ", odsId='" + odsId + '\'' +
                '}';
    }
}
