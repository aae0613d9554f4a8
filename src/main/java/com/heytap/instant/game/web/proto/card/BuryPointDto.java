/*
 * Protostuff message of reporting fields for a card at tags 100 to 105: vId, package name, content
 * report id, data source name, app id and experiment item id.
 */
package com.heytap.instant.game.web.proto.card;

import io.protostuff.Tag;

/**
 * 关于楼层卡片埋点的字段
 */
public class BuryPointDto {

    @Tag(100)
    private long vId;
    /**
     * 包名
     */
    @Tag(101)
    private String pkgName;
    /**
     * 内容上报id
     */
    @Tag(102)
    private String contentOdsId;

    /**
     * 数据源名称
     */
    @Tag(103)
    private String srcKey;

    /**
     * 应用id
     */
    @Tag(104)
    private long appId;

    /**
     * 实验item-id
     */
    @Tag(105)
    private String expItemId;

    /**
     * appId and vId are primitive longs, so they read 0 when unset instead of null.
     */
    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getSrcKey() {
        return srcKey;
    }

    public void setSrcKey(String srcKey) {
        this.srcKey = srcKey;
    }

    public long getvId() {
        return vId;
    }

    public void setvId(long vId) {
        this.vId = vId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getContentOdsId() {
        return contentOdsId;
    }

    public void setContentOdsId(String contentOdsId) {
        this.contentOdsId = contentOdsId;
    }


    /**
     * Prints vId through appId with strings quoted, for example BuryPointDto{vId=0,
     * pkgName='null', contentOdsId='null', srcKey='null', appId=0} for a fresh object.
     */
    @Override
    public String toString() {
        return "BuryPointDto{" +
                "vId=" + vId +
                ", pkgName='" + pkgName + '\'' +
                ", contentOdsId='" + contentOdsId + '\'' +
                ", srcKey='" + srcKey + '\'' +
                ", appId=" + appId +
                '}';
    }

    public String getExpItemId() {
        return expItemId;
    }

    public void setExpItemId(String expItemId) {
        this.expItemId = expItemId;
    }
}
