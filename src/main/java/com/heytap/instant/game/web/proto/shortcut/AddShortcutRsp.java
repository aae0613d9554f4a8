/*
 * Response for adding a shortcut. It repeats the request's package name, strategy id, version,
 * strategy type and config id, and adds the nested popup and limit strategies plus a channel list,
 * at protostuff tags 1 to 8. The request's tags differ for strategyType and configId. All values
 * are plain references set by the caller, and any of them may be null.
 */
package com.heytap.instant.game.web.proto.shortcut;

import io.protostuff.Tag;

import java.util.List;

public class AddShortcutRsp {
    @Tag(1)
    private String pkgName;

    @Tag(2)
    private Long strategyId;

    @Tag(3)
    private Integer version;

    @Tag(4)
    private Integer strategyType;

    /**
     * With no import, PopupStrategyRsp resolves to the class in this shortcut package, holding
     * play-time and opportunity fields, and not to the popup.strategy class of the same name.
     */
    @Tag(5)
    private PopupStrategyRsp popupStrategyRsp;

    /**
     * Nested message holding the time and frequency limits; null when the sender does not supply
     * one.
     */
    @Tag(6)
    private LimitStrategyRsp limitStrategyRsp;

    /**
     * A list of boxed Integers kept by reference, so it may contain null elements or be null
     * itself.
     */
    @Tag(7)
    private List<Integer> channelList;

    /**
     * Tag 8 here but tag 4 in AddShortcutReq, so a caller building this response should copy
     * configId from the request by name.
     */
    @Tag(8)
    private Long configId;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Long getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(Long strategyId) {
        this.strategyId = strategyId;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(Integer strategyType) {
        this.strategyType = strategyType;
    }

    public PopupStrategyRsp getPopupStrategyRsp() {
        return popupStrategyRsp;
    }

    public void setPopupStrategyRsp(PopupStrategyRsp popupStrategyRsp) {
        this.popupStrategyRsp = popupStrategyRsp;
    }

    public LimitStrategyRsp getLimitStrategyRsp() {
        return limitStrategyRsp;
    }

    public void setLimitStrategyRsp(LimitStrategyRsp limitStrategyRsp) {
        this.limitStrategyRsp = limitStrategyRsp;
    }

    public List<Integer> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Integer> channelList) {
        this.channelList = channelList;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    @Override
    public String toString() {
        // Prints the nested strategies and the channel list through their own toString methods, so
        // all three nested values appear in one log line.
        return "AddShortcutRsp{" +
                "pkgName='" + pkgName + '\'' +
                ", strategyId=" + strategyId +
                ", version=" + version +
                ", strategyType=" + strategyType +
                ", popupStrategyRsp=" + popupStrategyRsp +
                ", limitStrategyRsp=" + limitStrategyRsp +
                ", channelList=" + channelList +
                ", configId=" + configId +
                '}';
    }
}
