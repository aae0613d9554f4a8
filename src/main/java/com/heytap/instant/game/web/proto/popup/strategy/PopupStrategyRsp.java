/*
 * Base response for a popup strategy: id, name, experiment item id, code and popup id at
 * protostuff tags 1 to 5. DesktopQuickReturnStrategyRsp extends it with fields tagged from 101. A
 * different class with the same simple name in the shortcut package has unrelated fields.
 */
package com.heytap.instant.game.web.proto.popup.strategy;

import io.protostuff.Tag;

public class PopupStrategyRsp {
    @Tag(1)
    private Long id;

    @Tag(2)
    private String strategyName;

    /**
     * The same expItemId and popupId pair also appears in StrategyResultRsp, at different tag
     * numbers (2 and 3 there, 3 and 5 here).
     */
    @Tag(3)
    private String expItemId;

    /**
     * Boxed, so an unset code is null rather than 0 and must be null-checked before use in a
     * switch or a comparison.
     */
    @Tag(4)
    private Integer code;

    @Tag(5)
    private Long popupId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Long getPopupId() {
        return popupId;
    }

    public void setPopupId(Long popupId) {
        this.popupId = popupId;
    }

    @Override
    public String toString() {
        return "PopupStrategyRsp{" +
                "id=" + id +
                ", strategyName='" + strategyName + '\'' +
                ", expItemId='" + expItemId + '\'' +
                ", code=" + code +
                ", popupId=" + popupId +
                '}';
    }
}
