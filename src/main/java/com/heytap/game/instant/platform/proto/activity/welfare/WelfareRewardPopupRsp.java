/*
 * Protostuff response that bundles a list of WelfareRewardPopupDTO entries with one tips string.
 * The list is held by reference, so later changes to the caller's list show through the getter.
 */
package com.heytap.game.instant.platform.proto.activity.welfare;

import io.protostuff.Tag;

import java.util.List;

/**
 * 福利发奖弹框奖励
 */
public class WelfareRewardPopupRsp {

    /**
     * The element type is the raw WelfareRewardPopupDTO, so each entry's payload type is lost at
     * compile time and reading rewardData needs a cast.
     */
    @Tag(1)
    private List<WelfareRewardPopupDTO> rewardPopupDTOList;

    @Tag(2)
    private String tipsContent;

    public List<WelfareRewardPopupDTO> getRewardPopupDTOList() {
        return rewardPopupDTOList;
    }

    public void setRewardPopupDTOList(List<WelfareRewardPopupDTO> rewardPopupDTOList) {
        this.rewardPopupDTOList = rewardPopupDTOList;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    @Override
    public String toString() {
        return "WelfareRewardPopupRsp{" +
                "rewardPopupDTOList=" + rewardPopupDTOList +
                ", tipsContent='" + tipsContent + '\'' +
                '}';
    }
}
