package com.heytap.webview.extension.jsapi.common.executor;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.instant.ThreeArgFunction;

import com.heytap.webview.extension.activity.BaseStyleFragment;
import com.heytap.webview.extension.activity.DefaultWebExtActivity;
import com.heytap.webview.extension.activity.RouteLauncher;
import com.heytap.webview.extension.activity.RouterBuilder;
import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.jsapi.JsApiHost;
import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.heytap.webview.extension.utils.WebExtUtils;

/**
 * Runs a page's "open" call: opens the request's "url" in the style its "style" names
 * ("default" when absent), with its "title" as the new page's title. A page of a style opens its
 * pages through a {@link RouteLauncher}; other hosts start a new activity.
 */
public class JsExecutor {

    private final JsApiHost host;
    private final JsApiRequest request;
    private final JsApiResponse2 response;
    private ThreeArgFunction<Uri, String, Bundle> function;

    public JsExecutor(JsApiHost host, JsApiRequest request, JsApiResponse2 response) {
        this.host = host;
        this.request = request;
        this.response = response;
    }

    /**
     * What opens the page in place of the default.
     */
    public JsExecutor setFunction(ThreeArgFunction<Uri, String, Bundle> function) {
        this.function = function;
        return this;
    }

    public void execute() {
        String url = request.getString("url");
        FragmentActivity activity = host.getActivity();
        if (TextUtils.isEmpty(url) || activity == null) {
            response.fail(2, "illegal argument!");
            return;
        }
        Bundle bundle = new Bundle();
        String title = request.getString("title");
        if (title != null) {
            bundle.putString("DefaultStyle.title", title);
        }
        ThreeArgFunction<Uri, String, Bundle> open = function;
        if (open == null && host instanceof BaseStyleFragment) {
            open = new RouteLauncher(activity, (BaseStyleFragment) host, request, response);
        } else if (open == null) {
            open = (uri, style, extras) -> {
                Class<? extends WebExtFragment> fragmentClass = WebExtUtils.getFragmentByStyle(style);
                new RouterBuilder().setUri(uri).setBundle(extras)
                        .setClasses(fragmentClass != null ? fragmentClass : WebExtUtils.getDefaultFragment(),
                                DefaultWebExtActivity.class)
                        .start(activity);
            };
        }
        open.invoke(Uri.parse(url), request.getString("style", "default"), bundle);
        response.success();
    }
}
