/*
 * Protostuff message holding only an id; toString prints it as InstantDto{id=7}.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

public class InstantDto {
    @Tag(1)
    private long id;

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "InstantDto{" +
                "id=" + id +
                '}';
    }
}
