/*
 * Popup-trigger settings nested in AddShortcutRsp at its tag 5: a single play time, a single-game
 * accumulated time and a popup opportunity at protostuff tags 1 to 3. This class shares its simple
 * name with the popup.strategy class but has unrelated fields.
 */
package com.heytap.instant.game.web.proto.shortcut;

import io.protostuff.Tag;

public class PopupStrategyRsp {
    /**
     * All three fields are boxed Integers, so any of them may be null when unset and must be
     * checked before arithmetic or comparison.
     */
    @Tag(1)
    private Integer singlePlayTime;

    @Tag(2)
    private Integer singleGameAddupTime;

    @Tag(3)
    private Integer popupOpportunity;

    public Integer getSinglePlayTime() {
        return singlePlayTime;
    }

    public void setSinglePlayTime(Integer singlePlayTime) {
        this.singlePlayTime = singlePlayTime;
    }

    public Integer getSingleGameAddupTime() {
        return singleGameAddupTime;
    }

    public void setSingleGameAddupTime(Integer singleGameAddupTime) {
        this.singleGameAddupTime = singleGameAddupTime;
    }

    public Integer getPopupOpportunity() {
        return popupOpportunity;
    }

    public void setPopupOpportunity(Integer popupOpportunity) {
        this.popupOpportunity = popupOpportunity;
    }

    @Override
    public String toString() {
        // Prints the same class label as the popup.strategy PopupStrategyRsp, so in logs the field
        // names are what tell the two classes apart.
        return "PopupStrategyRsp{" +
                "singlePlayTime=" + singlePlayTime +
                ", singleGameAddupTime=" + singleGameAddupTime +
                ", popupOpportunity=" + popupOpportunity +
                '}';
    }
}
