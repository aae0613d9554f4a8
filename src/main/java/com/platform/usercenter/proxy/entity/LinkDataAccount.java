package com.platform.usercenter.proxy.entity;

import com.platform.usercenter.basic.annotation.Keep;

import java.util.List;

/**
 * A link the server hands to the account and VIP pages: the ways to open it, in the order they
 * are tried.
 */
@Keep
public class LinkDataAccount {

    public List<LinkDetail> linkDetail;

    /**
     * One way to open the link: its type ("NATIVE" for an app page, "WEB" for a web page,
     * "LOCAL_WEB" for a web page shown inside this app), its url (the deep link or web address),
     * and for an app page the package that opens it.
     */
    @Keep
    public static class LinkDetail {
        public String linkType;
        public String linkUrl;
        public String packageName;
    }
}
