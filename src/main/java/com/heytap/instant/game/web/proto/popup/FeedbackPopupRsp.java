/*
 * Extends PopupRsp with a list of OptionRsp choices and a tips string, serialized by protostuff at
 * tags 101 and 102.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

import java.util.List;

public class FeedbackPopupRsp extends PopupRsp{
    /**
     * The list is stored by reference, so changes the caller makes to it after setting also appear
     * here.
     */
    @Tag(101)
    private List<OptionRsp> optionRsps;

    @Tag(102)
    private String feedbackTips;

    public List<OptionRsp> getOptionRsps() {
        return optionRsps;
    }

    public void setOptionRsps(List<OptionRsp> optionRsps) {
        this.optionRsps = optionRsps;
    }

    public String getFeedbackTips() {
        return feedbackTips;
    }

    public void setFeedbackTips(String feedbackTips) {
        this.feedbackTips = feedbackTips;
    }

    @Override
    public String toString() {
        // Lists only this class's two fields, without the inherited PopupRsp fields that
        // RefundPopupRsp and SubscribePopupRsp include through super.toString().
        return "FeedbackPopupRsp{" +
                "optionRsps=" + optionRsps +
                ", feedbackTips='" + feedbackTips + '\'' +
                '}';
    }
}
