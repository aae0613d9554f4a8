/*
 * Extends PopupRsp with a picture URL and the package name and app id of the subscription target,
 * serialized at tags 101 to 103.
 */
package com.heytap.instant.game.web.proto.popup;

import io.protostuff.Tag;

public class SubscribePopupRsp extends PopupRsp{
    /**
     * These tags start at 101 and sit alongside the inherited PopupRsp tags in one message, so any
     * new field added here needs a number that neither class already uses.
     */
    @Tag(101)
    private String picUrl;

    @Tag(102)
    private String subscribePkgName;

    @Tag(103)
    private Long subscribeAppId;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getSubscribePkgName() {
        return subscribePkgName;
    }

    public void setSubscribePkgName(String subscribePkgName) {
        this.subscribePkgName = subscribePkgName;
    }

    public Long getSubscribeAppId() {
        return subscribeAppId;
    }

    public void setSubscribeAppId(Long subscribeAppId) {
        this.subscribeAppId = subscribeAppId;
    }

    @Override
    public String toString() {
        // Prefixes super.toString() under the label father, so one log line shows the inherited
        // popup fields followed by the three subscription fields.
        return "SubscribePopupRsp{" +
                "father=" + super.toString() +
                "picUrl='" + picUrl + '\'' +
                ", subscribePkgName='" + subscribePkgName + '\'' +
                ", subscribeAppId=" + subscribeAppId +
                '}';
    }
}
