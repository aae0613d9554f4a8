/*
 * Generic protostuff pair of a string label, rewardType, and a payload of any type T. Only the
 * caller fixes T, so a reader must know which payload class goes with which rewardType.
 */
package com.heytap.game.instant.platform.proto.activity.welfare;

import io.protostuff.Tag;

/**
 * 福利发奖弹框奖励
 */
public class WelfareRewardPopupDTO<T> {

    @Tag(1)
    private String rewardType;

    @Tag(2)
    private T rewardData;

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public T getRewardData() {
        return rewardData;
    }

    public void setRewardData(T rewardData) {
        this.rewardData = rewardData;
    }

    @Override
    public String toString() {
        return "WelfareRewardPopupRsp{" +
                "rewardType=" + rewardType +
                ", rewardData=" + rewardData +
                '}';
    }
}
