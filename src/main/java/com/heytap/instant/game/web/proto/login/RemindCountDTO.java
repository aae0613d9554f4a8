/*
 * Protostuff pair of a calculation type and a count, built either empty or with both values at
 * once.
 */
package com.heytap.instant.game.web.proto.login;

import io.protostuff.Tag;

public class RemindCountDTO {

    @Tag(1)
    private int calculateType;

    @Tag(2)
    private int count;

    /**
     * Leaves both fields at 0, so a bare instance can be filled in later through the setters.
     */
    public RemindCountDTO() {
    }

    /**
     * Arguments go in field order: the calculation type first, then the count.
     */
    public RemindCountDTO(int calculateType, int count) {
        this.calculateType = calculateType;
        this.count = count;
    }

    @Override
    public String toString() {
        return "RemindCountDTO{" +
                "calculateType=" + calculateType +
                ", count=" + count +
                '}';
    }

    public int getCalculateType() {
        return calculateType;
    }

    public void setCalculateType(int calculateType) {
        this.calculateType = calculateType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
