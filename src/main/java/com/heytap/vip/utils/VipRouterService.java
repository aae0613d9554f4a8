/*
 * Opens a local web URL by starting VipWebExtFragment inside WebExtCompatActivity through the web
 * extension router.
 */
package com.heytap.vip.utils;

import android.content.Context;
import android.net.Uri;

import com.heytap.vip.webview.VipWebExtFragment;
import com.heytap.vip.webview.WebExtCompatActivity;
import com.heytap.webview.extension.activity.RouterBuilder;
import com.platform.usercenter.UcRouterAgent;

/**
 * Opens the account's local web pages in the VIP web container.
 */
public class VipRouterService implements UcRouterAgent.IRouterService {

    @Override
    public void openLocalWeb(Context context, String url) {
        // The url string is parsed as given; the page class comes first and its hosting activity
        // second.
        new RouterBuilder()
                .setUri(Uri.parse(url))
                .setClasses(VipWebExtFragment.class, WebExtCompatActivity.class)
                .start(context);
    }
}
