/*
 * One voucher record read from a response, with thirteen fields under tags 1 to 13: an id and a
 * type, a name, a face value and a discount, spending limits, a scope type and scope, a balance,
 * an expiry time, the time left and a new flag. It has only getters, and toString prints every
 * field.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class KebiVoucherInfo {
    @Tag(1)
    private int id;

    @Tag(2)
    private int type;

    @Tag(3)
    private String name;

    /**
     * 面额（分）
     */
    @Tag(4)
    private int count;

    /**
     * 折扣
     */
    @Tag(5)
    private float vouDiscount;

    @Tag(6)
    private int minConsumption;

    @Tag(7)
    private int maxCounteract;

    /**
     * scopeType, balance and leftTime are boxed, so when their tags are absent they stay null
     * rather than 0. Callers must check them before unboxing, or an int or long conversion throws
     * NullPointerException.
     */
    @Tag(8)
    private Integer scopeType;

    @Tag(9)
    private String scope;

    @Tag(10)
    private Integer balance;

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    @Tag(11)
    private String expireTime;

    /**
     * 即将过期时才有
     */
    @Tag(12)
    private Long leftTime;

    @Tag(13)
    private boolean newVoucher;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public float getVouDiscount() {
        return vouDiscount;
    }

    public int getMinConsumption() {
        return minConsumption;
    }

    public int getMaxCounteract() {
        return maxCounteract;
    }

    public Integer getScopeType() {
        return scopeType;
    }

    public String getScope() {
        return scope;
    }

    public Integer getBalance() {
        return balance;
    }

    /**
     * Returns the expiry exactly as the string received; it is not parsed into a time here.
     */
    public String getExpireTime() {
        return expireTime;
    }

    /**
     * Null when the message carried no tag 12.
     */
    public Long getLeftTime() {
        return leftTime;
    }

    /**
     * Named getNewVoucher rather than isNewVoucher, so bean tools that look for the is prefix on
     * boolean fields will not pair it with the field.
     */
    public boolean getNewVoucher() {
        return newVoucher;
    }

    @Override
    public String toString() {
        return "KebiVoucherInfo{" +
                "id=" + id +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", count=" + count +
                ", vouDiscount=" + vouDiscount +
                ", minConsumption=" + minConsumption +
                ", maxCounteract=" + maxCounteract +
                ", scopeType=" + scopeType +
                ", scope='" + scope + '\'' +
                ", balance=" + balance +
                ", expireTime='" + expireTime + '\'' +
                ", leftTime=" + leftTime +
                ", newVoucher=" + newVoucher +
                '}';
    }
}
