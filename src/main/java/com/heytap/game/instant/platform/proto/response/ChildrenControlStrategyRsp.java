/*
 * Describes a control strategy as a protostuff message: two long limits, a list of
 * DailyControlStrategyRsp entries, a pay-limit flag and an int control type. All scalar fields are
 * primitives, so an unset limit reads as 0 and an unset flag as false. Only the list can be null.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.util.List;

public class ChildrenControlStrategyRsp {
    /**
     * Both long limits are plain numbers with no unit or range check in this class. Any value,
     * including a negative one, is stored as given.
     */
    @Tag(1)
    private long timeLimit;
    @Tag(2)
    private long cycleLimit;
    @Tag(3)
    private List<DailyControlStrategyRsp> dailyControlStrategyList;
    @Tag(4)
    private boolean payLimit;
    /**
     * Primitive int that reads 0 when unset. What each value means is decided outside this class.
     */
    @Tag(5)
    private int controlType;

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public long getCycleLimit() {
        return cycleLimit;
    }

    public void setCycleLimit(long cycleLimit) {
        this.cycleLimit = cycleLimit;
    }

    public List<DailyControlStrategyRsp> getDailyControlStrategyList() {
        return dailyControlStrategyList;
    }

    public void setDailyControlStrategyList(List<DailyControlStrategyRsp> dailyControlStrategyList) {
        this.dailyControlStrategyList = dailyControlStrategyList;
    }

    public boolean getPayLimit() {
        return payLimit;
    }

    public void setPayLimit(boolean payLimit) {
        this.payLimit = payLimit;
    }

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    @Override
    public String toString() {
        return "ChildrenControlStrategyRsp{" +
                "timeLimit=" + timeLimit +
                ", cycleLimit=" + cycleLimit +
                ", dailyControlStrategyList=" + dailyControlStrategyList +
                ", payLimit=" + payLimit +
                ", controlType=" + controlType +
                '}';
    }
}
