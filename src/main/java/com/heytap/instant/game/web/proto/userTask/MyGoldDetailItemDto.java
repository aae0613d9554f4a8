/*
 * Plain protostuff message holding one entry of a gold change record: a type code, an integer
 * change value, a description, a Long change time, a month, and separate Long increase and
 * decrease amounts. It only stores values through getters and setters and prints all seven in
 * toString; it derives nothing and checks nothing.
 */
package com.heytap.instant.game.web.proto.userTask;

import io.protostuff.Tag;

public class MyGoldDetailItemDto {

    @Tag(1)
    private Integer changeType;

    @Tag(2)
    private Integer changeValue;

    @Tag(3)
    private String changeDesc;

    @Tag(4)
    private Long changeTime;

    @Tag(5)
    private Integer month;
    /**
     * Unlike changeValue, which is an Integer, the two amount fields are Long, so values above
     * Integer.MAX_VALUE fit here.
     */
    @Tag(6)
    private Long  increaseAmt;
    @Tag(7)
    private Long decreaseAmt;

    public Integer getChangeType() {
        return changeType;
    }

    public void setChangeType(Integer changeType) {
        this.changeType = changeType;
    }

    public Integer getChangeValue() {
        return changeValue;
    }

    public void setChangeValue(Integer changeValue) {
        this.changeValue = changeValue;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public Long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Long changeTime) {
        this.changeTime = changeTime;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Long getIncreaseAmt() {
        return increaseAmt;
    }

    public void setIncreaseAmt(Long increaseAmt) {
        this.increaseAmt = increaseAmt;
    }

    public Long getDecreaseAmt() {
        return decreaseAmt;
    }

    public void setDecreaseAmt(Long decreaseAmt) {
        this.decreaseAmt = decreaseAmt;
    }

    @Override
    public String toString() {
        return "MyGoldDetailItemDto{" +
                "changeType=" + changeType +
                ", changeValue=" + changeValue +
                ", changeDesc='" + changeDesc + '\'' +
                ", changeTime=" + changeTime +
                ", month=" + month +
                ", increaseAmt=" + increaseAmt +
                ", decreaseAmt=" + decreaseAmt +
                '}';
    }
}
