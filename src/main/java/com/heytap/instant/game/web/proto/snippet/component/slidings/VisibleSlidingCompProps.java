/*
 * Holds the props of the sliding media component: a list of VisibleMedia items, a direction value
 * and a game name, mapped by protostuff tags 101 to 103.
 */
package com.heytap.instant.game.web.proto.snippet.component.slidings;

import com.heytap.instant.game.web.proto.snippet.component.CompProps;

import io.protostuff.Tag;

import java.util.List;

/**
 * 媒体视图滑动 component props
 */
public class VisibleSlidingCompProps extends CompProps {
    @Tag(value = 101)
    private List<VisibleMedia> visibleMedias;
    /**
     * Boxed Integer, so an unset direction reads as null; nothing here gives meaning to particular
     * values.
     */
    @Tag(value = 102)
    private Integer direction;
    @Tag(value = 103)
    private String gameName;

    public List<VisibleMedia> getVisibleMedias() {
        return visibleMedias;
    }

    public void setVisibleMedias(List<VisibleMedia> visibleMedias) {
        this.visibleMedias = visibleMedias;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
