/*
 * Holds a user's play statistics as a protostuff message: overall and current session counts and
 * durations, plus an update time, each under a fixed @Tag number that decides its slot in the
 * serialized form. All fields are boxed, so any of them may be null and is then left out of the
 * message.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

public class UserGamingDto {
    /**
     *总游戏次数  &ge;0
     */
    @Tag(1)
    private Integer sessionCount;
    /**
     *总时长   &ge;0 单位s
     */
    @Tag(2)
    private Integer gamingDuration;
    /**
     *当次游戏次数   &ge;0
     */
    @Tag(3)
    private Integer currentSessionCount;
    /**
     *当次游戏时长   &ge;0  单位s
     */
    @Tag(4)
    private Integer currentGamingDuration;
    /**
     *更新时间
     */
    @Tag(5)
    private Long updateTime;

    public Integer getSessionCount() {
        return sessionCount;
    }

    /**
     * The ≥0 bounds in the field notes are not checked here; any Integer, including a negative
     * one, is stored as given.
     */
    public void setSessionCount(Integer sessionCount) {
        this.sessionCount = sessionCount;
    }

    public Integer getGamingDuration() {
        return gamingDuration;
    }

    public void setGamingDuration(Integer gamingDuration) {
        this.gamingDuration = gamingDuration;
    }

    public Integer getCurrentSessionCount() {
        return currentSessionCount;
    }

    public void setCurrentSessionCount(Integer currentSessionCount) {
        this.currentSessionCount = currentSessionCount;
    }

    public Integer getCurrentGamingDuration() {
        return currentGamingDuration;
    }

    public void setCurrentGamingDuration(Integer currentGamingDuration) {
        this.currentGamingDuration = currentGamingDuration;
    }

    /**
     * A Long, unlike the Integer counters; unboxing a null result throws NullPointerException.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
