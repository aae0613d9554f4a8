/*
 * Describes the latest version of an engine package as protostuff tags 1 to 5: a version string, a
 * size, a download link, an encryption method name and an update flag. Size is held as a String,
 * so its unit and format are up to whoever fills it.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class EnginerVersionInfo {

    @Tag(1)
    private String latestVerson;

    @Tag(2)
    private String size;

    @Tag(3)
    private String downLoadLink;

    @Tag(4)
    private String enceryMethod;

    /**
     * Primitive boolean, so a flag that was never set reads false.
     */
    @Tag(5)
    private boolean isNeedUpdate;

    public String getLatestVerson() {
        return latestVerson;
    }

    public void setLatestVerson(String latestVerson) {
        this.latestVerson = latestVerson;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownLoadLink() {
        return downLoadLink;
    }

    public void setDownLoadLink(String downLoadLink) {
        this.downLoadLink = downLoadLink;
    }

    public String getEnceryMethod() {
        return enceryMethod;
    }

    public void setEnceryMethod(String enceryMethod) {
        this.enceryMethod = enceryMethod;
    }

    /**
     * The accessors are isNeedUpdate and setNeedUpdate, so bean tools see a property named
     * needUpdate. The field name and toString use isNeedUpdate.
     */
    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    @Override
    public String toString() {
        return "EnginerVersionInfo{" +
                "latestVerson='" + latestVerson + '\'' +
                ", size='" + size + '\'' +
                ", downLoadLink='" + downLoadLink + '\'' +
                ", enceryMethod='" + enceryMethod + '\'' +
                ", isNeedUpdate=" + isNeedUpdate +
                '}';
    }
}
