/*
 * Decides whether a URL may be loaded by checking its scheme against http and https and its host
 * against a caller-supplied list of domains. checkWebDomain supplies the scheme list and turns any
 * exception into false, while matchesWhitelist runs the actual checks.
 */
package com.nearme.play.sdk.utils;

import app.instant.QGLog;

import android.text.TextUtils;

import com.nearme.play.sdk.webview.H5WebActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UrlWhitelistChecker {
    public static final String TAG = H5WebActivity.logTag;
    /**
     * 检查指定的 URL 是否属于指定的一组域名白名单
     *
     * @param url 待检查的 URL
     * @return 如果 URL 属于白名单，则为 true，否则为 false
     */
    public static boolean checkWebDomain(String url, Collection<String> list) {
        final ArrayList<String> schemes = new ArrayList<>();
        schemes.add("http");
        schemes.add("https");
        try {
            // A URL that fails to parse, or has no host such as "http:foo", throws inside the
            // check and so also ends in false.
            return matchesWhitelist(schemes, url, list);
        }catch (Exception e){
            QGLog.logDebug(TAG, "checkWebDomain: e ="+e.toString());
            return false;
        }
    }


    private static boolean matchesWhitelist(final List<String> schemeWhitelist, String url, Collection<String> list) throws URISyntaxException {
        boolean matchScheme = false;//标识scheme是否匹配白名单
        if (TextUtils.isEmpty(url)) {
            QGLog.logDebug(TAG, "check fail, input uri is null");
            return false;
        }
        //检查scheme列表
        if(schemeWhitelist != null){
            for (String scheme : schemeWhitelist) {
                String lowerCaseUrl = url.toLowerCase();
                if (lowerCaseUrl.startsWith(scheme.toLowerCase())) {
                    matchScheme = true;
                }
            }
        }
        if(!matchScheme) {
            QGLog.logDebug(TAG, "check fail,  input uri scheme no  pass check");
            return false;
        }
        //检查域名是否符合
        URI uri = new URI(url);
        String host = uri.getHost();
        // A host matches an entry when it equals the entry or ends with a dot plus the entry: with
        // entry "x.y", "m.x.y" passes but "ax.y" does not. The comparison is case-sensitive, and
        // an empty list rejects every URL.
        for (String item : list) {
            if (host.endsWith("." + item) || host.equals(item)) {
                QGLog.logDebug(TAG, "check success:" + host + " in whitelist");
                return true;
            }
            QGLog.logDebug(TAG, "uri (" + host + ") not = " + item);
        }
        QGLog.logDebug(TAG, "check fail:(" + host + ") not in whitelist");
        return false;
    }
}
