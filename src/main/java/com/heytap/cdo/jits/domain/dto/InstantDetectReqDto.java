/*
 * Pairs an id with an MD5 sum, sumMd5, as one item of a detect request; the id is a primitive
 * long, so it reads 0 until set.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

public class InstantDetectReqDto {
    @Tag(1)
    private long id;

    @Tag(2)
    private String sumMd5;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSumMd5() {
        return sumMd5;
    }

    public void setSumMd5(String sumMd5) {
        this.sumMd5 = sumMd5;
    }

    @Override
    public String toString() {
        return "InstantUpdDto{" +
                "id=" + id +
                ", sumMd5='" + sumMd5 + '\'' +
                '}';
    }
}
