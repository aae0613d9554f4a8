/*
 * Holds a single string key/value pair. UserInRankInfo keeps a list of these per user, so one user
 * can carry several stored values on a leaderboard entry.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

public class StorageInfo {
    /**
     * storageKey
     */
    @Tag(1)
    private String storageKey;

    /**
     * storageValue
     */
    @Tag(2)
    private String storageValue;

    public String getStorageKey() {
        return storageKey;
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public String getStorageValue() {
        return storageValue;
    }

    public void setStorageValue(String storageValue) {
        this.storageValue = storageValue;
    }

    @Override
    public String toString() {
        return "StorageInfo{" +
                "storageKey='" + storageKey + '\'' +
                ", storageValue='" + storageValue + '\'' +
                '}';
    }
}
