/*
 * Describes one anti-addiction configuration: its scope, on/off switches for payment and time
 * limits, lifecycle status, reset and reminder timing, and nested real-name, time, payment and tip
 * rules. Each field has a protostuff tag from 1 to 17, and 15 of them carry a Swagger description.
 * Codes are boxed Integers, so any of them is null when the sender left it out.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel(value = "PreventAddictionRsp", description = "防沉迷配置类")
public class PreventAddictionRsp {

    @Tag(1)
    @ApiModelProperty(value = "id")
    private Integer id;

    @Tag(2)
    @ApiModelProperty(value = "名称")
    private String configName;

    /**
     * For example, takeEffectType 2 limits the config to particular games, but which games they
     * are is not carried in this class.
     */
    @Tag(3)
    @ApiModelProperty(value = "生效范围：1-全部游戏；2-特定游戏")
    // 1-全部游戏；2-特定游戏
    private Integer takeEffectType;

    /**
     * Because 0 means off, a null payRuleStatus is not the same as off: a test like
     * Integer.valueOf(1).equals(payRuleStatus) treats null and 0 alike, while unboxing null
     * throws.
     */
    @Tag(4)
    @ApiModelProperty(value = "付费限制：0-关；1-开；")
    // 0-关；1-开；
    private Integer payRuleStatus;

    @Tag(5)
    @ApiModelProperty(value = "时长限制：0-关；1-开；")
    // 0-关；1-开；
    private Integer timeRuleStatus;

    /**
     * These cumulative-mode flags are fields apart from timeRuleStatus and payRuleStatus, so a
     * limit can be switched on while its accumulation is off, or the reverse.
     */
    @Tag(6)
    @ApiModelProperty(value = "时长累计模式：0-关；1-开；")
    // 0-关；1-开；
    private Integer timeControlType;



    @Tag(7)
    @ApiModelProperty(value = "支付累计模式：0-关；1-开；")
    // 0-关；1-开；
    private Integer payControlType;

    /**
     * Only the listed codes 1 to 5 have a meaning; nothing in this class rejects any other value.
     */
    @Tag(8)
    @ApiModelProperty(value = "当前状态：1-编辑中；2-审核中；3-审核不通过；4-上线；5-下线")
    // 1-编辑中；2-审核中；3-审核不通过；4-上线；5-下线
    private Integer configStatus;

    /**
     * Stored as a String, so its format is whatever the sender uses; nothing here parses or
     * validates it.
     */
    @Tag(9)
    @ApiModelProperty(value = "累计时长清空时间")
    private String cleanTime;

    /**
     * Counts minutes, so a value of 90 stands for an hour and a half.
     */
    @Tag(10)
    @ApiModelProperty(value = "提醒时间,单位分钟")
    private Integer remindTime;

    @Tag(11)
    @ApiModelProperty(value = "实名认证规则")
    private RealnameRuleRsp realnameRuleRsp;

    /**
     * Nothing ties a rule list to its switch, so timeRuleStatus 0 can arrive alongside a non-empty
     * timeRuleRsps.
     */
    @Tag(12)
    @ApiModelProperty(value = "时长规则")
    private List<TimeRuleRsp> timeRuleRsps;

    @Tag(13)
    @ApiModelProperty(value = "支付规则")
    private List<PayRuleRsp> payRuleRsps;

    @Tag(14)
    @ApiModelProperty(value = "是否节假日")
    private HolidayInfoRsp holidayInfoRsp;


    @Tag(15)
    @ApiModelProperty(value = "隐私声明链接地址")
    private String privacyStatementAddr;

    /**
     * A boxed Long, so a missing value reads as null.
     */
    @Tag(16)
    private Long serverTime;

    /**
     * Holds tip entries in PreventAddictionTipsRsp form, written as nested messages.
     */
    @Tag(17)
    private List<PreventAddictionTipsRsp> preventAddictionTipsRsps;




    /**
     * Accessors store and return references as given, so a list passed to a setter stays shared
     * with the caller.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public Integer getTakeEffectType() {
        return takeEffectType;
    }

    public void setTakeEffectType(Integer takeEffectType) {
        this.takeEffectType = takeEffectType;
    }

    public Integer getPayRuleStatus() {
        return payRuleStatus;
    }

    public void setPayRuleStatus(Integer payRuleStatus) {
        this.payRuleStatus = payRuleStatus;
    }

    public Integer getTimeRuleStatus() {
        return timeRuleStatus;
    }

    public void setTimeRuleStatus(Integer timeRuleStatus) {
        this.timeRuleStatus = timeRuleStatus;
    }

    public Integer getTimeControlType() {
        return timeControlType;
    }

    public void setTimeControlType(Integer timeControlType) {
        this.timeControlType = timeControlType;
    }

    public Integer getPayControlType() {
        return payControlType;
    }

    public void setPayControlType(Integer payControlType) {
        this.payControlType = payControlType;
    }

    public Integer getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(Integer configStatus) {
        this.configStatus = configStatus;
    }

    public String getCleanTime() {
        return cleanTime;
    }

    public void setCleanTime(String cleanTime) {
        this.cleanTime = cleanTime;
    }

    public Integer getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Integer remindTime) {
        this.remindTime = remindTime;
    }

    public RealnameRuleRsp getRealnameRuleRsp() {
        return realnameRuleRsp;
    }

    public void setRealnameRuleRsp(RealnameRuleRsp realnameRuleRsp) {
        this.realnameRuleRsp = realnameRuleRsp;
    }

    public List<TimeRuleRsp> getTimeRuleRsps() {
        return timeRuleRsps;
    }

    public void setTimeRuleRsps(List<TimeRuleRsp> timeRuleRsps) {
        this.timeRuleRsps = timeRuleRsps;
    }

    public List<PayRuleRsp> getPayRuleRsps() {
        return payRuleRsps;
    }

    public void setPayRuleRsps(List<PayRuleRsp> payRuleRsps) {
        this.payRuleRsps = payRuleRsps;
    }


    public HolidayInfoRsp getHolidayInfoRsp() {
        return holidayInfoRsp;
    }

    public void setHolidayInfoRsp(HolidayInfoRsp holidayInfoRsp) {
        this.holidayInfoRsp = holidayInfoRsp;
    }

    public String getPrivacyStatementAddr() {
        return privacyStatementAddr;
    }

    public void setPrivacyStatementAddr(String privacyStatementAddr) {
        this.privacyStatementAddr = privacyStatementAddr;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public List<PreventAddictionTipsRsp> getPreventAddictionTipsRsps() {
        return preventAddictionTipsRsps;
    }

    public void setPreventAddictionTipsRsps(List<PreventAddictionTipsRsp> preventAddictionTipsRsps) {
        this.preventAddictionTipsRsps = preventAddictionTipsRsps;
    }

    @Override
    public String toString() {
        // String fields are quoted, so a null one prints as 'null'; the nested lists print through
        // each element's toString.
        return "PreventAddictionRsp{" +
                "id=" + id +
                ", configName='" + configName + '\'' +
                ", takeEffectType=" + takeEffectType +
                ", payRuleStatus=" + payRuleStatus +
                ", timeRuleStatus=" + timeRuleStatus +
                ", timeControlType=" + timeControlType +
                ", payControlType=" + payControlType +
                ", configStatus=" + configStatus +
                ", cleanTime='" + cleanTime + '\'' +
                ", remindTime=" + remindTime +
                ", realnameRuleRsp=" + realnameRuleRsp +
                ", timeRuleRsps=" + timeRuleRsps +
                ", payRuleRsps=" + payRuleRsps +
                ", holidayInfoRsp=" + holidayInfoRsp +
                ", privacyStatementAddr='" + privacyStatementAddr + '\'' +
                ", serverTime=" + serverTime +
                ", preventAddictionTipsRsps=" + preventAddictionTipsRsps +
                '}';
    }
}
