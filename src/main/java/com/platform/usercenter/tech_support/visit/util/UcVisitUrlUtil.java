/*
 * Extracts the query string or the host from a URL string, logging parse failures and returning an
 * empty string instead of throwing.
 */
package com.platform.usercenter.tech_support.visit.util;

import com.platform.usercenter.tools.log.UCLogUtil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public class UcVisitUrlUtil {

    private static final String TAG = "UcVisitPkgUtil";

    /**
     * 根据请求的url解析后面的？参数
     */
    public static String getQueryByUrl(String urlStr) {
        URL urlObj = null;
        try {
            urlObj = new URL(urlStr);
            return urlObj.getQuery();
        } catch (MalformedURLException e) {
            UCLogUtil.e(TAG, e);
        }
        return "";
    }

    public static String getHostByUrl(String str) {
        URI uri = null;
        try {
            uri = URI.create(str);
        } catch (IllegalArgumentException e) {
            UCLogUtil.e(TAG, e);
        }
        if (uri == null) {
            return "";
        }
        if (!(uri.getUserInfo() == null)) {
            return "";
        }
        return uri.getHost();
    }

}
