/*
 * Carries one trigger record for a widget version. It holds ids, a name and description, a type
 * and event name, and begin and end settings that are each split into a type, an amount and a
 * unit. It also holds a day count, two fixed Date bounds, and create and update timestamps. Every
 * field is a boxed or reference type, so any of them can be null. Accessors read and write the
 * fields directly, and toString prints them all.
 */
package com.heytap.cdo.jits.domain.dto.widget;

import io.protostuff.Tag;

import java.util.Date;

/**
 * Protostuff tags start at 6 and run through 23 in field order. These numbers, not the field
 * names, identify each value on the wire, so renumbering breaks decoding of earlier data.
 */
public class WidgetTriggerDto {

    /** 触发器id */
    @Tag(6)
    private Long id;

    /** 微件id */
    @Tag(7)
    private Long widgetId;

    /** 微件版本id */
    @Tag(8)
    private Long widgetVersionId;

    /** 触发器名称 */
    @Tag(9)
    private String name;

    /** 触发器描述 */
    @Tag(10)
    private String desc;

    /** 触发器类型 */
    @Tag(11)
    private Integer type;

    /** 事件名 */
    @Tag(12)
    private String eventName;

    /** 开始时间类型 */
    @Tag(13)
    private Integer beginTimeType;

    /** 开始时间 */
    @Tag(14)
    private Integer beginTime;

    /** 开始时间单位 */
    @Tag(15)
    private String beginTimeUnit;

    /** 结束时间类型 */
    @Tag(16)
    private Integer endTimeType;

    /** 结束时间 */
    @Tag(17)
    private Integer endTime;

    /** 结束时间单位 */
    @Tag(18)
    private String endTimeUnit;

    /**
     * triggerDays sits apart from the begin and end settings and is not checked against them
     * anywhere in this class.
     */
    @Tag(19)
    private Integer triggerDays;

    /**
     * The Date fields are stored and returned as the same mutable instances. A caller that changes
     * a Date it passed in or read out therefore changes this object too.
     */
    @Tag(20)
    private Date fixedBeginTime;

    @Tag(21)
    private Date fixedEndTime;

    /**
     * createTime and updateTime are plain settable fields, and nothing here fills them
     * automatically.
     */
    @Tag(22)
    private Date createTime;

    @Tag(23)
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(Long widgetId) {
        this.widgetId = widgetId;
    }

    public Long getWidgetVersionId() {
        return widgetVersionId;
    }

    public void setWidgetVersionId(Long widgetVersionId) {
        this.widgetVersionId = widgetVersionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * type is a nullable Integer with no range check here.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Integer getBeginTimeType() {
        return beginTimeType;
    }

    public void setBeginTimeType(Integer beginTimeType) {
        this.beginTimeType = beginTimeType;
    }

    /**
     * beginTime is meant to be read with beginTimeType and beginTimeUnit, but this class keeps the
     * three independent and does not validate their combination.
     */
    public Integer getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Integer beginTime) {
        this.beginTime = beginTime;
    }

    public String getBeginTimeUnit() {
        return beginTimeUnit;
    }

    public void setBeginTimeUnit(String beginTimeUnit) {
        this.beginTimeUnit = beginTimeUnit;
    }

    public Integer getEndTimeType() {
        return endTimeType;
    }

    public void setEndTimeType(Integer endTimeType) {
        this.endTimeType = endTimeType;
    }

    public Integer getEndTime() {
        return endTime;
    }

    public void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeUnit() {
        return endTimeUnit;
    }

    public void setEndTimeUnit(String endTimeUnit) {
        this.endTimeUnit = endTimeUnit;
    }

    public Integer getTriggerDays() {
        return triggerDays;
    }

    public void setTriggerDays(Integer triggerDays) {
        this.triggerDays = triggerDays;
    }

    public Date getFixedBeginTime() {
        return fixedBeginTime;
    }

    public void setFixedBeginTime(Date fixedBeginTime) {
        this.fixedBeginTime = fixedBeginTime;
    }

    public Date getFixedEndTime() {
        return fixedEndTime;
    }

    public void setFixedEndTime(Date fixedEndTime) {
        this.fixedEndTime = fixedEndTime;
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

    /**
     * Dates print through Date.toString, which renders them in the JVM's default time zone. String
     * fields are wrapped in single quotes, and numbers are not.
     */
    @Override
    public String toString() {
        return "WidgetTriggerDto{" +
                "id=" + id +
                ", widgetId=" + widgetId +
                ", widgetVersionId=" + widgetVersionId +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", type=" + type +
                ", eventName='" + eventName + '\'' +
                ", beginTimeType=" + beginTimeType +
                ", beginTime=" + beginTime +
                ", beginTimeUnit='" + beginTimeUnit + '\'' +
                ", endTimeType=" + endTimeType +
                ", endTime=" + endTime +
                ", endTimeUnit='" + endTimeUnit + '\'' +
                ", triggerDays=" + triggerDays +
                ", fixedBeginTime=" + fixedBeginTime +
                ", fixedEndTime=" + fixedEndTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
