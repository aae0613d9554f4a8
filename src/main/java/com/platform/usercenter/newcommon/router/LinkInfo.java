package com.platform.usercenter.newcommon.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.platform.usercenter.UcRouterAgent;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * A link resolved for this device: what kind of page it opens and how.
 */
public class LinkInfo {

    static final String TYPE_NATIVE = "NATIVE";
    static final String TYPE_WEB = "WEB";
    static final String TYPE_LOCAL_WEB = "LOCAL_WEB";

    private final String type;
    private final String url;
    private final String packageName;

    LinkInfo(String type, String url, String packageName) {
        this.type = type;
        this.url = url;
        this.packageName = packageName;
    }

    public boolean isTypeNative() {
        return TYPE_NATIVE.equals(type);
    }

    public boolean isTypeLocalWeb() {
        return TYPE_LOCAL_WEB.equals(type);
    }

    /**
     * Opens the page: an app page in its package, a web page in the browser, a local web page in
     * this app (through the router service when the host set one).
     */
    public void open(Context context) {
        if (isTypeLocalWeb() && UcRouterAgent.getInstance().openLocalWeb(context, url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (isTypeNative() && !TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        } else if (isTypeLocalWeb()) {
            intent.setPackage(context.getPackageName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UCLogUtil.e("LinkInfo", e);
        }
    }
}
