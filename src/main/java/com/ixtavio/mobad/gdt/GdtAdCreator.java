/*
 * Factory that hands out ad objects backed by the GDT SDK once init has stored an app id and
 * started GDTADManager with it. Each create method returns null until init succeeds or when given
 * a null context; otherwise it passes the stored appId and, where the constructor takes them,
 * appKey or a timeout. The interstitial video and plain native ad methods return null. checkAd
 * checks the host manifest for the SDK's file provider and keeps the first answer for the life of
 * the instance.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.provider.ProviderTool;
import com.ixtavio.mobad.ad.AdCreator;
import com.ixtavio.mobad.ad.banner.BannerAd2;
import com.ixtavio.mobad.ad.banner.BannerAdListener;
import com.ixtavio.mobad.ad.interstitial.InterstitialAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialAdData;
import com.ixtavio.mobad.ad.interstitial.InterstitialVideoAd;
import com.ixtavio.mobad.ad.interstitial.InterstitialVideoListener;
import com.ixtavio.mobad.ad.nativead.AdListener;
import com.ixtavio.mobad.ad.nativead.AdSize;
import com.ixtavio.mobad.ad.nativead.NativeAd2;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdListener;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceAd;
import com.ixtavio.mobad.ad.nativead.NativeTempletAd2;
import com.ixtavio.mobad.ad.privacy.PrivacyConfig;
import com.ixtavio.mobad.ad.callback.AdListenerWrapper;
import com.ixtavio.mobad.ad.callback.AdStateCallback;
import com.ixtavio.mobad.ad.view.AdViewProvider;
import com.ixtavio.mobad.ad.view.SplashAd2;
import com.ixtavio.mobad.ad.view.SplashAdData;
import com.ixtavio.mobad.ad.view.SplashAdInfo;
import com.qq.e.comm.managers.GDTADManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtAdCreator implements AdCreator {
    /**
     * Guards every create method and makes init take effect only once per instance, unless an
     * empty id resets it.
     */
    private AtomicBoolean initialized;
    private String appId;
    private String appKey;
    private int bannerTimeout;
    /**
     * Passed unchanged to GdtInterstitialAd and GdtRewardVideoAd; their constructors decide the
     * unit.
     */
    private int interstitialTimeout;
    private int rewardTimeout;
    private AdCreator.AdCheckResult adCheckResult;

    public GdtAdCreator() {
        this.appId = "";
        this.initialized = new AtomicBoolean(false);
        this.bannerTimeout = 600000;
        this.interstitialTimeout = 600000;
        this.rewardTimeout = 600000;
        this.adCheckResult = null;
    }

    @Override
    public BannerAd2 createBannerAd(Activity activity, String traceId, String posId, boolean autoUpdate, BannerAdListener adListener) {
        LogTool.d("GDTAdCreator", "createBannerAd:" + posId);
        if (!this.initialized.get()) {
            LogTool.d("GDTAdCreator", "createBannerAd but not init");
            return null;
        }
        if (activity == null) {
            LogTool.d("GDTAdCreator", "createBannerAd but context is null");
            return null;
        }
        return new GdtBannerAd(activity, traceId, posId, autoUpdate, adListener);
    }

    @Override
    public InterstitialAd createInterstitialAd(Activity context, String traceId, String posId, InterstitialAdData interstitialAdData) {
        LogTool.d("GDTAdCreator", "createInterstitialAd:" + posId);
        if (!this.initialized.get()) {
            LogTool.d("GDTAdCreator", "createInterstitialAd but not init");
            return null;
        }
        if (context == null) {
            LogTool.d("GDTAdCreator", "createInterstitialAd  but context is null");
            return null;
        }
        return new GdtInterstitialAd(context, this.appId, traceId, posId, this.interstitialTimeout, interstitialAdData);
    }

    @Override
    public InterstitialVideoAd createInterstitialVideoAd(Activity activity, String traceId, String posId, boolean refresh, InterstitialVideoListener adListener) {
        return null;
    }

    @Override
    public NativeAd2 createNativeAd(Context context, String traceId, String posId, NativeAdListener adListener) {
        return null;
    }

    @Override
    public NativeAdvanceAd createNativeAdvanceAd(Context context, String traceId, String posId, int videoAutoPlayPolicy, int videoPlayVoicePolicy, NativeAdData nativeAdData, PrivacyConfig privacyConfig) {
        LogTool.d("GDTAdCreator", "createNativeAdvanceAd:" + posId);
        if (!this.initialized.get()) {
            LogTool.d("GDTAdCreator", "createNativeAdvanceAd but not init");
            return null;
        }
        if (context == null) {
            LogTool.d("GDTAdCreator", "createNativeAdvanceAd but context is null");
            return null;
        }
        // Argument order matters: the voice policy goes in before the autoplay policy, and appKey
        // follows posId.
        return new GdtNativeAdLoader(context, this.appId, traceId, posId, videoPlayVoicePolicy, videoAutoPlayPolicy, this.appKey, nativeAdData, privacyConfig);
    }

    @Override
    public NativeTempletAd2 createNativeTempletAd(Context context, AdSize adSize, String traceId, String posId, AdListener adListener) {
        LogTool.d("GDTAdCreator", "createNativeTempletAd:" + posId);
        if (!this.initialized.get()) {
            LogTool.d("GDTAdCreator", "createNativeTempletAd but not init");
            return null;
        }
        if (context == null) {
            LogTool.d("GDTAdCreator", "createNativeTempletAd but context is null");
            return null;
        }
        return new GdtNativeTemplateAd(context, adSize, this.appId, traceId, posId, adListener);
    }

    @Override
    public AdViewProvider createSplashAd(Activity activity, String traceId, String posId, SplashAdInfo adInfo, SplashAdData splashAdData) {
        LogTool.d("GDTAdCreator", "createSplashAd:" + posId);
        if (!this.initialized.get()) {
            LogTool.d("GDTAdCreator", "createSplashAd but not init");
            return null;
        }
        if (activity == null) {
            LogTool.d("GDTAdCreator", "createSplashAd but context is null");
            return null;
        }
        return new GdtSplashAd(activity, this.appId, traceId, posId, adInfo, splashAdData);
    }

    @Override
    public SplashAd2 createSplashAd(Context context, String traceId, String posId, SplashAdInfo adInfo, SplashAdData splashAdData) {
        LogTool.d("GDTAdCreator", "createSplashAd:" + posId);
        if (!this.initialized.get()) {
            LogTool.d("GDTAdCreator", "createSplashAd but not init");
            return null;
        }
        if (context == null) {
            LogTool.d("GDTAdCreator", "createSplashAd but context is null");
            return null;
        }
        return new GdtSplashAd(context, this.appId, traceId, posId, adInfo, splashAdData);
    }

    @Override
    public AdCreator.AdCheckResult checkAd(Context context) {
        if (this.adCheckResult != null) {
            return this.adCheckResult;
        }
        String authority = context.getPackageName() + ".gdt.fileprovider";
        Uri uri = Uri.parse("content://" + authority);
        boolean result = ProviderTool.hasProvider(context, uri);
        if (!result) {
            this.adCheckResult = new AdCreator.AdCheckResult(false, "has not config provider in manifest: .gdt.fileprovider");
            return this.adCheckResult;
        }
        this.adCheckResult = new AdCreator.AdCheckResult(true, "");
        return this.adCheckResult;
    }

    @Override
    public AdStateCallback createRewardVideoAd(Context context, String traceId, String posId, boolean mute, AdListenerWrapper adListenerWrapper) {
        LogTool.d("GDTAdCreator", "createRewardVideoAd:" + posId);
        if (!this.initialized.get()) {
            LogTool.d("GDTAdCreator", "createRewardVideoAd but not init");
            return null;
        }
        if (context == null) {
            LogTool.d("GDTAdCreator", "create reward video but context is null");
            return null;
        }
        return new GdtRewardVideoAd(context, this.appId, traceId, posId, this.rewardTimeout, adListenerWrapper);
    }

    @Override
    public void init(Context context, String id, String gslbId, String appKey, boolean isDebug) {
        // compareAndSet lets only the first caller proceed, so later calls with a different id are
        // ignored while the instance stays initialized.
        if (this.initialized.compareAndSet(false, true)) {
            LogTool.d("GDTAdCreator", "init appId:" + id);
            // appId and appKey are stored before the id is checked, so an empty id still
            // overwrites them.
            this.appId = id;
            this.appKey = appKey;
            if (TextUtils.isEmpty(id)) {
                // Resetting the flag lets a later init call with a real id try again; the SDK is
                // not started in this case.
                this.initialized.set(false);
                return;
            }
            GDTADManager.getInstance().initWith(context, id);
        }
    }

    @Override
    public void destroy() {}
}
