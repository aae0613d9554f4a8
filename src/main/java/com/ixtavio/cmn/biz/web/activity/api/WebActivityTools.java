package com.ixtavio.cmn.biz.web.activity.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixtavio.cmn.biz.web.activity.apiimpl.WebActivity;

/**
 * Opens web pages in this app's own web page activity.
 */
public final class WebActivityTools {

    /**
     * Starts the web page activity on the params' url.
     */
    public static void start(Context context, WebActivityInitParams initParams) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_LOAD_URL, initParams.loadUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
