/*
 * Limit settings nested in AddShortcutRsp at its tag 6: a lower time, an interval time and a popup
 * frequency at protostuff tags 1 to 3.
 */
package com.heytap.instant.game.web.proto.shortcut;

import io.protostuff.Tag;

public class LimitStrategyRsp {
    /**
     * All three fields are boxed Integers, so an unset limit stays null rather than 0, and
     * comparing it without a null check throws on unboxing.
     */
    @Tag(1)
    private Integer lowerTime;

    @Tag(2)
    private Integer intervalTime;

    @Tag(3)
    private Integer popupFrequency;

    public Integer getLowerTime() {
        return lowerTime;
    }

    public void setLowerTime(Integer lowerTime) {
        this.lowerTime = lowerTime;
    }

    public Integer getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    public Integer getPopupFrequency() {
        return popupFrequency;
    }

    public void setPopupFrequency(Integer popupFrequency) {
        this.popupFrequency = popupFrequency;
    }

    @Override
    public String toString() {
        return "LimitStrategyRsp{" +
                "lowerTime=" + lowerTime +
                ", intervalTime=" + intervalTime +
                ", popupFrequency=" + popupFrequency +
                '}';
    }
}
