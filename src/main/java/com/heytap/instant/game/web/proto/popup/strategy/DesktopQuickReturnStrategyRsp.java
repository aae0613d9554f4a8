/*
 * Extends PopupStrategyRsp with an interval in days and a maximum count, serialized at tags 101
 * and 102.
 */
package com.heytap.instant.game.web.proto.popup.strategy;

import io.protostuff.Tag;

public class DesktopQuickReturnStrategyRsp extends PopupStrategyRsp{
    /**
     * Tags 101 and 102 do not overlap the superclass's tags 1 to 5, so both sets of fields encode
     * into one message without clashing.
     */
    @Tag(101)
    private Integer intervalDay;

    @Tag(102)
    private Integer maxTimes;

    public Integer getIntervalDay() {
        return intervalDay;
    }

    public void setIntervalDay(Integer intervalDay) {
        this.intervalDay = intervalDay;
    }

    public Integer getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(Integer maxTimes) {
        this.maxTimes = maxTimes;
    }

    @Override
    public String toString() {
        // Prints only these two fields; the id, name, code and other inherited fields come from
        // super.toString(), which is not called here.
        return "DesktopQuickReturnStrategyRsp{" +
                "intervalDay=" + intervalDay +
                ", maxTimes=" + maxTimes +
                '}';
    }
}
