/*
 * Carries one real-name verification rule of an anti-addiction configuration as a protostuff
 * message, also described for Swagger API docs. It holds only data: fields are set and read
 * through plain accessors, and toString joins every field for logging. Each @Tag number, not
 * declaration order, names the field on the wire, so renumbering one breaks decoding against peers
 * built with the old numbers.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "RealnameRuleRsp", description = "实名认证规则")
public class RealnameRuleRsp {
    @Tag(1)
    @ApiModelProperty("id")
    private Integer id;

    @Tag(2)
    @ApiModelProperty("防沉迷配置表id")
    private Integer configId;

    /**
     * Boxed Integer, so null means the value was not sent; per the annotation, 0 shows no prompt,
     * 1 forces verification and 2 shows a skippable prompt at payment, and gameType uses the same
     * codes on game entry.
     */
    @Tag(3)
    @ApiModelProperty("付费时：0-不弹出认证；1-强制认证（不可跳过）；2-弹出认证（可跳过）")
    private Integer payType;

    @Tag(4)
    @ApiModelProperty("进入游戏时：0-不弹出认证；1-强制认证（不可跳过）；2-弹出认证（可跳过）")
    private Integer gameType;

    @Tag(5)
    @ApiModelProperty("体验时长，单位：min")
    private Integer experienceTime;

    @Tag(6)
    @ApiModelProperty("体验周期，单位：天")
    private Integer experiencePeriod;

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

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Integer getGameType() {
        return gameType;
    }

    public void setGameType(Integer gameType) {
        this.gameType = gameType;
    }

    public Integer getExperienceTime() {
        return experienceTime;
    }

    public void setExperienceTime(Integer experienceTime) {
        this.experienceTime = experienceTime;
    }

    public Integer getExperiencePeriod() {
        return experiencePeriod;
    }

    public void setExperiencePeriod(Integer experiencePeriod) {
        this.experiencePeriod = experiencePeriod;
    }

    @Override
    public String toString() {
        return "RealnameRuleRsp{" +
                "id=" + id +
                ", configId=" + configId +
                ", payType=" + payType +
                ", gameType=" + gameType +
                ", experienceTime=" + experienceTime +
                ", experiencePeriod=" + experiencePeriod +
                '}';
    }
}
