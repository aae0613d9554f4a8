/*
 * Holds a snapshot image URL with its md5 and header md5 as a protostuff message under tags 6 to
 * 8, with plain accessors and a toString that quotes all three values. InstantStatusDto has fields
 * with the same names under tags 19 to 21, so the serialized form of one class does not decode
 * into the other's matching fields.
 */
package com.heytap.cdo.jits.domain.dto;

import io.protostuff.Tag;

public class SnapshotInfo {
    @Tag(6)
    private String snapshotUrl;
    @Tag(7)
    private String snapshotMd5;
    @Tag(8)
    private String snapshotHeaderMd5;

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(final String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public String getSnapshotMd5() {
        return snapshotMd5;
    }

    public void setSnapshotMd5(final String snapshotMd5) {
        this.snapshotMd5 = snapshotMd5;
    }

    public String getSnapshotHeaderMd5() {
        return snapshotHeaderMd5;
    }

    public void setSnapshotHeaderMd5(final String snapshotHeaderMd5) {
        this.snapshotHeaderMd5 = snapshotHeaderMd5;
    }

    @Override
    public String toString() {
        return "SnapshotInfo{"
                + "snapshotUrl='" + snapshotUrl + '\''
                + ", snapshotMd5='" + snapshotMd5 + '\''
                + ", snapshotHeaderMd5='" + snapshotHeaderMd5 + '\''
                + '}';
    }
}
