/*
 * Static entry points around the LocationManager singleton. register initializes it with a
 * context, unregister destroys it, and obtainLocation reads the coordinates. Every call logs and
 * swallows exceptions so callers never see them.
 */
package com.ixtavio.cmn.an.location;

import android.content.Context;

import com.ixtavio.cmn.an.logan.LogTool;

/**
 * 此类用于获取网络定位的经纬度.
 * 把此类放到you_project/src/main/java/com/ixtavio/cmn/an/location目录下
 *
 */
public final class LocationTool {

    private static final String TAG = "LocationTool";

    /**
     * 相当于onCreate,在onCreate回调里调用即可.
     * @param context
     */
    public static void register(Context context) {
        LogTool.d(TAG, "register");
        // A null context skips initialization.
        if (context == null) {
            return;
        }
        try {
            LocationManager.getInstance().init(context);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
    }

    /**
     * 相当于onDestory,在onDestroy回调里调用即可.
     * @param context
     */
    public static void unregister(Context context) {
        LogTool.d(TAG, "unregister");
        try {
            LocationManager.getInstance().destroy();
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
    }

    /**
     * 获取定位的位置.
     * @param context
     * @return 返回两位double数组的经纬度, 例如{经度，纬度} = {44.1, 4.5};
     * 位置未获取到时，返回{经度，纬度} = {0, 0};
     */
    public static double[] obtainLocation(Context context) {
        LogTool.d(TAG, "obtainLocation");
        try {
            return LocationManager.getInstance().obtainLocation();
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
            // Returns the same {0, 0} used for "no location yet", so callers cannot tell a failure
            // from a missing fix.
            return new double[]{0,0};
        }
    }
}
