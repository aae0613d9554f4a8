package com.platform.usercenter.tech_support.visit.entity;

import android.text.TextUtils;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * What a page says about itself for the visit chain: its id, its type, its class and whether it
 * is left out.
 */
@Keep
public class UcVisitPageInfo {

    /** Page type of a native page that hosts web pages. */
    private static final String PAGE_TYPE_H5_CONTAINER = "h5_container";

    public String pid;
    public String pageType;
    public transient String fullPath;
    public transient boolean ignore;

    /**
     * Whether the page is a native container of web pages, whose node the web pages fill in.
     */
    public boolean isH5Container() {
        return PAGE_TYPE_H5_CONTAINER.equals(pageType);
    }

    /**
     * Whether the page id is a web address rather than a name.
     */
    public boolean isPidUrl() {
        return !TextUtils.isEmpty(pid) && (pid.startsWith("http://") || pid.startsWith("https://"));
    }
}
