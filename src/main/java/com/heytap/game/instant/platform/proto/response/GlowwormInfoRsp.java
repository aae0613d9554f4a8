/*
 * Bundles display data as a protostuff message: ids, an awards name, period counters and status, a
 * game state, a linked GameDto, and a set of picture strings with JSON strings beside some of
 * them. All twenty fields are reference types, so each is null until its setter runs. Each
 * accessor stores or returns exactly the value it is given, and toString prints every field with
 * the strings quoted.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.instant.game.web.proto.card.GameDto;

import io.protostuff.Tag;

public class GlowwormInfoRsp {

    /**
     * Integer id, separate from the Long appId below. The two use different widths, so they are
     * not interchangeable.
     */
    @Tag(1)
    private Integer id;

    @Tag(2)
    private Long appId;

    @Tag(3)
    private String awardsName;

    @Tag(4)
    private String pictureUrl;

    /**
     * periods, periodsStatus and periodsSum are three independent Integers. Nothing here checks
     * that periods stays within periodsSum or that the status matches either one.
     */
    @Tag(5)
    private Integer periods;

    /**
     * detailGame is a String while detailGameId under tag 10 is an Integer. The class keeps them
     * side by side and does not derive one from the other.
     */
    @Tag(6)
    private String detailGame;

    @Tag(7)
    private Integer periodsStatus;

    @Tag(8)
    private Integer periodsSum;

    /**
     * Integer game state, which GlowwormPreviousInfoRsp also carries under its own tag 1. Values
     * are not checked here.
     */
    @Tag(9)
    private Integer gameState;

    @Tag(10)
    private Integer detailGameId;

    /**
     * Nested GameDto, serialized by protostuff as an embedded message under tag 11. A null value
     * is left out of the encoded message.
     */
    @Tag(11)
    private GameDto gameDto;

    /**
     * frontPicture, frontPictureUrl and frontStaticUrl are three separate strings for the front
     * image, with frontPictureType as an Integer beside them. The class does not choose between
     * them, so a reader must decide which one applies.
     */
    @Tag(12)
    private String frontPicture;

    @Tag(13)
    private Integer frontPictureType;

    @Tag(14)
    private String listPicture;

    @Tag(15)
    private String prefecturePic;

    /**
     * The JSON is held as raw text and never parsed here, so a malformed string passes through
     * unchanged. bannerJson under tag 18 works the same way.
     */
    @Tag(16)
    private String prefectureJson;

    @Tag(17)
    private String bannerPic;

    @Tag(18)
    private String bannerJson;

    /**
     * Tags run from 1 to 20 without gaps. Any further field needs tag 21 or above, because reusing
     * a number would make peers read one field's bytes as another's.
     */
    @Tag(19)
    private String frontPictureUrl;


    /**
     * 前缀静态链接
     */
    @Tag(20)
    private String frontStaticUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAwardsName() {
        return awardsName;
    }

    public void setAwardsName(String awardsName) {
        this.awardsName = awardsName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public Integer getPeriods() {
        return periods;
    }

    public void setPeriods(Integer periods) {
        this.periods = periods;
    }

    public String getDetailGame() {
        return detailGame;
    }

    public void setDetailGame(String detailGame) {
        this.detailGame = detailGame;
    }

    public Integer getPeriodsStatus() {
        return periodsStatus;
    }

    public void setPeriodsStatus(Integer periodsStatus) {
        this.periodsStatus = periodsStatus;
    }

    public Integer getPeriodsSum() {
        return periodsSum;
    }

    public void setPeriodsSum(Integer periodsSum) {
        this.periodsSum = periodsSum;
    }

    public Integer getGameState() {
        return gameState;
    }

    public void setGameState(Integer gameState) {
        this.gameState = gameState;
    }

    public Integer getDetailGameId() {
        return detailGameId;
    }

    public void setDetailGameId(Integer detailGameId) {
        this.detailGameId = detailGameId;
    }

    public GameDto getGameDto() {
        return gameDto;
    }

    public void setGameDto(GameDto gameDto) {
        this.gameDto = gameDto;
    }

    public String getFrontPicture() {
        return frontPicture;
    }

    public void setFrontPicture(String frontPicture) {
        this.frontPicture = frontPicture;
    }

    public Integer getFrontPictureType() {
        return frontPictureType;
    }

    public void setFrontPictureType(Integer frontPictureType) {
        this.frontPictureType = frontPictureType;
    }

    public String getListPicture() {
        return listPicture;
    }

    public void setListPicture(String listPicture) {
        this.listPicture = listPicture;
    }

    public String getPrefecturePic() {
        return prefecturePic;
    }

    public void setPrefecturePic(String prefecturePic) {
        this.prefecturePic = prefecturePic;
    }

    public String getPrefectureJson() {
        return prefectureJson;
    }

    public void setPrefectureJson(String prefectureJson) {
        this.prefectureJson = prefectureJson;
    }

    public String getBannerPic() {
        return bannerPic;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public String getBannerJson() {
        return bannerJson;
    }

    public void setBannerJson(String bannerJson) {
        this.bannerJson = bannerJson;
    }

    public String getFrontPictureUrl() {
        return frontPictureUrl;
    }

    public void setFrontPictureUrl(String frontPictureUrl) {
        this.frontPictureUrl = frontPictureUrl;
    }

    public String getFrontStaticUrl() {
        return frontStaticUrl;
    }

    public void setFrontStaticUrl(String frontStaticUrl) {
        this.frontStaticUrl = frontStaticUrl;
    }

    /**
     * Builds the string by concatenation, so null fields print as null and string fields print in
     * single quotes. gameDto prints through its own toString.
     */
    @Override
    public String toString() {
        return "GlowwormInfoRsp{" +
                "id=" + id +
                ", appId=" + appId +
                ", awardsName='" + awardsName + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", periods=" + periods +
                ", detailGame='" + detailGame + '\'' +
                ", periodsStatus=" + periodsStatus +
                ", periodsSum=" + periodsSum +
                ", gameState=" + gameState +
                ", detailGameId=" + detailGameId +
                ", gameDto=" + gameDto +
                ", frontPicture='" + frontPicture + '\'' +
                ", frontPictureType=" + frontPictureType +
                ", listPicture='" + listPicture + '\'' +
                ", prefecturePic='" + prefecturePic + '\'' +
                ", prefectureJson='" + prefectureJson + '\'' +
                ", bannerPic='" + bannerPic + '\'' +
                ", bannerJson='" + bannerJson + '\'' +
                ", frontPictureUrl='" + frontPictureUrl + '\'' +
                ", frontStaticUrl='" + frontStaticUrl + '\'' +
                '}';
    }
}
