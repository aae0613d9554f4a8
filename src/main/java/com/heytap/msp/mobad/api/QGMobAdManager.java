/*
 * Acts as the singleton entry point through which a game initializes, queries and shuts down the
 * ad SDK. init validates its arguments and converts QGInitParams into the inner InitParams, with
 * the region fixed to CN, before handing off to the shared MobAdManager. On success it reports the
 * init to QaServiceUtil before notifying the caller. Every other method forwards to
 * MobAdManager.getInstance() or ShieldStrategyManager, so init comes first and exit last.
 */
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;
import com.ixtavio.mobad.qa.service.QaServiceUtil;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

import java.util.Objects;

/**
 * 使用时，正常初始化流程只需操作:
 * 1.{@link #init(Activity, String, QGInitParams, IInitListener)}
 * 2.{@link #exit(Context)}
 */
public class QGMobAdManager {
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile QGMobAdManager sMobAdManager;
    private static final String TAG = "QuickMobAdManager";

    private MobAdManager mobAdManagerImpl;

    private QGMobAdManager() {
        mobAdManagerImpl = MobAdManager.getInstance();
    }

    public static QGMobAdManager getInstance() {
        if (null == sMobAdManager) {
            synchronized (MobAdManager.class) {
                // This second check, made inside the lock, stops two threads that both passed the
                // first check from each creating an instance.
                if (null == sMobAdManager) {
                    sMobAdManager = new QGMobAdManager();
                }
            }
        }
        return sMobAdManager;
    }


    /**
     * 退出接口
     */
    public void exit(Context context) throws NullPointerException {
        // A null context throws here, before either exit call runs, so neither the QA service nor
        // the core manager is torn down.
        Objects.requireNonNull(context, "context is null.");
        // The QA service is notified first, and only then does the core manager exit.
        QaServiceUtil.onExit();
        MobAdManager.getInstance().exit(context);
    }

    public int getSdkVerCode() {
        return MobAdManager.getInstance().getSdkVerCode();
    }

    public String getSdkVerName() {
        return MobAdManager.getInstance().getSdkVerName();
    }

    /**
     * 初始化sdk
     *
     * @param appId         应用id
     * @param initParams    入参类，相关方法用于获取广告需要的一些参数，如即身心可控处理接口、游戏(账号/vip态)获取接口等
     * @param iInitListener sdk初始化回调接口，可用于判断初始化是否成功
     */
    public void init(Activity context, String appId, QGInitParams initParams, IInitListener iInitListener)
            throws NullPointerException {
        // A null activity, a null or empty appId, or null params fails fast: the listener, if
        // present, gets onFailed with a fixed message and nothing is initialized; with a null
        // listener the failure is silent.
        if (null == context || TextUtils.isEmpty(appId) || null == initParams) {
            if (null != iInitListener) {
                iInitListener.onFailed("params check fail");
            }
            return;
        }
        // Only some fields are copied across: dayFirstLoginTimestamp and adFlags have no place in
        // InitParams and reach only the report below, and the region is always CN.
        InitParams innerParams = new InitParams.Builder()
                .setAppInfo(initParams.packageName, initParams.versionName, initParams.versionCode)
                .setAppOUIDStatus(initParams.appOUIDStatus)
                .setExtra(initParams.extra)
                .setDebug(initParams.debug)
                .setRegion(InitParams.Builder.Region.CN)
                .setIInstantInteractor(initParams.instantInteractor)
                .setUserLoginTimestamp(initParams.userLoginTimestamp)
                .setTouristMode(initParams.touristMode)
                .setAccount(initParams.token, initParams.vipStatus, initParams.vipHandler)
                .setClassifyByAgeProvider(initParams.classifyByAgeProvider)
                .setAdvanceModel(initParams.advanceMode)
                .build();
        MobAdManager.getInstance().init(context, appId, innerParams, new IInitListener() {
            @Override
            public void onSuccess() {
                // The report runs before the caller's onSuccess, so caller code learns of success
                // only after reportInit has returned.
                QaServiceUtil.reportInit(context, appId,
                        initParams.appOUIDStatus, initParams.packageName, initParams.userLoginTimestamp, initParams.dayFirstLoginTimestamp, initParams.adFlags);
                if (null != iInitListener) {
                    iInitListener.onSuccess();
                }
            }

            @Override
            public void onFailed(String message) {
                // Failures from the core manager pass through with their message unchanged, and no
                // report is sent.
                if (null != iInitListener) {
                    iInitListener.onFailed(message);
                }
            }
        });
    }

    /**
     * 初始化sdk中的下载模块所需参数
     *
     * @param context    内容类
     * @param debugLevel debug标志，true 开启debug，false 关闭debug
     * @param appName    应用名称
     */
    public void initTTDownload(Context context, boolean debugLevel, String appName) {
        MobAdManager.getInstance().initTTDownload(context, debugLevel, appName);
    }

    /**
     * 判断当前设备是否适合接入
     *
     * @return true 适合
     */
    public boolean isSupportedMobile() {
        return MobAdManager.getInstance().isSupportedMobile();
    }

    /**
     * 同步vip态状态
     *
     * @param token     游戏唯一标识
     * @param vipStatus 游戏vip状态
     */
    public void refreshAccount(String token, InitParams.Builder.VIPStatus vipStatus) {
        MobAdManager.getInstance().refreshAccount(token, vipStatus);
    }

    /**
     * 设置广告Flag
     */
    public void setAdFlag(int adFlag) {
        // The flag is handed to ShieldStrategyManager as its version; no QGInitParams value is
        // touched.
        ShieldStrategyManager.getInstance().setVersion(adFlag);
    }
}
