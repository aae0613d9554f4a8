/*
 * Exposes quick-app operations as static calls that forward to one lazily created IInstant
 * backend, chosen once by probing the oplus router SDK first and the nearme router SDK second.
 * Every forwarding method wraps its call in a try block, logs any Exception and returns a default:
 * an empty string for text, false for checks, nothing for void calls. The two deprecated startOaps
 * methods skip the backend and drive the nearme router builder directly with a caller-supplied
 * nearme Callback.
 */
package com.ixtavio.cmn.third.instant;

import android.content.Context;

import com.nearme.instant.router.callback.Callback;
import com.oplus.instant.router.Instant;
import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.third.instant.impl.IInstant;
import com.ixtavio.cmn.third.instant.impl.NewInstantImpl;
import com.ixtavio.cmn.third.instant.impl.OldInstantImpl;

/**
 * 快应用工具类
 */
public final class InstantTool {
   private static final String TAG = "InstantTool";

    /**
     * Shared backend, written only under the class lock. It is volatile so that a thread seeing it
     * non-null also sees a fully built object. It stays null if neither SDK can be loaded.
     */
    private static volatile IInstant sInstance;

    /**
     * Double-checked lazy initialisation: the unlocked read serves the common case, and the second
     * check inside the lock stops two racing threads from both calling createInstant. While
     * createInstant keeps returning null, every call repeats the locked probe.
     */
    private static IInstant getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (InstantTool.class) {
            if (sInstance == null) {
                sInstance = createInstant();
            }
            return sInstance;
        }
    }

    // Prefers the new (oplus) SDK and falls back to the old (nearme) SDK when it is not available
    private static IInstant createInstant() {
        IInstant instant = null;
        try {
            // Touching the oplus Instant class first means a missing SDK fails here, before
            // NewInstantImpl is built. Catching Throwable rather than Exception lets a
            // class-loading Error such as NoClassDefFoundError be absorbed.
            LogTool.d(TAG, "getInstantInstance sdkVersion:" + com.oplus.instant.router.Instant.getSDKVersion());
            instant = new NewInstantImpl();
        } catch (Throwable e) {
        }

        // Reached only when the oplus probe failed; the nearme probe works the same way. If both
        // fail, null is returned, and each public wrapper then hits a NullPointerException that
        // its catch block logs before returning its default.
        if (instant == null) {
            try {
                LogTool.d(TAG, "getInstantInstance sdkVersion:" + com.nearme.instant.router.Instant.getSDKVersion());
                instant = new OldInstantImpl();
            } catch (Throwable e) {
            }
        }

        return instant;
    }


    @Deprecated
    public static void setDeviceId(Context context, String cloudConfigVersion, String clientRegionCode) {
        try {
            // Only the nearme backend acts on this; the oplus backend's method body is empty.
            getInstance().setDeviceId(context, cloudConfigVersion, clientRegionCode);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
    }


    public static String getSdkVersion() {
        String ret = "";
        try {
            ret = getInstance().getSdkVersion();
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }


    public static String getVersion(Context context) {
        String ret = "";
        try {
            ret = getInstance().getVersion(context);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }

    /**
     * Argument checks and callback dispatch happen in the backend. If the backend itself is
     * unavailable, the exception is only logged here and instantCallback is never called.
     */
    public static void startInstant(Context context, String AppId,
                                    String AppSecret, String RequestUrl, String scene, String useCaseId, InstantCallback instantCallback) {
        try {
            getInstance().startInstant(context, AppId, AppSecret, RequestUrl, scene, useCaseId, instantCallback);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
    }

    public static void startInstantByPlatform(Context context, String AppId,
                                              String AppSecret, String RequestUrl, String scene, String useCaseId, InstantCallback instantCallback) {
        try {
            // Same as startInstant, except that the backend also signs the request as platform
            // before sending it.
            getInstance().startInstantByPlatform(context, AppId, AppSecret, RequestUrl, scene, useCaseId, instantCallback);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
    }

    public static void prepare(Context context, String AppId,
                               String AppSecret, String RequestUrl, String scene, String useCaseId) {
        try {
            // Warms up the quick app through the backend's preload path. There is no callback, so
            // success or failure shows only in the log.
            getInstance().prepare(context, AppId, AppSecret, RequestUrl, scene, useCaseId);
        } catch (Exception e) {
            LogTool.w(TAG, "prepare fail", e);
        }
    }

    public static boolean isInstantPlatformInstalled(Context context) {
        boolean ret = false;
        try {
            ret = getInstance().isInstantPlatformInstalled(context);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }


    public static boolean isInstantOapsUri(String uri) {
        boolean ret = false;
        try {
            ret = getInstance().isInstantOapsUri(uri);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }


    /**
     * False both when the backend reports that the platform does not meet minVersion and when the
     * check could not run.
     */
    public static boolean isFitPltVersion(Context context, String minVersion) {
        boolean ret = false;
        try {
            ret = getInstance().isFitPltVersion(context, minVersion);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }


    public static boolean isFitPltVersionStrict(Context context, String minVersion) {
        boolean ret = false;
        try {
            ret = getInstance().isFitPltVersionStrict(context, minVersion);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }
        return ret;
    }


    /**
     * 手动调用触发oaps
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public static void startOaps(Context context, String mAppId, String mAppSecret, String requestUrl,
                                 Callback callback, String scene, String useCaseId) {
        try {
            // A missing context, id, secret or URL ends the call silently, and the supplied
            // callback is not told.
            if (context == null || StringTool.isNullOrEmpty(mAppId)
                || StringTool.isNullOrEmpty(mAppSecret) || StringTool.isNullOrEmpty(requestUrl)) {
                return;
            }
            // Always uses the nearme router, whichever backend getInstance picked, so these
            // deprecated calls need that SDK present.
            com.nearme.instant.router.Instant.Builder builder = com.nearme.instant.router.Instant.createBuilder(mAppId, mAppSecret);
            builder.setRequestUrl(requestUrl);
            if (callback != null) {
                builder.setCallback(callback);//设置oaps回调接收监听
            }
            // The from tag carries scene, with useCaseId as the trace id. It is attached only when
            // the builder yields a non-empty string.
            String from = com.nearme.instant.router.Instant.createFromBuilder().setScene(scene).setTraceId(useCaseId).build();
            if (!StringTool.isNullOrEmpty(from)) {
                builder.setFrom(from);
            }
            builder.build().request(context);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }

    }

    /**
     * 手动调用智能促活触发oaps
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public static void startOapsByPlatform(Context context, String mAppId, String mAppSecret, String requestUrl,
                                           Callback callback, String scene, String useCaseId) {
        try {
            if (context == null || StringTool.isNullOrEmpty(mAppId)
                    || StringTool.isNullOrEmpty(mAppSecret) || StringTool.isNullOrEmpty(requestUrl)) {
                return;
            }
            com.nearme.instant.router.Instant.Builder builder = com.nearme.instant.router.Instant.createBuilder(mAppId, mAppSecret);
            builder.setRequestUrl(requestUrl);
            if (callback != null) {
                builder.setCallback(callback);//设置oaps回调接收监听
            }
            // This is the only difference from startOaps: the request is signed as platform before
            // the from tag is set and the request is sent.
            builder.signAsPlatform();//设置智能化应用
            String from = com.nearme.instant.router.Instant.createFromBuilder().setScene(scene).setTraceId(useCaseId).build();
            if (!StringTool.isNullOrEmpty(from)) {
                builder.setFrom(from);
            }
            builder.build().request(context);
        } catch (Exception e) {
            LogTool.w(TAG, "", e);
        }

    }
}
