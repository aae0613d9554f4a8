/*
 * Real-name status answer, read through getters after protostuff deserialization.
 */
package com.heytap.instant.game.web.proto.realName;

import io.protostuff.Tag;

public class RealNameDto {
    /**
     * 是否已实名
     */
    @Tag(1)
    private boolean authentication;

    /**
     * Boxed, so null when absent, while the primitive fields read false or 0 instead.
     */
    @Tag(2)
    private Boolean adult;

    @Tag(3)
    private int age;

    @Tag(4)
    private boolean country;

    public boolean isAuthentication() {
        return authentication;
    }

    public Boolean getAdult() {
        return adult;
    }

    public int getAge() {
        return age;
    }

    public boolean isCountry() {
        return country;
    }
}
