/*
 * Carries one play-time control rule of an anti-addiction configuration as a protostuff message
 * with Swagger docs: the age band it covers, a forbidden time window, and play caps for workdays
 * and holidays. Its configId is annotated the same way as in RealnameRuleRsp, so both rule kinds
 * of one configuration carry the same value. It holds only data and accessors, and toString lists
 * every field.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "TimeRuleRsp", description = "时间管控规则")
public class TimeRuleRsp {
    @Tag(1)
    @ApiModelProperty("id")
    private Integer id;

    @Tag(2)
    @ApiModelProperty("防沉迷配置表id")
    private Integer configId;

    @Tag(3)
    @ApiModelProperty("名称，如0~8岁时间限制规则")
    private String title;

    /**
     * Per the annotations the band is half-open: startAge 0 with endAge 8 covers ages 0 through 7,
     * and an 8-year-old falls to a rule that starts at 8.
     */
    @Tag(4)
    @ApiModelProperty("该条规则适用的年龄下限（包括）")
    private Integer startAge;

    @Tag(5)
    @ApiModelProperty("该条规则适用的年龄上限（不包括）")
    private Integer endAge;

    /**
     * Times are strings in the annotated HH:mm:ss form; the example window 22:00:00 to 08:00:00
     * crosses midnight, so its end sorts before its start and any range test must allow for that.
     */
    @Tag(6)
    @ApiModelProperty("限制时段开始时间,如\"22:00:00\"")
    private String forbidStartTime;

    @Tag(7)
    @ApiModelProperty("限制时段结束时间,如\"08:00:00\"")
    private String forbidEndTime;

    /**
     * Minutes, per the annotation; a value of 90 is an hour and a half, and null means no value
     * was sent.
     */
    @Tag(8)
    @ApiModelProperty("工作日游戏时间限制，单位：min")
    private Integer workdayTime;

    @Tag(9)
    @ApiModelProperty("节假日游戏时间限制，单位：min")
    private Integer holidayTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getConfigId() {
        return configId;
    }

    public void setConfigId(Integer configId) {
        this.configId = configId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getStartAge() {
        return startAge;
    }

    public void setStartAge(Integer startAge) {
        this.startAge = startAge;
    }

    public Integer getEndAge() {
        return endAge;
    }

    public void setEndAge(Integer endAge) {
        this.endAge = endAge;
    }

    public String getForbidStartTime() {
        return forbidStartTime;
    }

    public void setForbidStartTime(String forbidStartTime) {
        this.forbidStartTime = forbidStartTime;
    }

    public String getForbidEndTime() {
        return forbidEndTime;
    }

    public void setForbidEndTime(String forbidEndTime) {
        this.forbidEndTime = forbidEndTime;
    }

    public Integer getWorkdayTime() {
        return workdayTime;
    }

    public void setWorkdayTime(Integer workdayTime) {
        this.workdayTime = workdayTime;
    }

    public Integer getHolidayTime() {
        return holidayTime;
    }

    public void setHolidayTime(Integer holidayTime) {
        this.holidayTime = holidayTime;
    }

    @Override
    public String toString() {
        return "TimeRuleRsp{" +
                "id=" + id +
                ", configId=" + configId +
                ", title='" + title + '\'' +
                ", startAge=" + startAge +
                ", endAge=" + endAge +
                ", forbidStartTime='" + forbidStartTime + '\'' +
                ", forbidEndTime='" + forbidEndTime + '\'' +
                ", workdayTime=" + workdayTime +
                ", holidayTime=" + holidayTime +
                '}';
    }
}
