/*
 * Carries one anti-addiction tip: an id, a title, a primary and a secondary type code, its text, a
 * status code, and create and update timestamps. The fields map to protostuff tags 1 to 8 in
 * declaration order, and none is primitive, so each one reads as null when unset.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.util.Date;

/**
 * 防沉迷提示类
 */
public class PreventAddictionTipsRsp {

    @Tag(1)
    private Integer id;

    @Tag(2)
    private String title;

    /**
     * The two type codes are stored independently; nothing in this class checks one against the
     * other.
     */
    @Tag(3)
    private Integer tipsType;

    @Tag(4)
    private Integer tipsSecondType;

    @Tag(5)
    private String tipsContent;

    @Tag(6)
    private Integer tipsStatus;

    /**
     * java.util.Date is mutable and the accessors pass the same instance in and out, so changing a
     * returned Date changes this object.
     */
    @Tag(7)
    private Date createTime;

    @Tag(8)
    private Date updateTime;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getTipsType() {
        return tipsType;
    }

    public void setTipsType(Integer tipsType) {
        this.tipsType = tipsType;
    }

    public Integer getTipsSecondType() {
        return tipsSecondType;
    }

    public void setTipsSecondType(Integer tipsSecondType) {
        this.tipsSecondType = tipsSecondType;
    }

    public String getTipsContent() {
        return tipsContent;
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }


    public Integer getTipsStatus() {
        return tipsStatus;
    }

    public void setTipsStatus(Integer tipsStatus) {
        this.tipsStatus = tipsStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Dates print in Date.toString form, which uses the default time zone of the JVM.
        return "PreventAddictionTipsEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", tipsType=" + tipsType +
                ", tipsSecondType=" + tipsSecondType +
                ", tipsContent='" + tipsContent + '\'' +
                ", tipsStatus=" + tipsStatus +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
