/*
 * Protostuff data holder of fourteen boxed fields tagged 1 to 14, with only accessors and a
 * toString. Callers fill it field by field and read back exactly what was set, with no checks or
 * derived values.
 */
package com.heytap.game.instant.platform.proto.activity.welfare;

import io.protostuff.Tag;

public class KebiVoucherConfigSummaryDTO {
    /**
     * Every field is a wrapper type, so a value that was never set stays null rather than zero.
     * Unboxing a getter result into int, long or float then throws NullPointerException.
     */
    @Tag(1)
    private Long id;
    @Tag(2)
    private String vouName;
    @Tag(3)
    private Integer vouType;
    @Tag(4)
    private Integer effectType;
    @Tag(5)
    private Integer effectDays;
    /**
     * effectiveTime and expireTime are stored as given, and the class never checks that one comes
     * before the other.
     */
    @Tag(6)
    private Long effectiveTime;
    @Tag(7)
    private Long expireTime;
    @Tag(8)
    private Integer amountFixed;
    @Tag(9)
    private Integer maxAmount;
    @Tag(10)
    private Integer minConsume;
    /**
     * Float keeps a binary approximation, so in Java 0.85f == 0.85 is false. Comparing this value
     * against a double literal for equality can fail.
     */
    @Tag(11)
    private Float vouDiscount;
    @Tag(12)
    private Integer scopeType;
    @Tag(13)
    private String scope;

    /**
     * Tag 14 is the last number used, so a new field must take 15 or higher. Reusing a number
     * would make old and new messages read a value into the wrong field.
     */
    @Tag(14)
    private Long remainingExpireTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVouName() {
        return vouName;
    }

    public void setVouName(String vouName) {
        this.vouName = vouName;
    }

    public Integer getVouType() {
        return vouType;
    }

    public void setVouType(Integer vouType) {
        this.vouType = vouType;
    }

    public Integer getEffectType() {
        return effectType;
    }

    public void setEffectType(Integer effectType) {
        this.effectType = effectType;
    }

    public Integer getEffectDays() {
        return effectDays;
    }

    public void setEffectDays(Integer effectDays) {
        this.effectDays = effectDays;
    }

    public Long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Integer getAmountFixed() {
        return amountFixed;
    }

    public void setAmountFixed(Integer amountFixed) {
        this.amountFixed = amountFixed;
    }

    public Integer getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(Integer maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Integer getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(Integer minConsume) {
        this.minConsume = minConsume;
    }

    public Float getVouDiscount() {
        return vouDiscount;
    }

    public void setVouDiscount(Float vouDiscount) {
        this.vouDiscount = vouDiscount;
    }

    public Integer getScopeType() {
        return scopeType;
    }

    public void setScopeType(Integer scopeType) {
        this.scopeType = scopeType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Long getRemainingExpireTime() {
        return remainingExpireTime;
    }

    public void setRemainingExpireTime(Long remainingExpireTime) {
        this.remainingExpireTime = remainingExpireTime;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not, so a null vouName prints as 'null'
     * while a null id prints as null.
     */
    @Override
    public String toString() {
        return "KebiVoucherConfigSummaryDTO{" +
                "id=" + id +
                ", vouName='" + vouName + '\'' +
                ", vouType=" + vouType +
                ", effectType=" + effectType +
                ", effectDays=" + effectDays +
                ", effectiveTime=" + effectiveTime +
                ", expireTime=" + expireTime +
                ", amountFixed=" + amountFixed +
                ", maxAmount=" + maxAmount +
                ", minConsume=" + minConsume +
                ", vouDiscount=" + vouDiscount +
                ", scopeType=" + scopeType +
                ", scope='" + scope + '\'' +
                ", remainingExpireTime=" + remainingExpireTime +
                '}';
    }
}
