/*
 * Holds the settings of one buoy item as a protostuff message with tags 1 to 10: image URLs for
 * normal and dark display, title and description text, a jump URL with an int jump type, a content
 * id, an expItemId string, and int fields for close and type. The tag number, not the position in
 * the class, identifies each field. A new field needs tag 11 or above, because reusing a number
 * would give two fields the same identity on the wire. toString lists every field and quotes the
 * strings.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class BuoyConfigRsp {

    @Tag(1)
    private String jumpUrl;

    @Tag(2)
    private String picUrl;

    @Tag(3)
    private String desc;


    /**
     * jumpType, enableClose and type are primitive ints, and buoyContentId is a primitive long, so
     * each keeps 0 when never set. A receiver cannot tell a real 0 from a missing value.
     */
    @Tag(4)
    private int jumpType;

    @Tag(5)
    private long buoyContentId;

    @Tag(6)
    private int enableClose;

    @Tag(7)
    private int type;

    @Tag(8)
    private String darkPicUrl;

    @Tag(9)
    private String expItemId;


    /**
     * Tag 10 is declared last, but its accessors come first in the class. Only the tag fixes its
     * wire identity.
     */
    @Tag(10)
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public long getBuoyContentId() {
        return buoyContentId;
    }

    public void setBuoyContentId(long buoyContentId) {
        this.buoyContentId = buoyContentId;
    }

    public int getEnableClose() {
        return enableClose;
    }

    public void setEnableClose(int enableClose) {
        this.enableClose = enableClose;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDarkPicUrl() {
        return darkPicUrl;
    }

    public void setDarkPicUrl(String darkPicUrl) {
        this.darkPicUrl = darkPicUrl;
    }

    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }

    @Override
    public String toString() {
        return "BuoyConfigRsp{" +
                "jumpUrl='" + jumpUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", jumpType=" + jumpType +
                ", buoyContentId=" + buoyContentId +
                ", enableClose=" + enableClose +
                ", type=" + type +
                ", darkPicUrl='" + darkPicUrl + '\'' +
                ", expItemId='" + expItemId + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
