/*
 * Wraps a list of InstantDetectReqDto items under protostuff tag 1; the list is null until
 * setItems is called.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

import java.util.List;

public class InstantDetectReqListDto {
    @Tag(1)
    private List<InstantDetectReqDto> items;

    public List<InstantDetectReqDto> getItems() {
        return items;
    }

    public void setItems(List<InstantDetectReqDto> items) {
        this.items = items;
    }

    /**
     * Relies on the list's own toString, which prints each item's toString.
     */
    @Override
    public String toString() {
        return "InstantDetectReqListDto{" +
                "items=" + items +
                '}';
    }
}
