/*
 * Card that adds a game list and display settings at tags 101 to 106 on top of BaseCardDto's
 * fields. It declares its own resourceExpand at tag 104 and overrides the inherited accessors to
 * use it. Values set through those accessors are therefore written under tag 104, and the
 * inherited tag-13 field is not reached through them.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class BasicsCardDto extends BaseCardDto {

    /**
     * 卡片游戏列表
     */
    @Tag(101)
    private List<GameDto> gameDtos;
    /**
     * 游戏对应样式
     */
    @Tag(102)
    private Integer gameShowType;
    /**
     * 样式展示方式
     */
    @Tag(103)
    private Integer showStyle;

    /**
     * 用于资源位扩量
     */
    @Tag(104)
    private Integer resourceExpand;

    @Tag(105)
    private Integer showCount;

    /**
     * 角标展示
     */
    @Tag(106)
    private Integer cornerMarkShow;

    public List<GameDto> getGameDtos() {
        return gameDtos;
    }

    public void setGameDtos(List<GameDto> gameDtos) {
        this.gameDtos = gameDtos;
    }

    public Integer getGameShowType() {
        return gameShowType;
    }

    public void setGameShowType(Integer gameShowType) {
        this.gameShowType = gameShowType;
    }

    public Integer getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(Integer showStyle) {
        this.showStyle = showStyle;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }


    public Integer getCornerMarkShow() {
        return cornerMarkShow;
    }

    public void setCornerMarkShow(Integer cornerMarkShow) {
        this.cornerMarkShow = cornerMarkShow;
    }

    /**
     * Reads this class's field, not BaseCardDto's, even when called through a BaseCardDto
     * reference.
     */
    @Override
    public Integer getResourceExpand() {
        return resourceExpand;
    }

    @Override
    public void setResourceExpand(Integer resourceExpand) {
        this.resourceExpand = resourceExpand;
    }

    /**
     * Prints only this class's six fields and leaves out the inherited card fields.
     */
    @Override
    public String toString() {
        return "BasicsCardDto{" +
                "gameDtos=" + gameDtos +
                ", gameShowType=" + gameShowType +
                ", showStyle=" + showStyle +
                ", resourceExpand=" + resourceExpand +
                ", showCount=" + showCount +
                ", cornerMarkShow=" + cornerMarkShow +
                '}';
    }
}
