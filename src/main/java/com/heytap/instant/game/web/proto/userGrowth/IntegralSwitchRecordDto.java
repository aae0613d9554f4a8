/*
 * Records when a points broadcast switch record was made and whether such a switch has ever
 * happened, as two protostuff fields.
 */
package com.heytap.instant.game.web.proto.userGrowth;

import io.protostuff.Tag;

import java.util.Date;

public class IntegralSwitchRecordDto {

    /** 切换记录时间*/
    @Tag(value = 1)
    private Date createTime;

    /** 历史是否发生过积分播报切换
     * true 第1次及之后发生
     * false 从未发生
     * */
    @Tag(value = 2)
    private boolean hasSwitch;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Protostuff reads fields directly, so the name of this accessor does not change the wire
     * format. As a primitive, the flag is false until it is set.
     */
    public boolean hasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(boolean hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    @Override
    public String toString() {
        return "IntegralSwitchRecordDto{" +
                "createTime=" + createTime +
                ", hasSwitch=" + hasSwitch +
                '}';
    }
}
