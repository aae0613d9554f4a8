package com.platform.usercenter.uws.data.custom;

import android.net.Uri;

/**
 * A UWS page address read for its settings. Settings may also follow a "#" (single-page
 * addresses), so both the query and the query of the fragment are searched.
 */
public final class UwsUrlWrapper {

    private final Uri uri;
    private final Uri fragmentUri;

    private UwsUrlWrapper(Uri uri) {
        this.uri = uri;
        String fragment = uri.getEncodedFragment();
        int queryStart = fragment == null ? -1 : fragment.indexOf('?');
        this.fragmentUri = queryStart < 0 ? null : Uri.parse("uws://page" + fragment.substring(queryStart));
    }

    public static UwsUrlWrapper parse(String url) {
        return new UwsUrlWrapper(Uri.parse(url == null ? "" : url));
    }

    /**
     * The value of the setting, null when the address does not carry it.
     */
    public String getQueryParameter(String key) {
        String value = uri.isHierarchical() ? uri.getQueryParameter(key) : null;
        if (value == null && fragmentUri != null) {
            value = fragmentUri.getQueryParameter(key);
        }
        return value;
    }
}
