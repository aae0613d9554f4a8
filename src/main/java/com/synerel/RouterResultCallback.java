/*
 * Handles the response of a network request made for RouterActivity. On success it reads the html
 * stored under dataKey and rewrites the incoming link onto a rendering page prefix. It then
 * appends the html as a URL-encoded parameter and starts a link activity with the result. Every
 * path dismisses the progress dialog when there is one and finishes the activity, including errors
 * and missing data.
 */
package com.synerel;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.heytap.vip.sdk.VIPAgent;
import com.heytap.vip.sdk.mvvm.model.net.callback.ResultCallback;
import com.heytap.vip.sdk.mvvm.view.ui.RouterActivity;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.net.URLEncoder;

import retrofit2.Call;

public class RouterResultCallback implements ResultCallback {
    public final RouterActivity activity;
    public final String dataKey;
    public final Uri uri;
    public final String url;

    public RouterResultCallback(RouterActivity activity, String dataKey, Uri uri, String url) {
        this.activity = activity;
        this.dataKey = dataKey;
        this.uri = uri;
        this.url = url;
    }

    @Override
    public void onResult(Object o) {
        CoreResponse<Object> response = (CoreResponse<Object>) o;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        if (response != null && response.isSuccess()) {
            Object htmlObject = response.data;
            if (htmlObject != null) {
                try {
                    // If the data is not a map of this shape, the cast throws and the catch below
                    // logs it; the activity still finishes.
                    LinkedTreeMap<String, String> linkedTreeMap = (LinkedTreeMap<String, String>) htmlObject;
                    String html = linkedTreeMap.get(dataKey);
                    if (!TextUtils.isEmpty(html)) {
                        // Swap the router prefix of the incoming link for the page that renders the html
                        String prefix = uri.getScheme() + "://" + uri.getHost() + uri.getPath() + "?";
                        // The key "portal" selects the portal prefix; any other key uses the
                        // default prefix.
                        String webUrl = "portal".equals(dataKey) ?
                                url.replace(prefix, KeyguardHelper.UrlStrings.PORTAL_URL_PREFIX) :
                                url.replace(prefix, KeyguardHelper.UrlStrings.DEFAULT_URL_PREFIX);
                        // URLEncoder.encode without a charset argument uses the platform's default
                        // encoding.
                        Uri renderUri = Uri.parse(webUrl + "&html=" + URLEncoder.encode(html));
                        VIPAgent.startLinkActivity(activity, renderUri);
                    }
                } catch (Exception e) {
                    UCLogUtil.e("RouterActivity", e);
                }
            }
        }

        // Runs after any link activity has been started, so the router screen closes whether or
        // not a page was opened.
        activity.finish();
    }

    @Override
    public void onError(Call call, Throwable t, String errorMsg) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.finish();
    }
}
