/*
 * Protostuff message for one activity area: an image, tags, start, end and current times, a game
 * icon, two display flags, a click action given by actionType and actionParam, a title and
 * reporting ids. Every field is a boxed or reference type with a tag from 1 to 14, so any of them
 * can be null. The tag numbers, not the field names or their order, decide where each value sits
 * in the serialized bytes.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

/**
 * @Description 活动区
 */
public class ActivityAreaDto {
    /**
     * 图片url
     */
    @Tag(1)
    private String picUrl;
    /**
     * 活动区标签
     */
    @Tag(2)
    private List<ActivityAreaTag> activityAreaTags;
    /**
     * 活动开始时间
     */
    @Tag(3)
    private Long startTime;
    /**
     * 活动结束时间
     */
    @Tag(4)
    private Long endTime;
    /**
     * 当前时间
     */
    @Tag(5)
    private Long currentTime;
    /**
     * 游戏icon
     */
    @Tag(6)
    private String gameIcon;

    /**
     * 是否展示活动倒计时
     */
    @Tag(7)
    private Boolean countDownTime;
    /**
     * 是否需要跳转
     */
    @Tag(8)
    private Boolean jumpState;

    /**
     * 点击按钮执行的动作
     */
    @Tag(9)
    private String actionParam;

    /**
     * 跳转类型
     */
    @Tag(10)
    private Integer actionType;

    /**
     * 此项活动显示的名称
     */
    @Tag(11)
    private String title;

    /**
     * 投放id
     */
    @Tag(12)
    private String deliveryId;

    /**
     * 下游上报
     */
    @Tag(13)
    private String odsId;

    /**
     * 引导点击地址
     */
    @Tag(14)
    private String apkGuideJump;

    public String getApkGuideJump() {
        return apkGuideJump;
    }

    public void setApkGuideJump(String apkGuideJump) {
        this.apkGuideJump = apkGuideJump;
    }

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }



    /**
     * actionType is read together with actionParam, which holds what a click does; either may be
     * null, so check before unboxing actionType.
     */
    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }
    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<ActivityAreaTag> getActivityAreaTags() {
        return activityAreaTags;
    }

    public void setActivityAreaTags(List<ActivityAreaTag> activityAreaTags) {
        this.activityAreaTags = activityAreaTags;
    }

    /**
     * The three time getters return Long, and auto-unboxing a null one into a long throws
     * NullPointerException.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(Long currentTime) {
        this.currentTime = currentTime;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    /**
     * Returns a Boolean that is null when unset; testing it directly in an if unboxes it and
     * throws NullPointerException, so compare with Boolean.TRUE instead.
     */
    public Boolean getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(Boolean countDownTime) {
        this.countDownTime = countDownTime;
    }

    /**
     * Same null rule as getCountDownTime: compare with Boolean.TRUE rather than unboxing.
     */
    public Boolean getJumpState() {
        return jumpState;
    }

    public void setJumpState(Boolean jumpState) {
        this.jumpState = jumpState;
    }
    /**
     * Lists all fourteen fields in tag order, quoting strings and printing the tag list through
     * its own toString.
     */
    @Override
    public String toString() {
        return "ActivityAreaDto{" +
                "picUrl='" + picUrl + '\'' +
                ", activityAreaTags=" + activityAreaTags +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", currentTime=" + currentTime +
                ", gameIcon='" + gameIcon + '\'' +
                ", countDownTime=" + countDownTime +
                ", jumpState=" + jumpState +
                ", actionParam='" + actionParam + '\'' +
                ", actionType=" + actionType +
                ", title='" + title + '\'' +
                ", deliveryId='" + deliveryId + '\'' +
                ", odsId='" + odsId + '\'' +
                ", apkGuideJump='" + apkGuideJump + '\'' +
                '}';
    }
}
