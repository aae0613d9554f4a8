/*
 * Wraps a list of InstantStatusDto records as one protostuff message under tag 1; the setter keeps
 * the caller's list by reference, and the list stays null until set.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

import java.util.List;

public class InstantStatusListDto {
    @Tag(1)
    private List<InstantStatusDto> items;

    public List<InstantStatusDto> getItems() {
        return items;
    }

    public void setItems(final List<InstantStatusDto> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "InstantStatusListDto{"
                + "items=" + items
                + '}';
    }
}
