/*
 * One entry of a widget update check: an id, version code and digest under protostuff tags 1 to 3,
 * filled by setters.
 */
package com.heytap.cdo.jits.domain.dto.widget;

import io.protostuff.Tag;

public class Check4UpdateReqItem {
    @Tag(1)
    private Long id;

    /**
     * Boxed like id, so an unset version code stays null instead of 0.
     */
    @Tag(2)
    private Integer versionCode;

    @Tag(3)
    private String digest;

    public void setId(Long id) {
        this.id = id;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    @Override
    public String toString() {
        return "Check4UpdateReqItem{" +
                "id=" + id +
                ", versionCode=" + versionCode +
                ", digest='" + digest + '\'' +
                '}';
    }
}
