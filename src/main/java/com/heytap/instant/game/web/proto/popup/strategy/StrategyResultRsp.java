/*
 * Response carrying a strategy outcome in the field reslut, together with the experiment item id
 * and popup id that go with it, at protostuff tags 1 to 3.
 */
package com.heytap.instant.game.web.proto.popup.strategy;

import io.protostuff.Tag;

public class StrategyResultRsp {
    /**
     * Accessors keep the reslut spelling (getReslut, setReslut), and any bean-based mapping uses
     * that spelling as the property name.
     */
    @Tag(1)
    private Integer reslut;

    @Tag(2)
    private String expItemId;

    /**
     * Boxed, so an unset popup id stays null.
     */
    @Tag(3)
    private Long  popupId;

    public Integer getReslut() {
        return reslut;
    }

    public void setReslut(Integer reslut) {
        this.reslut = reslut;
    }

    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }

    public Long getPopupId() {
        return popupId;
    }

    public void setPopupId(Long popupId) {
        this.popupId = popupId;
    }

    @Override
    public String toString() {
        return "StrategyResultRsp{" +
                "reslut=" + reslut +
                ", expItemId='" + expItemId + '\'' +
                ", popupId=" + popupId +
                '}';
    }
}
