/*
 * Bundles the anti-addiction settings in one response: tourist and children control strategies,
 * holiday info, two integer control types and a privacy statement address. Each field is written
 * by protostuff under its tag number, and the nested strategy and holiday objects are written as
 * embedded messages.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

/**
 * 防沉迷配置类
 */
public class PreventAddictionConfigRsp {


    /**
     * 游客防沉迷控制策略
     */
    @Tag(1)
    private TouristControlStrategyRsp touristControlStrategy;

    /**
     * 儿童防沉迷控制策略
     */
    @Tag(2)
    private ChildrenControlStrategyRsp childrenControlStrategy;


    /**
     * 节假日信息
     */
    @Tag(3)
    private HolidayInfoRsp holidayInfo;


    /**
     * Unlike the nested objects, both control types are primitive ints, so an unset value reads as
     * 0 and cannot be told apart from an explicit 0.
     */
    @Tag(4)
    private int unRealNameControlType;


    @Tag(5)
    private int unLoginGameControlType;


    /**
     * Kept as a plain string; nothing here checks its format.
     */
    @Tag(6)
    private String privacyStatementAddr;





    /**
     * Getters return the stored nested objects directly, so changes made through them alter this
     * config.
     */
    public TouristControlStrategyRsp getTouristControlStrategy() {
        return touristControlStrategy;
    }

    public void setTouristControlStrategy(TouristControlStrategyRsp touristControlStrategy) {
        this.touristControlStrategy = touristControlStrategy;
    }

    public ChildrenControlStrategyRsp getChildrenControlStrategy() {
        return childrenControlStrategy;
    }

    public void setChildrenControlStrategy(ChildrenControlStrategyRsp childrenControlStrategy) {
        this.childrenControlStrategy = childrenControlStrategy;
    }

    public HolidayInfoRsp getHolidayInfo() {
        return holidayInfo;
    }

    public void setHolidayInfo(HolidayInfoRsp holidayInfo) {
        this.holidayInfo = holidayInfo;
    }

    public int getUnRealNameControlType() {
        return unRealNameControlType;
    }

    public void setUnRealNameControlType(int unRealNameControlType) {
        this.unRealNameControlType = unRealNameControlType;
    }

    public int getUnLoginGameControlType() {
        return unLoginGameControlType;
    }

    public void setUnLoginGameControlType(int unLoginGameControlType) {
        this.unLoginGameControlType = unLoginGameControlType;
    }

    public String getPrivacyStatementAddr() {
        return privacyStatementAddr;
    }

    public void setPrivacyStatementAddr(String privacyStatementAddr) {
        this.privacyStatementAddr = privacyStatementAddr;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and a null field prints as the text
        // null.
        return "PreventAddictionConfigRsp{" +
                "touristControlStrategy=" + touristControlStrategy +
                ", childrenControlStrategy=" + childrenControlStrategy +
                ", holidayInfo=" + holidayInfo +
                ", unRealNameControlType=" + unRealNameControlType +
                ", unLoginGameControlType=" + unLoginGameControlType +
                ", privacyStatementAddr=" + privacyStatementAddr +
                '}';
    }



}
