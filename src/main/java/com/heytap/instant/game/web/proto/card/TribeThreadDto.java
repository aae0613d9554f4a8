/*
 * Holds one entry of forum-thread data: thread id and title, sender nickname and avatar, a thread
 * jump target, game icon and name, a second jump target, and some ids and profile extras.
 * Protostuff serializes it by the @Tag numbers, not by field names or order, so renumbering or
 * reusing a tag breaks reading data written earlier. It extends BuryPointDto and inherits whatever
 * that class declares. There is no logic beyond getters, setters and toString; callers fill it
 * through setters, and nothing checks that the fields agree with each other.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

public class TribeThreadDto  extends BuryPointDto {
    /**
     * 评论回复数据所在贴子的议题id
     */
    @Tag(1)
    private String tribeId;
    /**
     *评论回复数据所在贴子的标题
     */
    @Tag(2)
    private String tribeAbstract;
    /**
     * 评论回复的消息发送者的昵称
     */
    @Tag(3)
    private String tribeSenderNickName;
    /**
     * 评论回复的消息发送者的头像
     */
    @Tag(4)
    private String tribeSenderAvatar;
    /**
     * 评论回复数据所在贴子的跳转参数
     */
    @Tag(5)
    private String tribeThreadActionParam;
    /**
     * 评论回复数据所在贴子的跳转类型
     */
    @Tag(6)
    private  Integer tribeThreadActionType;
    /**
     * 游戏icon
     */
    @Tag(7)
    private String gameIcon;
    /**
     * 游戏名称
     */
    @Tag(8)
    private String gameName;
    /**
     * A jump target separate from tribeThreadActionType and tribeThreadActionParam at tags 6 and
     * 5; nothing here links the two pairs, so each pair must be set on its own.
     */
    @Tag(9)
    private Integer actionType;
    /**
     * Companion of actionType at tag 9, not of tribeThreadActionType.
     */
    @Tag(10)
    private String actionParam;


    /**
     * //服务端顺序跟随ods消息的id
     */
    @Tag(11)
    private String odsId;

    /**
     * 头像框
     */
    @Tag(12)
    private String avatarTag;

    /**
     * 用户描述
     */
    @Tag(13)
    private String userDesc;

    /**
     * 点击回调id
     */
    @Tag(14)
    private String deliveryId;

    public String getDeliveryId() {
        return deliveryId;
    }

    /**
     * Stores the value as given; null or empty strings pass through unchecked, and a null value is
     * left out when serialized.
     */
    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getAvatarTag() {
        return avatarTag;
    }

    public void setAvatarTag(String avatarTag) {
        this.avatarTag = avatarTag;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getTribeId() {
        return tribeId;
    }

    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }

    public String getTribeAbstract() {
        return tribeAbstract;
    }

    public void setTribeAbstract(String tribeAbstract) {
        this.tribeAbstract = tribeAbstract;
    }

    public String getTribeSenderNickName() {
        return tribeSenderNickName;
    }

    public void setTribeSenderNickName(String tribeSenderNickName) {
        this.tribeSenderNickName = tribeSenderNickName;
    }

    public String getTribeSenderAvatar() {
        return tribeSenderAvatar;
    }

    public void setTribeSenderAvatar(String tribeSenderAvatar) {
        this.tribeSenderAvatar = tribeSenderAvatar;
    }

    public String getTribeThreadActionParam() {
        return tribeThreadActionParam;
    }

    public void setTribeThreadActionParam(String tribeThreadActionParam) {
        this.tribeThreadActionParam = tribeThreadActionParam;
    }

    /**
     * Returns a boxed Integer that is null when unset, so unboxing it into an int without a check
     * throws NullPointerException.
     */
    public Integer getTribeThreadActionType() {
        return tribeThreadActionType;
    }

    public void setTribeThreadActionType( Integer tribeThreadActionType) {
        this.tribeThreadActionType = tribeThreadActionType;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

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

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    /**
     * Lists the fourteen declared fields in tag order but leaves out inherited BuryPointDto
     * fields, since super.toString() is not called; an unset tribeId prints as tribeId='null' and
     * an unset actionType as actionType=null.
     */
    @Override
    public String toString() {
        return "TribeThreadDto{" +
                "tribeId='" + tribeId + '\'' +
                ", tribeAbstract='" + tribeAbstract + '\'' +
                ", tribeSenderNickName='" + tribeSenderNickName + '\'' +
                ", tribeSenderAvatar='" + tribeSenderAvatar + '\'' +
                ", tribeThreadActionParam='" + tribeThreadActionParam + '\'' +
                ", tribeThreadActionType=" + tribeThreadActionType +
                ", gameIcon='" + gameIcon + '\'' +
                ", gameName='" + gameName + '\'' +
                ", actionType=" + actionType +
                ", actionParam='" + actionParam + '\'' +
                ", odsId='" + odsId + '\'' +
                ", avatarTag='" + avatarTag + '\'' +
                ", userDesc='" + userDesc + '\'' +
                ", deliveryId='" + deliveryId + '\'' +
                '}';
    }
}
