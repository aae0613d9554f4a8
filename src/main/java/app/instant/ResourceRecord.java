/*
 * Describes one downloadable resource by URL, MD5, size, state and app type. isValid requires all
 * of them to be set, and toString joins them with the priority using '#'.
 */
package app.instant;

import android.text.TextUtils;

public class ResourceRecord {

    private int appType;

    private String url;

    private String md5;

    private long size;

    private int state;

    private long updateTime;

    private int priority;


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * All five conditions must hold: a non-empty url and md5, and a positive appType, size and
     * state.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getUrl()) && !TextUtils.isEmpty(getMd5())
                && getAppType() > 0
                && getSize() > 0
                && getState() > 0;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // updateTime is not included. For example, type 1, url u, md5 m, size 10, state 2 and
        // priority 0 print as 1#u#m#10#2#0.
        return appType + "#" + url + "#" + md5 + "#" + size + "#" + state + "#" + priority;
    }

    public boolean canLoad() {
        if (isValid()) {
            getAppType();
        }
        return false;
    }

}
