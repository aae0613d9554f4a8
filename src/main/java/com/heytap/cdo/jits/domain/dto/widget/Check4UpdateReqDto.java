/*
 * Wraps a list of update-check items as a single protostuff-tagged request body.
 */
package com.heytap.cdo.jits.domain.dto.widget;

import io.protostuff.Tag;

import java.util.List;

public class Check4UpdateReqDto {

    /**
     * Tag 11 is this field's wire number, and changing it breaks decoding of existing payloads.
     */
    @Tag(11)
    private List<Check4UpdateReqItem> reqItems;

    public List<Check4UpdateReqItem> getReqItems() {
        return reqItems;
    }

    public void setReqItems(List<Check4UpdateReqItem> reqItems) {
        this.reqItems = reqItems;
    }

    @Override
    public String toString() {
        return "Check4UpdateReqDto{" +
                "reqItems=" + reqItems +
                '}';
    }
}
