/*
 * Records one change to a user's profile as three strings: which field, its new value and its
 * previous value. It is intended to be sent in groups, and keeping the previous value lets a
 * receiver see what changed rather than just the result.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

/**
 * 用户数据更新集合
 **/
public class UpdateUserInfoEntry {

    /**
     * 待更新字段
     */
    @Tag(1)
    private String updateKey;

    /**
     * 更新值
     */
    @Tag(2)
    private String updateValue;

    /**
     * 更新前的值
     */
    @Tag(3)
    private String oldUpdateValue;

    /**
     * Leaves all three strings null.
     */
    public UpdateUserInfoEntry() {
    }

    /**
     * The arguments are all Strings in the order key, new value, old value, so swapping the last
     * two still compiles.
     */
    public UpdateUserInfoEntry(String updateKey, String updateValue, String oldUpdateValue) {
        this.updateKey = updateKey;
        this.updateValue = updateValue;
        this.oldUpdateValue = oldUpdateValue;
    }

    @Override
    public String toString() {
        return "UpdateUserInfoEntry{" +
                "updateKey='" + updateKey + '\'' +
                ", updateValue='" + updateValue + '\'' +
                ", oldUpdateKey='" + oldUpdateValue + '\'' +
                '}';
    }

    public String getUpdateKey() {
        return updateKey;
    }

    public void setUpdateKey(String updateKey) {
        this.updateKey = updateKey;
    }

    public String getUpdateValue() {
        return updateValue;
    }

    public void setUpdateValue(String updateValue) {
        this.updateValue = updateValue;
    }

    public String getOldUpdateValue() {
        return oldUpdateValue;
    }

    public void setOldUpdateValue(String oldUpdateValue) {
        this.oldUpdateValue = oldUpdateValue;
    }
}
