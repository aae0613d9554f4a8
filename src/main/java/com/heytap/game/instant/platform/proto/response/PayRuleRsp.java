/*
 * Describes one payment-limit rule, linked to its anti-addiction config by configId, with an age
 * range, a cap per payment and a cumulative cap over a period; each field has a protostuff tag and
 * a Swagger description.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "PayRuleRsp", description = "支付管控规则")
public class PayRuleRsp  {

    @Tag(1)
    @ApiModelProperty(value = "id")
    private Integer id;

    @Tag(2)
    @ApiModelProperty(value = "防沉迷配置表id")
    private Integer configId;

    @Tag(3)
    @ApiModelProperty(value = "名称，如0~8岁支付限制规则")
    private String title;

    /**
     * The age range is half-open: startAge 8 with endAge 16 covers ages 8 through 15, so one rule
     * can end at 16 and the next start at 16 without overlapping.
     */
    @Tag(4)
    @ApiModelProperty(value = "该条规则适用的年龄下限（包括）")
    private Integer startAge;

    @Tag(5)
    @ApiModelProperty(value = "该条规则适用的年龄上限（不包括）")
    private Integer endAge;

    /**
     * Both caps are in fen, so singleCap 5000 allows at most 50.00 yuan per payment; addupCap
     * applies over the period set by addupUnit, 0 for a month and 1 for a week.
     */
    @Tag(6)
    @ApiModelProperty(value = "单笔消费上限，单位：分")
    private Integer singleCap;

    @Tag(7)
    @ApiModelProperty(value = "累计消费上限，单位：分")
    private Integer addupCap;

    @Tag(8)
    @ApiModelProperty(value = "累计单位：0-月；1-周；")
    private Integer addupUnit;

    /**
     * All fields are boxed Integers, so an unset value reads as null rather than 0, and unboxing
     * it throws a NullPointerException.
     */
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

    public Integer getSingleCap() {
        return singleCap;
    }

    public void setSingleCap(Integer singleCap) {
        this.singleCap = singleCap;
    }

    public Integer getAddupCap() {
        return addupCap;
    }

    public void setAddupCap(Integer addupCap) {
        this.addupCap = addupCap;
    }

    public Integer getAddupUnit() {
        return addupUnit;
    }

    public void setAddupUnit(Integer addupUnit) {
        this.addupUnit = addupUnit;
    }

    @Override
    public String toString() {
        return "PayRuleRsp{" +
                "id=" + id +
                ", configId=" + configId +
                ", title='" + title + '\'' +
                ", startAge=" + startAge +
                ", endAge=" + endAge +
                ", singleCap=" + singleCap +
                ", addupCap=" + addupCap +
                ", addupUnit=" + addupUnit +
                '}';
    }
}
