/*
 * A response with one boolean under tag 1. A message that lacks the field leaves the Java default,
 * false.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class HolidayInfoRsp {
    /**
     * 今天是否节假日
     */
    @Tag(1)
    private boolean holiday;

    public boolean getHoliday() {
        return holiday;
    }

    @Override
    public String toString() {
        return "HolidayInfoRsp{" +
                "holiday=" + holiday +
                '}';
    }
}
