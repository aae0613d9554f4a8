/*
 * Protostuff message that pairs a list of Long values at tag 1 with a list of results of type T at
 * tag 2. Both lists stay null until set, and the one-argument constructor fills only the Long
 * list.
 */
package com.heytap.game.instant.platform.proto.util;

import io.protostuff.Tag;

import java.util.List;

public class ProtoUnderlyingList<T> {
    @Tag(1)
    private List<Long> underlyLong;
    @Tag(2)
    private List<T> commonResults;

    public ProtoUnderlyingList() {
    }

    public ProtoUnderlyingList(List<Long> underlyLong) {
        this.underlyLong = underlyLong;
    }

    public List<T> getCommonResults() {
        return commonResults;
    }

    public void setCommonResults(List<T> commonResults) {
        this.commonResults = commonResults;
    }

    public List<Long> getUnderlyLong() {
        return underlyLong;
    }

    public void setUnderlyLong(List<Long> underlyLong) {
        this.underlyLong = underlyLong;
    }

    /**
     * Prints both lists through their own toString, showing null for any list that was never set.
     */
    @Override
    public String toString() {
        return "ProtoUnderlyingList{" +
                "underlyLong=" + underlyLong +
                ", commonResults=" + commonResults +
                '}';
    }
}
