/*
 * Configuration holder for the visit feature: debug mode, manager status logging, and the node
 * strategy.
 */
package com.platform.usercenter.tech_support.visit.entity;

public class UcVisitParam {

    private boolean mDebug;//是否开启UcVisit的Debug
    private boolean mOpenLogStatus;//是否开启UcVisitManager的状态log打印
    /**
     * Defaults to EASY when setStrategyEnum is never called. The setter accepts any value,
     * including null.
     */
    private UcVisitNodeStrategyEnum mStrategyEnum = UcVisitNodeStrategyEnum.EASY;

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isOpenLogStatus() {
        return mOpenLogStatus;
    }

    public void setOpenLogStatus(boolean openLogStatus) {
        mOpenLogStatus = openLogStatus;
    }

    public UcVisitNodeStrategyEnum getStrategyEnum() {
        return mStrategyEnum;
    }

    public void setStrategyEnum(UcVisitNodeStrategyEnum strategyEnum) {
        mStrategyEnum = strategyEnum;
    }
}
