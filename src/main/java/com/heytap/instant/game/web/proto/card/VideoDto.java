/*
 * Describes one video entry with its cover, jump target, titles, playback details and owning game,
 * as a protostuff message that extends BuryPointDto. Each field sits under a fixed @Tag, and
 * protostuff matches data by these numbers, so renumbering or reusing a tag breaks reading data
 * written with the old numbers. The game appears twice, as the flat gameName and gameIcon strings
 * and as a nested GameDto at tag 17, and nothing here keeps them in step. Only getters, setters
 * and toString exist.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

import java.util.List;

public class VideoDto extends BuryPointDto {
    @Tag(1)
    private String picUrl;
    /**
     * 跳转类型
     */
    @Tag(2)
    private Integer actionType;
    /**
     * 跳转参数
     */
    @Tag(3)
    private String actionParam;
    /**
     * 视频标题
     */
    @Tag(4)
    private String title;
    /**
     * 游戏名称
     */
    @Tag(5)
    private String gameName;
    /**
     * 游戏icon
     */
    @Tag(6)
    private String gameIcon;

    /**
     * 实时在线人数 即视频在线人数
     */
    @Tag(7)
    private Long onlineCount;
    /**
     * 视频 几天几小时几分钟前发布
     */
    @Tag(8)
    private String des;
    //服务端顺序跟随ods消息的id
    @Tag(9)
    private String odsId;

    /**
     * 副标题
     */
    @Tag(10)
    private String subTitle;
    /**
     * 视频url
     */
    @Tag(11)
    private String vedioUrl;

    /**
     * 【横屏还是竖屏】  1横  2竖
     */
    @Tag(12)
    private Integer screen;

    /**
     * May be null or empty; protostuff writes each element as a nested GameTagDto, and toString
     * prints the list through each element's own toString.
     */
    @Tag(13)
    private List<GameTagDto> gameTags;

    @Tag(14)
    private String deliveryId;

    //videoId
    @Tag(15)
    private String videoId;

    /**
     * 视频总时长（总时长，格式为 hh:mi:ss）
     */
    @Tag(16)
    private String videoDuration;


    /**
     * Nested game object alongside the flat gameName and gameIcon; the setters never copy one into
     * the other, so a caller that fills only one side leaves the other null.
     */
    @Tag(17)
    private GameDto gameDto;

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    /**
     * Boxed Long, null when unset; unboxing it without a check throws NullPointerException.
     */
    public Long getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(Long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    /**
     * Returns the raw code from the field note, 1 or 2; other values and null are not rejected by
     * this class.
     */
    public Integer getScreen() {
        return screen;
    }

    public void setScreen(Integer screen) {
        this.screen = screen;
    }

    public List<GameTagDto> getGameTags() {
        return gameTags;
    }

    public void setGameTags(List<GameTagDto> gameTags) {
        this.gameTags = gameTags;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Plain hh:mi:ss text, for example 00:01:30 for a 90 second video; nothing here parses or
     * checks the format.
     */
    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public GameDto getGameDto() {
        return gameDto;
    }

    public void setGameDto(GameDto gameDto) {
        this.gameDto = gameDto;
    }

    /**
     * Prints all seventeen declared fields in tag order, with gameTags and gameDto through their
     * own toString, but no BuryPointDto fields, since super.toString() is not called.
     */
    @Override
    public String toString() {
        return "VideoDto{" +
                "picUrl='" + picUrl + '\'' +
                ", actionType=" + actionType +
                ", actionParam='" + actionParam + '\'' +
                ", title='" + title + '\'' +
                ", gameName='" + gameName + '\'' +
                ", gameIcon='" + gameIcon + '\'' +
                ", onlineCount=" + onlineCount +
                ", des='" + des + '\'' +
                ", odsId='" + odsId + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", vedioUrl='" + vedioUrl + '\'' +
                ", screen=" + screen +
                ", gameTags=" + gameTags +
                ", deliveryId='" + deliveryId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", videoDuration='" + videoDuration + '\'' +
                ", gameDto=" + gameDto +
                '}';
    }
}
