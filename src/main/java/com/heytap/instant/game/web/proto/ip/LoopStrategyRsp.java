/*
 * Protostuff holder for one ad-slot type's rotation settings, defaulting to unlimited daily rounds
 * (Integer.MAX_VALUE) and loop style 1 when no setter overrides them.
 */
package com.heytap.instant.game.web.proto.ip;

import io.protostuff.Tag;

/**
 * 定义某个类型广告位的轮询策略
 */
public class LoopStrategyRsp {
    /**
     * 广告位类型
     */
    @Tag(1)
    private Integer type;
    /**
     * 允许轮询的轮次，默认不限次，设置为MAX_VALUE
     */
    @Tag(2)
    private Integer dailyTimes = Integer.MAX_VALUE;
    /**
     * 轮询方式，默认为1
     */
    @Tag(3)
    private Integer loopStyle = 1;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDailyTimes() {
        return dailyTimes;
    }

    /**
     * A null argument stores null rather than restoring the MAX_VALUE default; setLoopStyle
     * behaves the same way for its default of 1.
     */
    public void setDailyTimes(Integer dailyTimes) {
        this.dailyTimes = dailyTimes;
    }

    public Integer getLoopStyle() {
        return loopStyle;
    }

    public void setLoopStyle(Integer loopStyle) {
        this.loopStyle = loopStyle;
    }
}
