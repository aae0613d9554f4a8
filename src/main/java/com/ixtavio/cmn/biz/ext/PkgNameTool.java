package com.ixtavio.cmn.biz.ext;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * The packages that handle app store and web links on this device.
 */
public class PkgNameTool {

    /**
     * The app store that opens "market://" links; "" when none does.
     */
    public static String getMarketName(Context context) {
        return handlerOf(context, "market://details?id=" + context.getPackageName());
    }

    /**
     * The browser that opens web links; "" when none does.
     */
    public static String getBrowserName(Context context) {
        return handlerOf(context, "http://");
    }

    private static String handlerOf(Context context, String uri) {
        ResolveInfo info = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), 0);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }
}
