package com.ixtavio.cmn.biz.ext;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The Route-Data header by which the ad server routes a request: the device's region (the
 * system property REGION, default "CN") and brand, as "region=..;brand=..", in Base64.
 */
public class RouteDataTool {

    public static String getRouteDataValue(Context context) {
        String routeData = "region=" + System.getProperty("REGION", "CN") + ";brand=" + Build.BRAND;
        return Base64.encodeToString(routeData.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
