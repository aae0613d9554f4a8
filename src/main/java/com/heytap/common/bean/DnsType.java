package com.heytap.common.bean;

/**
 * How an address was resolved: by the system resolver or by HTTP DNS.
 */
public enum DnsType {
    TYPE_LOCAL(0),
    TYPE_HTTP(1);

    public final int value;

    DnsType(int value) {
        this.value = value;
    }

    /**
     * The type of the value; an unknown value counts as local.
     */
    public static DnsType fromValue(int value) {
        for (DnsType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_LOCAL;
    }
}
