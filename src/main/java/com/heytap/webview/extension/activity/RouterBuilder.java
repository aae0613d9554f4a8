package com.heytap.webview.extension.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.instant.UiKitManager;

import com.heytap.webview.extension.fragment.WebExtFragment;
import com.heytap.webview.extension.utils.WebExtUtils;

/**
 * Opens a page in a new activity through the app's routers. Without classes the default page
 * class opens in {@link DefaultWebExtActivity}.
 */
public class RouterBuilder {

    private Uri uri = Uri.EMPTY;
    private Bundle bundle = new Bundle();
    private Class<? extends WebExtFragment> fragmentClass = WebExtUtils.getDefaultFragment();
    private Class<? extends FragmentActivity> activityClass = DefaultWebExtActivity.class;

    public RouterBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * The page's arguments.
     */
    public RouterBuilder setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    /**
     * Adds one text argument to the page's arguments.
     */
    public RouterBuilder addParam(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public RouterBuilder setClasses(Class<? extends WebExtFragment> fragmentClass,
                                    Class<? extends FragmentActivity> activityClass) {
        this.fragmentClass = fragmentClass;
        this.activityClass = activityClass;
        return this;
    }

    /**
     * A context that is not an activity starts the page in a new task.
     */
    public void start(Context context) {
        int flag = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        UiKitManager.INSTANCE.getRouterInterceptors()
                .navigate(context, new RouterData(uri, fragmentClass, activityClass, bundle, flag));
    }
}
