/*
 * Static helpers that open something outside the caller from a Context: a deep link, an installed
 * app's home page, a market download page, a URL in a browser package, an in-app web activity, or
 * an instant app. Each method first checks its inputs, then catches and logs any exception instead
 * of throwing it. The boolean methods return true only once the launch has been handed off. The
 * two instant methods return nothing and report through InstantCallback instead. The download path
 * first confirms the market package through supportMarket and isMarketEnabled before calling
 * OApsTool.
 */
package com.ixtavio.cmn.biz.interaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.pkg.PkgMgrTool;
import com.ixtavio.cmn.biz.ext.PkgNameTool;
import com.ixtavio.cmn.biz.web.activity.api.WebActivityInitParams;
import com.ixtavio.cmn.biz.web.activity.api.WebActivityTools;
import com.ixtavio.cmn.third.instant.InstantTool;
import com.ixtavio.cmn.third.oaps.OApsTool;

public class InteractionTools {
    private static final String TAG = InteractionTools.class.getSimpleName();

    public interface InstantCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         */
        void onFail();
    }

    /**
     * Full activity class name that executeBrowserWeb pairs with whatever package
     * PkgNameTool.getBrowserName returns.
     */
    private static final String BROWSER_CLASS_NAME_SUFFIX = "com.android.browser.BrowserActivity";

    /**
     * Returns false when the context is null, the link is empty, no activity resolves the intent,
     * or any exception occurs. It returns true only after startActivity is called.
     */
    public final static boolean executeDeepLink(Context context, String deepLink) {
        boolean result = false;
        if (null != context && !TextUtils.isEmpty(deepLink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component, and the selector where available, makes the system
                // resolve the target from the URI and category alone.
                intent.setComponent(null);
                // Intent.setSelector exists only from API 15, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking for a handler first avoids an ActivityNotFoundException when nothing
                // can open the link.
                if (PkgMgrTool.isActivityExists(context, intent)) {
                    context.startActivity(intent);
                    result = true;
                }
            } catch (Exception e) {
                LogTool.w(TAG, "executeDeepLink fail", e);
            }
        }
        LogTool.d(TAG, "launchAppDetailPage url=" + (null != deepLink ? deepLink : "null") + "result=" + result);
        return result;
    }

    /**
     * Launches only when the package is installed, and passes through the result of
     * PkgMgrTool.launchAppHomePage. It returns false for a null context, an empty name, a missing
     * package or an exception.
     */
    public final static boolean executeAppHome(Context context, String pkgName) {
        boolean result = false;
        try {
            if (null != context && !TextUtils.isEmpty(pkgName) && PkgMgrTool.hasPkgInstalled(context, pkgName)) {
                result = PkgMgrTool.launchAppHomePage(context, pkgName);
            }
        } catch (Exception e) {
            LogTool.w(TAG, "executeAppHome fail", e);
        }
        LogTool.d(TAG, "launchAppHomePage pkgName=" + (null != pkgName ? pkgName : "null") + ",result=" + result);
        return result;
    }

    /**
     * deepLink may be empty, but the other three strings are required. If the market package is
     * not installed or is disabled, the method returns false without opening anything.
     */
    public final static boolean executeAppDownload(Context context, String pkgName, String targetApkName, String deepLink, String apkUrl) {

        if (context == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(targetApkName) || TextUtils.isEmpty(apkUrl)) {
            LogTool.d(TAG, "executeAppDownload with null params");
            return false;
        }

        try {
            String marketName = PkgNameTool.getMarketName(context);
            LogTool.d(TAG, "getMarketName=" + marketName);

            //是否支持应用市场;
            if (!supportMarket(context, marketName)) {
                return false;
            }

            return OApsTool.launchMarketDownloadPage(context, pkgName, targetApkName, deepLink, apkUrl);

        } catch (Exception e) {
            LogTool.d(TAG, "executeAppDownload fail", e);
        }
        return false;
    }

    /**
     * Returns true as soon as startActivity does not throw. If the chosen package lacks
     * BROWSER_CLASS_NAME_SUFFIX, the resulting exception is caught and the method returns false.
     */
    public final static boolean executeBrowserWeb(Context context, String webUrl) {
        if (context == null) {
            LogTool.d(TAG, "executeBrowser with null context");
            return false;
        }
        if (TextUtils.isEmpty(webUrl)) {
            LogTool.d(TAG, "executeBrowserWeb with null url");
            return false;
        }

        String browserName = PkgNameTool.getBrowserName(context);
        LogTool.d(TAG, "getBrowserName=" + browserName);
        // An empty browser package ends the call here, because setClassName needs a package.
        if (TextUtils.isEmpty(browserName)) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webUrl));
            intent.setClassName(browserName, BROWSER_CLASS_NAME_SUFFIX);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "executeBrowserWeb fail", e);
        }
        return false;
    }

    /**
     * Failures are only logged; the caller gets no result.
     */
    public final static void executeWebView(Context context, String webUrl) {
        if (context == null || TextUtils.isEmpty(webUrl)) {
            LogTool.d(TAG, "executeWebView params null");
            return;
        }
        try {
            WebActivityTools.start(context, new WebActivityInitParams.Builder().setLoadUrl(webUrl).build());
        } catch (Exception e) {
            LogTool.d(TAG, "executeWebView fail", e);
        }
    }

    /**
     * The listener may be null. onFail is called for invalid input, for a missing instant platform
     * and for an exception. Otherwise the outcome comes from InstantTool's callback.
     */
    public final static void executeInstantByPlatform(Context context, String pkg, String appName, String instantTitle, String instantDesc, final InteractionTools.InstantCallback listener) {
        if (context == null || TextUtils.isEmpty(pkg) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(instantTitle) || TextUtils.isEmpty(instantDesc)) {
            LogTool.d(TAG, "executeInstant with params null");
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        try {
            if (!InstantTool.isInstantPlatformInstalled(context)) {
                LogTool.d(TAG, "isInstantPlatformInstalled=false");
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }

            // Adapts the platform callback to InstantCallback. The callbackId and result are only
            // logged and are not passed on.
            InstantTool.startInstantByPlatform(context, pkg, appName, instantTitle, INSTANT_SCENE, instantDesc, new com.ixtavio.cmn.third.instant.InstantCallback() {
                @Override
                public void onSuccess(int callbackId, String result) {
                    LogTool.d(TAG, "executeInstant result code:" + callbackId + ",msg:" + result);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFail(int callbackId, String result) {
                    LogTool.d(TAG, "executeInstant result code:" + callbackId + ",msg:" + result);
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        } catch (Exception e) {
            LogTool.w(TAG, "executeInstant fail", e);
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * Fixed scene value passed to both instant launch methods.
     */
    private static final String INSTANT_SCENE = "10001";

    /**
     * Same checks and callback handling as executeInstantByPlatform, but launches through
     * InstantTool.startInstant.
     */
    public final static void executeInstant(Context context, String pkg, String appName, String instantTitle, String instantDesc, final InteractionTools.InstantCallback listener) {
        if (context == null || TextUtils.isEmpty(pkg) || TextUtils.isEmpty(appName) || TextUtils.isEmpty(instantTitle) || TextUtils.isEmpty(instantDesc)) {
            LogTool.d(TAG, "executeInstant with params null");
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        try {
            if (!InstantTool.isInstantPlatformInstalled(context)) {
                LogTool.d(TAG, "isInstantPlatformInstalled=false");
                if (listener != null) {
                    listener.onFail();
                }
                return;
            }

            InstantTool.startInstant(context, pkg, appName, instantTitle, INSTANT_SCENE, instantDesc, new com.ixtavio.cmn.third.instant.InstantCallback() {
                @Override
                public void onSuccess(int callbackId, String result) {
                    LogTool.d(TAG, "executeInstant result code:" + callbackId + ",msg:" + result);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFail(int callbackId, String result) {
                    LogTool.d(TAG, "executeInstant result code:" + callbackId + ",msg:" + result);
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            });
        } catch (Exception e) {
            LogTool.w(TAG, "executeInstant fail", e);
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * True only when the context is non-null and the package is both installed and enabled. Any
     * exception gives false.
     */
    private static boolean supportMarket(Context context, String packageName) {
        boolean supported = false;
        try {
            if (null != context && PkgMgrTool.hasPkgInstalled(context, packageName) && isMarketEnabled(context, packageName)) {
                supported = true;
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        LogTool.d(TAG, "supportMarket=" + supported);
        return supported;
    }

    private static boolean isMarketEnabled(Context context, String packageName) {
        boolean enabled = false;
        try {
            // A null ApplicationInfo gives false, and so does a disabled application.
            if (PkgMgrTool.getApplicationInfo(context, packageName) != null && PkgMgrTool.getApplicationInfo(context, packageName).enabled) {
                enabled = true;
            }
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        LogTool.d(TAG, "isMarketEnabled=" + enabled);
        return enabled;
    }

}
