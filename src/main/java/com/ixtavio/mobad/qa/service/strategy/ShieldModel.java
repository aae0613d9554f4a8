/*
 * Persists one shield strategy per package name in its own private SharedPreferences file. Reads,
 * writes and clears are exposed as bridge methods. ShieldModelClient reaches them by method id
 * through a provider URI instead of calling this class directly. The bridge gets the single
 * instance through FACTORY, which creates it lazily from the first context it sees. Each
 * ShieldEntity field maps to one preference key, and readStrategy and writeStrategy must use the
 * same key names for a saved strategy to read back.
 */
package com.ixtavio.mobad.qa.service.strategy;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.process.bridge.annotation.BridgeMethod;
import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;
import com.ixtavio.process.bridge.provider.IBridgeHandler;

public class ShieldModel implements IBridgeHandler
{

    /**
     * Single shared instance; volatile so the unsynchronized first check in obtain sees it fully
     * constructed.
     */
    private static volatile ShieldModel instance;

    /**
     * Every bridge request resolves to the same instance; the identity argument is not used.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public IBridgeHandler getInstance(Context context, IBridgeTargetIdentify identity) {
            return ShieldModel.obtain(context);
        }
    };

    private Context context;

    private ShieldModel(Context context) {
        super();
        // Only the application context is kept, because the singleton outlives any context passed
        // in.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking; the context matters only on the first call, and later calls ignore
     * theirs.
     */
    private static final ShieldModel obtain(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (ShieldModel.class) {
            if (instance == null) {
                instance = new ShieldModel(context);
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        Context tContext = context;
        if (tContext == null) {
            return null;
        }
        // One file per package, e.g. package "a.b" uses "shield_strategy_a.b", so clearing one
        // package leaves the others intact.
        return tContext.getSharedPreferences("shield_strategy_" + pkgName, Context.MODE_PRIVATE);
    }

    /**
     * 读取包名对应的屏蔽策略
     *
     * @param pkgName
     * @return
     */
    @BridgeMethod(methodId = 2)
    public ShieldEntity readStrategy(String pkgName) {
        LogTool.d("ShieldController", "read pkgName = " + pkgName);
        SharedPreferences preferences = getPreferences(pkgName);
        if (preferences == null) {
            return null;
        }

        // Defaults stand in for never-written keys: version 0, expiry Long.MIN_VALUE and empty
        // strings for every ad config.
        int version = preferences.getInt("version", 0);
        long expiredTime = preferences.getLong("expired_time", Long.MIN_VALUE);
        String splashAdConfig = preferences.getString("splash_ad_config", "");
        String nativeAdConfig = preferences.getString("native_ad_config", "");
        String interstitialAdConfig = preferences.getString("interstitial_ad_config", "");
        String bannerAdConfig = preferences.getString("banner_ad_config", "");
        String rewardVideoAdConfig = preferences.getString("reward_video_ad_config", "");
        String gameBoxAdConfig = preferences.getString("game_box_ad_config", "");
        LogTool.d("ShieldController", "queryStrategy end");
        // Always returns a non-null entity once the preferences exist, so a package with nothing
        // stored reads back as defaults rather than null.
        return new ShieldEntity(version, expiredTime, splashAdConfig, nativeAdConfig, interstitialAdConfig, bannerAdConfig, rewardVideoAdConfig, gameBoxAdConfig);
    }

    /**
     * Method id 1 must match the id ShieldModelClient passes for writeStrategy, and likewise 2 for
     * read and 3 for clear.
     */
    @BridgeMethod(methodId = 1)
    public void writeStrategy(String pkgName, ShieldEntity entity) {
        //版本号，过期时间，
        LogTool.d("ShieldModel", "write pkgName = " + pkgName);
        SharedPreferences preferences = getPreferences(pkgName);
        if ((preferences == null) || (null == entity)) {
            return;
        }

        // commit() writes synchronously before returning, so the next read sees the new strategy;
        // all keys go in one edit so they are stored together.
        preferences.edit().putLong("expired_time", entity.expiredTime).putInt("version", entity.version)
                .putString("splash_ad_config", entity.splashAdConfig).putString("native_ad_config", entity.nativeAdConfig)
                .putString("interstitial_ad_config", entity.interstitialAdConfig).putString("banner_ad_config", entity.bannerAdConfig)
                .putString("reward_video_ad_config", entity.rewardVideoAdConfig).putString("game_box_ad_config", entity.gameBoxAdConfig).commit();
    }

    @BridgeMethod(methodId = 3)
    public void clearStrategy(String pkgName) {
        LogTool.d("ShieldController", "clear pkgName = " + pkgName);
        SharedPreferences preferences = getPreferences(pkgName);
        if (preferences == null) {
            return;
        }
        // Removes every key in this package's file, so a later read returns the default entity.
        preferences.edit().clear().commit();
    }

}
