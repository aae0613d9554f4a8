/*
 * Same shape as EnginerVersionInfo, except the version is split into a code and a name as tags 1
 * and 2, which moves every later field up one tag. For example, size is tag 2 there but tag 3
 * here, so bytes written as one type would land in the wrong fields if read as the other.
 */
package com.heytap.game.instant.platform.proto.common;

import io.protostuff.Tag;

public class GameEnginerVersionInfo {

    /**
     * The version code is a String, so any numeric comparison needs parsing by the caller. As
     * plain strings, "10" sorts before "9".
     */
    @Tag(1)
    private String latestVersonCode;

    @Tag(2)
    private String latestVersonName;

    @Tag(3)
    private String size;

    @Tag(4)
    private String downLoadLink;

    @Tag(5)
    private String enceryMethod;

    /**
     * Primitive boolean, so it defaults to false when never set.
     */
    @Tag(6)
    private boolean isNeedUpdate;

    public String getLatestVersonCode() {
        return latestVersonCode;
    }

    public void setLatestVersonCode(String latestVersonCode) {
        this.latestVersonCode = latestVersonCode;
    }

    public String getLatestVersonName() {
        return latestVersonName;
    }

    public void setLatestVersonName(String latestVersonName) {
        this.latestVersonName = latestVersonName;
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

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    /**
     * With the isNeedUpdate and setNeedUpdate pair, bean tools name the property needUpdate, not
     * isNeedUpdate.
     */
    public void setNeedUpdate(boolean needUpdate) {
        isNeedUpdate = needUpdate;
    }

    @Override
    public String toString() {
        return "GameEnginerVersionInfo{" +
                "latestVersonCode='" + latestVersonCode + '\'' +
                ", latestVersonName='" + latestVersonName + '\'' +
                ", size='" + size + '\'' +
                ", downLoadLink='" + downLoadLink + '\'' +
                ", enceryMethod='" + enceryMethod + '\'' +
                ", isNeedUpdate=" + isNeedUpdate +
                '}';
    }
}
