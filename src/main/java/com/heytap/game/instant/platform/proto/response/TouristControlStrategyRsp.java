/*
 * Carries the limits applied to a guest player as a protostuff message: a total play-time limit, a
 * cycle limit, a payment restriction flag and a control type code. The fields are primitives, so
 * unset values arrive as 0 or false, never null.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class TouristControlStrategyRsp {
    /**
     * 游戏总时长限制
     */
    @Tag(1)
    private long timeLimit;
    /**
     * 游戏周期限制
     */
    @Tag(2)
    private long cycleLimit;
    /**
     * 游戏付费限制
     */
    @Tag(3)
    private boolean payLimit;
    /**
     * 控制类型
     */
    @Tag(4)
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

    /**
     * Named getPayLimit rather than isPayLimit; protostuff reads the field itself, so the accessor
     * name leaves the wire format unchanged.
     */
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
        return "TouristControlStrategyRsp{" +
                "timeLimit=" + timeLimit +
                ", cycleLimit=" + cycleLimit +
                ", payLimit=" + payLimit +
                ", controlType=" + controlType +
                '}';
    }
}
