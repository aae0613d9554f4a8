/*
 * A voucher record read from a response, with eight fields under tags 1 to 8: an int type, a name
 * and a description, a cycle type, start and expiry times, and total and remaining counts. It has
 * only getters, and toString prints every field.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class AdvertisingVoucherInfo {
    @Tag(1)
    private int type;

    @Tag(2)
    private String name;

    @Tag(3)
    private String description;

    @Tag(4)
    private String cycleType;

    /**
     * Start and expiry times stay strings, and nothing here parses or checks their format, so
     * callers that compare times must parse them first.
     */
    @Tag(5)
    private String startTime;

    @Tag(6)
    private String expireTime;

    @Tag(7)
    private int totalCount;

    /**
     * remainCount is independent of totalCount; nothing here keeps it at or below the total.
     */
    @Tag(8)
    private int remainCount;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCycleType() {
        return cycleType;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getRemainCount() {
        return remainCount;
    }

    @Override
    public String toString() {
        return "AdvertisingVoucherInfo{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", cycleType='" + cycleType + '\'' +
                ", startTime='" + startTime + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", totalCount=" + totalCount +
                ", remainCount=" + remainCount +
                '}';
    }
}
