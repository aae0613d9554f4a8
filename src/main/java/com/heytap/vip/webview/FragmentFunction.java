package com.heytap.vip.webview;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.instant.ThreeArgFunction;

import com.heytap.webview.extension.activity.FragmentStack;
import com.heytap.webview.extension.activity.RouterBuilder;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.utils.WebExtUtils;

/**
 * Opens the page a VIP page asks for with "open": pushed onto the VIP page's own page stack when
 * it has one and the request does not set "main", else in a new {@link WebExtCompatActivity}. A
 * style with no page registered opens as a VIP page.
 */
public class FragmentFunction implements ThreeArgFunction<Uri, String, Bundle> {
    private final FragmentActivity activity;
    private final VipWebFragment fragment;
    private final JsApiRequest request;

    /**
     * @param response answered by the executor that runs this function
     */
    public FragmentFunction(FragmentActivity activity, VipWebFragment fragment, JsApiRequest request, JsApiResponse2 response) {
        this.activity = activity;
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void invoke(Uri uri, String style, Bundle bundle) {
        Class<? extends WebExtFragment> fragmentClass = WebExtUtils.getFragmentByStyle(style);
        if (fragmentClass == null) {
            fragmentClass = VipWebExtFragment.class;
        }
        FragmentStack host = fragment.getFragmentHost();
        if (host != null && !request.getBoolean("main", false)) {
            host.push(new WebExtFragment.Builder().setBundle(bundle).setUri(uri).build(activity, fragmentClass));
            return;
        }
        new RouterBuilder().setUri(uri)
                .setBundle(bundle)
                .setClasses(fragmentClass, WebExtCompatActivity.class)
                .start(activity);
    }
}
