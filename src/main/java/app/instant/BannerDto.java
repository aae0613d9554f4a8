/*
 * A mutable data holder for one banner item of a card: picture, action type and parameter, game
 * fields, and ids such as card, ods, vId, appId, srcKey and deliveryId. getAppId, getSrcKey and
 * getTitle turn an empty value into "0" and store it, so later reads and toString show "0" too.
 * The CardItem title accessors map to deliveryId, while title2 is a separate field with its own
 * accessors. toString lists most of the fields for logging.
 */
package app.instant;

import android.text.TextUtils;

public class BannerDto extends CardItem {

    private String picUrl;
    private String gameName;
    private String gameIcon;
    private String desc;
    private long onlineCount;
    private String gameTag;
    private String subtitle;
    private String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    private int actionType;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    private String actionParam;

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    private String title2;

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setOnlineCount(long onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setGameTag(String gameTag) {
        this.gameTag = gameTag;
    }

    private String extraId;

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    private long pageId;

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    private long cardId;

    public long getCardId() {
        return cardId;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    private String odsId;

    public String getOdsId() {
        return odsId;
    }

    public void setOdsId(String odsId) {
        this.odsId = odsId;
    }

    /**
     * Boxed, so it stays null until setCardCode is called.
     */
    private Integer cardCode;

    public void setCardCode(Integer cardCode) {
        this.cardCode = cardCode;
    }

    /**
     * The index of the enclosing card in its page.
     */
    private int position;

    /**
     * Returns the value stored by setPosition.
     */
    public int getPos() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private String vId;

    public String getVId() {
        return this.vId;
    }

    public void setVId(String vId) {
        this.vId = vId;
    }

    private String appId;

    /**
     * A null or empty appId becomes "0" and is written back. For example, after setAppId(null)
     * both this getter and toString give "0".
     */
    public String getAppId() {
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = "0";
        }
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    private String pkgName;

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    private String srcKey;

    public String getSrcKey() {
        // Same defaulting as getAppId: an empty srcKey reads as "0", and the field keeps that
        // value.
        if (TextUtils.isEmpty(this.srcKey)) {
            this.srcKey = "0";
        }
        return srcKey;
    }

    public void setSrcKey(String srcKey) {
        this.srcKey = srcKey;
    }

    private String deliveryId;

    /**
     * These CardItem overrides read and write deliveryId, not title2. An empty deliveryId reads as
     * "0". title2 has its own accessors.
     */
    @Override
    public String getTitle() {
        if (TextUtils.isEmpty(this.deliveryId)) {
            this.deliveryId = "0";
        }
        return deliveryId;
    }

    @Override
    public void setTitle(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    @Override
    public String toString() {
        // Prints title2 under the label title and prints deliveryId separately. Fields not yet
        // defaulted by their getters print as null. subtitle, extraInfo, extraId, pageId, cardId,
        // odsId, cardCode and position are left out.
        return "BannerDto{" +
                "picUrl = '" + picUrl + '\'' +
                ", actionType ='" + actionType + '\'' +
                ", actionParam ='" + actionParam + '\'' +
                ", title = '" + title2 + '\'' +
                ", gameName = '" + gameName + '\'' +
                ", gameIcon = '" + gameIcon + '\'' +
                ", onLineCount = " + onlineCount + '\'' +
                ", desc = '" + desc + '\'' +
                ", gameTag = '" + gameTag + '\'' +
                ", vId='" + vId + '\'' +
                ", appId='" + appId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", srcKey='" + srcKey + '\'' +
                ", deliveryId='" + deliveryId + '\'' +
                '}';
    }
}
