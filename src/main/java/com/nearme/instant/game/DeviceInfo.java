/*
 * Collects device, screen, locale, theme and host-platform details into one JSON string for the
 * game runtime, and also provides a connectivity check. getSystemInfo reads the core version from
 * GameHandle and sizes from the WindowManager and the renderer, then asks the two private helpers
 * for the platform version code and the top notch inset before writing the JSON. It returns null
 * instead of a partial result when a required object is missing or building the JSON fails. Screen
 * and window sizes are divided by the caller's pixelRatio, while notchHeight stays in raw pixels.
 */
package com.nearme.instant.game;

import app.instant.ComponentRegistry;
import app.instant.GameInstant;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.appcompat.app.AppCompatDelegate;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixHelper;
import org.elrarix.lib.ElrarixRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public  static String huaweiModel = "HUAWEIEML-AL00";
    /**
     * Reported unchanged under the deviceOrientation key by getSystemInfo; it stays empty until
     * something assigns it.
     */
    public  static String deviceOrientation = "";
    private static final String TAG = "ak"; // 定义日志TAG

    /**
     * pixelRatio must be non-zero: every size below is integer-divided by it, and the fallback in
     * the catch divides again, so a zero ends in an ArithmeticException that escapes the method.
     */
    public static String getSystemInfo(Activity activity, int pixelRatio) {
        // 手机厂商：Android.os.Build.BRAND
        String brand = Build.BRAND;
        // 手机型号：Android.os.Build.MODEL
        String model = Build.MODEL;
        // 系统版本：Android.os.Build.VERSION.RELEASE
        String system = "Android " + Build.VERSION.RELEASE;
        // 获取语言
        String localLanguage = ElrarixHelper.getCurrentLanguage();
        // 客户端基础库版本
        GameHandle gameHandle = GameHandle.getInstance();
        if (gameHandle == null) {
            Log.e(TAG, "uninitialized GameHandle");
            return null;
        }

        String coreVersion = gameHandle.getVersionInfo();

        WindowManager wm = activity.getWindowManager();
        if(wm == null)
        {
            Log.e(TAG, "WindowManager no service");
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (display == null) {
            Log.e(TAG, "getDefaultDisplay fail");
            return null;
        }
        // Example: real metrics of 1080 x 2400 with pixelRatio 3 give 360 x 800; integer division
        // drops any remainder.
        int screenWidth = 0;
        int screenHeight = 0;
        try {
            // On API 30 and later the size comes from the window bounds; every path divides by
            // pixelRatio.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metric = wm.getCurrentWindowMetrics();
                screenWidth = metric.getBounds().width() / pixelRatio;
                screenHeight = metric.getBounds().height() / pixelRatio;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayMetrics metric = new DisplayMetrics();
                display.getRealMetrics(metric);
                screenWidth = metric.widthPixels / pixelRatio ;
                screenHeight = metric.heightPixels / pixelRatio ;
            } else {
                DisplayMetrics metric = new DisplayMetrics();
                display.getMetrics(metric);
                screenWidth = metric.widthPixels / pixelRatio;
                screenHeight = metric.heightPixels / pixelRatio;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics metric = wm.getCurrentWindowMetrics();
                screenWidth = metric.getBounds().width() / pixelRatio;
                screenHeight = metric.getBounds().height() / pixelRatio;
            } else {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                screenWidth = metrics.widthPixels / pixelRatio;
                screenHeight = metrics.heightPixels / pixelRatio;
            }
        }

        ElrarixActivity elrarixActivity = ElrarixHelper.getElrarixActivity();
        if(elrarixActivity == null) {
            Log.e(TAG, "getRenderer failed");
            return null;
        }
        ElrarixRenderer renderer = elrarixActivity.getRenderer();
        if(renderer == null) {
            Log.e(TAG, "getRenderer failed");
            return null;
        }

        // Window size comes from the renderer's surface rather than the display and is divided the
        // same way.
        int windowWidth = renderer.getScreenWidth() / pixelRatio;
        int windowHeight = renderer.getScreenHeight() / pixelRatio;

        // 联合版本号
        int platformVersionCode = getUnionPlatformVersion(activity);
        
        // 刘海高度
        int notchHeight = getNotchHeight(activity);
        
        String platformVersionStr = "ANDROID";

        // 获取黑夜 theme：应用未强制浅色模式且系统处于夜间模式时为 dark
        String theme = "light";
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_NO &&
                (Configuration.UI_MODE_NIGHT_YES == (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK))) {
            theme = "dark";
        }

        //获取横竖屏参数
        String orientation = deviceOrientation;

        //上报系统信息
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("brand", brand);
            paramsObj.put("model", model);
            paramsObj.put("pixelRatio", pixelRatio);
            paramsObj.put("screenWidth", screenWidth);
            paramsObj.put("screenHeight", screenHeight);
            
            paramsObj.put("windowWidth", windowWidth);
            paramsObj.put("windowHeight", windowHeight);
            
            paramsObj.put("language", localLanguage);
            
            // Several keys repeat one value under a second name: coreVersion and COREVersion,
            // platformVersion and platformVersionCode, platform and platformVersionName,
            // notchHeight and statusBarHeight.
            paramsObj.put("coreVersion", coreVersion);
            paramsObj.put("COREVersion", coreVersion);

            paramsObj.put("system", system);
            paramsObj.put("platform", platformVersionStr);
            paramsObj.put("platformVersion", platformVersionCode);
            paramsObj.put("platformVersionCode", platformVersionCode);
            paramsObj.put("platformVersionName", platformVersionStr);
            
            paramsObj.put("notchHeight", notchHeight);
            paramsObj.put("statusBarHeight", notchHeight);

            paramsObj.put("theme", theme);
            paramsObj.put("deviceOrientation", orientation);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return paramsObj.toString();
    }


    /**
     * 获取网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, a missing connectivity service or no active network;
        // in the last case getActiveNetworkInfo returns null and the exception from isConnected is
        // caught.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }

            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            try {
                return activeNetworkInfo.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
    
    /**
     * Asks the component registered as game_instant for its status code; any Throwable, whether
     * from a missing entry, a failed cast or the call itself, yields the fixed fallback 1031.
     */
    private static int getUnionPlatformVersion(Context context) {
        int unionPlatformVersion;
        try {
            unionPlatformVersion = ((GameInstant)ComponentRegistry.getInstance().get("game_instant")).getInstantStatus(context);
        } catch (Throwable throwable) {
            Log.e(TAG, "getUnionPlatformVersion error" + throwable.getMessage(), throwable);
            unionPlatformVersion = 1031; // 兼容处理
        }
        Log.d(TAG, "getUnionPlatformVersion=" + unionPlatformVersion);
        return unionPlatformVersion;
    }
    
    
    /**
     * Returns the top notch inset in pixels, or 0 when none is found or an exception occurs.
     */
    private static int getNotchHeight(Activity activity) {
        int notchHeight = 0;
        try {
            // On devices that declare this vendor screen feature, the system status bar height
            // resource is used as the notch height.
            if (activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    notchHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
            }
            // Only when that gave 0, API 28 and later read the display cutout's safe top inset;
            // before the decor view is attached its root insets are null, and the resulting
            // exception is caught, leaving 0.
            if (notchHeight == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    notchHeight = cutout.getSafeInsetTop();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNotchHeight error=" + e.getMessage());
            e.printStackTrace();
        }
        Log.d(TAG, "getNotchHeight=" + notchHeight);
        return notchHeight;
    }
}
