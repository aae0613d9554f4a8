package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;
import com.ixtavio.cmn.an.logan.LogTool;

/**
 * The ad SDK's entry: holds the app's parameters from init until exit.
 */
public class MobAdManager {

    private static final String TAG = "MobAdManager";
    private static final int SDK_VER_CODE = 464;
    private static final String SDK_VER_NAME = "4.6.4";

    private static volatile MobAdManager sInstance;

    private final QGHelper qgHelper = new QGHelper();
    private volatile boolean initialized;
    private Context appContext;
    private String appId;
    private InitParams initParams;
    private String token;
    private InitParams.Builder.VIPStatus vipStatus = InitParams.Builder.VIPStatus.UNKNOWN;

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        if (sInstance == null) {
            synchronized (MobAdManager.class) {
                if (sInstance == null) {
                    sInstance = new MobAdManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Activity context, String appId, InitParams initParams, IInitListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || initParams == null) {
            if (listener != null) {
                listener.onFailed("params check fail");
            }
            return;
        }
        synchronized (this) {
            this.appContext = context.getApplicationContext();
            this.appId = appId;
            this.initParams = initParams;
            this.token = initParams.token;
            this.vipStatus = initParams.vipStatus;
            this.initialized = true;
        }
        LogTool.d(TAG, "init appId=" + appId + ", pkg=" + initParams.packageName + ", debug=" + initParams.debug);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public synchronized void exit(Context context) {
        initialized = false;
        appContext = null;
        appId = null;
        initParams = null;
        token = null;
        vipStatus = InitParams.Builder.VIPStatus.UNKNOWN;
    }

    public int getSdkVerCode() {
        return SDK_VER_CODE;
    }

    public String getSdkVerName() {
        return SDK_VER_NAME;
    }

    /**
     * The third-party download module (TT) is not part of this build; its ads download through the
     * app's own channel, so there is nothing to set up.
     */
    public void initTTDownload(Context context, boolean debugLevel, String appName) {
        LogTool.d(TAG, "initTTDownload " + appName + ": no third-party download module");
    }

    /**
     * Same as {@link #initTTDownload} for the GDT download module.
     */
    public void initGDTDownload(Context context, boolean debug, boolean useOwnDownload) {
        LogTool.d(TAG, "initGDTDownload: no third-party download module");
    }

    /**
     * The SDK runs from Android 5.0 on.
     */
    public boolean isSupportedMobile() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public synchronized void refreshAccount(String token, InitParams.Builder.VIPStatus vipStatus) {
        this.token = token;
        this.vipStatus = vipStatus;
    }

    /**
     * The app's instant interactor given at init, which opens the games that ads lead to; null
     * before init and after exit.
     */
    public synchronized IInstantInteractor getInstantInteractor() {
        return initParams == null ? null : initParams.instantInteractor;
    }

    public QGHelper getQGHelper() {
        return qgHelper;
    }
}
