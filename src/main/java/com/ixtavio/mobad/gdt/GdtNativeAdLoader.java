/*
 * Loads self-rendered native ads from the Tencent SDK and wraps each result in a
 * GdtNativeAdvanceData. load starts an SDK request, and the SDK answers through onADLoaded or
 * onNoAD on this object. For a non-empty result, handleAdList runs one network task per ad; each
 * task fetches that ad's apk info and builds its wrapper. It then waits up to three seconds and
 * reports success with whatever wrappers arrived, or failure if none did. The constructor also
 * starts an asset preload through GdtAssetUtils on an IO thread.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.conn.ConnMgrTool;
import com.ixtavio.cmn.an.tp.ThreadPoolTool;
import com.ixtavio.mobad.ad.nativead.MaterialImage;
import com.ixtavio.mobad.ad.nativead.MaterialImageImpl;
import com.ixtavio.mobad.ad.nativead.NativeAd;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.privacy.PrivacyConfig;
import com.ixtavio.mobad.base.BaseNativeAdLoader;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 优量汇腾讯自渲染广告加载
 */
public class GdtNativeAdLoader extends BaseNativeAdLoader implements NativeADUnifiedListener {

    private static final String TAG = "f";
    private Context context;
    private NativeUnifiedAD nativeAd; // 腾讯广告的model
    /**
     * Built from gdtPosId in the constructor, and the same instance is handed to every wrapper
     * this loader creates.
     */
    private MaterialImage adTemplate;// adview 模板
    private final int maxVideoDuration = 60; // 视频最大时长
    private final int wifiPlayPolicy = 2; // 非wifi时的视频播放策略
    private final int videoContainerRender = 1;
    private final int defaultFlag = 1;
    private String posId;
    private String sceneId;
    private String requestToken;
    private long loadStartTime;
    /**
     * Its privacy params are read once per ad, when that ad's wrapper is built.
     */
    private PrivacyConfig privacyProvider;

    public GdtNativeAdLoader(Context context, String traceId, String sceneId, String posId, int eCpm, int winTag,
                             String gdtPosId, NativeAdData data, PrivacyConfig privacyProvider) {
        super(data);
        // Only the application context is kept, so the loader holds no Activity. The SDK object
        // still receives the context exactly as passed.
        this.context = context.getApplicationContext();
        this.sceneId = sceneId;
        this.posId = posId;
        nativeAd = new NativeUnifiedAD(context, posId, this);
        nativeAd.setMaxVideoDuration(maxVideoDuration);
        // Video play policy is 1 while Wi-Fi is active and wifiPlayPolicy (2) otherwise. It is
        // chosen once here, not again on each load.
        nativeAd.setVideoPlayPolicy(
                ConnMgrTool.isWifiActive(context) ? 1 : wifiPlayPolicy);
        nativeAd.setVideoADContainerRender(videoContainerRender);
        // A null or empty gdtPosId becomes an empty string.
        adTemplate = new MaterialImageImpl(TextUtils.isEmpty(gdtPosId) ? "" : gdtPosId, "");
        this.privacyProvider = privacyProvider;
        preloadAssets(this.context);
    }

    private void preloadAssets(final Context context) {
        ThreadPoolTool.executeIOTask(new Runnable() {
            @Override
            public void run() {
                GdtAssetUtils.preloadAssets(context);
            }
        });
    }

    private void fetchApkInfo(final CountDownLatch latch, final NativeUnifiedADData adData,
            final List<NativeAd> list, final AtomicBoolean ended) {
        // Counting down for a missing item keeps the latch from waiting out the full timeout for a
        // result that can never arrive.
        if (adData == null || list == null) {
            if (latch != null) {
                latch.countDown();
            }
            return;
        }

        ThreadPoolTool.executeNetTask(new Runnable() {
            @Override
            public void run() {
                // Checked before the network request so that no fetch starts once the waiter has
                // given up.
                if (ended.get()) {
                    LogTool.d(TAG, "download apkInfo but too late for has ended before");
                    return;
                }
                // The loader's request token is passed as the wrapper's traceId argument, and the
                // fetched apk info may be null.
                GdtNativeAdvanceData ad = new GdtNativeAdvanceData(context, adData, sceneId, adTemplate, requestToken,
                        GdtAssetUtils.fetchApkInfo(context, adData.getApkInfoUrl()), privacyProvider.getPrivacyParams());
                // Checked again after the blocking fetch. A result that arrives after the wait has
                // ended is dropped, and the latch is left alone because nothing waits on it any
                // more.
                if (!ended.get()) {
                    list.add(ad);
                    if (null != latch) {
                        latch.countDown();
                    }
                } else {
                    LogTool.d(TAG, "download apkInfo but too late for has ended");
                }

            }
        });
    }

    private void handleAdList(final List<NativeUnifiedADData> adList) {
        // A null or empty list fails at once with code -30000, before any task is queued.
        if (adList == null || adList.size() <= 0) {
            AdReporter.getInstance().reportLoadFail(sceneId, "gdt", requestToken,-30000,SystemClock.elapsedRealtime()-loadStartTime,ErrorMessageUtils.truncateErrorMessage(-30000, ""));
            notifyLoadFailed(ErrorCodeMapper.mapErrorCode(-30000), "gdt error msg: null list");
            return;
        }
        LogTool.d(TAG, "executeGetDataAsync size = " + adList.size());
        ThreadPoolTool.executeNetTask(new Runnable() {
            @Override
            public void run() {
                // One count per ad; each fetch task or null item counts it down once.
                CountDownLatch latch = new CountDownLatch(adList.size());
                // Synchronized because several network tasks add to it at the same time.
                final List<NativeAd> finalList = Collections
                        .synchronizedList(new ArrayList<NativeAd>());
                final AtomicBoolean ended = new AtomicBoolean(false);
                for (NativeUnifiedADData adData : adList) {
                    fetchApkInfo(latch, adData, finalList, ended);
                }
                try {
                    // Waits at most three seconds. With three ads of which two finish in time, the
                    // wait times out and only those two wrappers are delivered.
                    latch.await(3, TimeUnit.SECONDS);
                } catch (Exception e) {
                    LogTool.i(TAG, "execute Get Data Async fail", e);
                } finally {
                    // Setting ended in finally makes late fetch tasks drop their results even when
                    // the wait was interrupted.
                    ended.compareAndSet(false, true);
                }
                if (finalList.size() > 0) {
                    AdReporter.getInstance().reportLoadSuccess(sceneId, "gdt",requestToken,SystemClock.elapsedRealtime()-loadStartTime);
                    notifyLoadSuccess(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return true;
                        }
                    }, finalList);
                } else {
                    // No wrapper arrived in time, so the load fails with code -30001.
                    AdReporter.getInstance().reportLoadFail(sceneId, "gdt", requestToken,-30001,SystemClock.elapsedRealtime()-loadStartTime,ErrorMessageUtils.truncateErrorMessage(-30001, ""));
                    notifyLoadFailed(ErrorCodeMapper.mapErrorCode(-30001),
                            "gdt error msg: download apkinfo fail");
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        nativeAd = null;
    }

    @Override
    public boolean load(String requestToken) {
        this.requestToken = requestToken;
        loadStartTime =  SystemClock.elapsedRealtime();
        // Asks the SDK for one ad; the answer arrives in onADLoaded or onNoAD.
        nativeAd.loadData(1);
        return true;
    }

    @Override
    public int getEcpm() {
        // The loader reports no price of its own; each wrapper's getEcpm reads the price from its
        // SDK data.
        return 0;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        LogTool.d(TAG, "GDTNativeAd onADLoaded");
        handleAdList(list);
    }

    @Override
    public void onNoAD(AdError error) {
        LogTool.d(TAG, "GDTNativeAd onNoAD msg=" + error.getErrorMsg());
        AdReporter.getInstance().reportLoadFail(sceneId, "gdt",requestToken,error.getErrorCode(),SystemClock.elapsedRealtime()-loadStartTime,ErrorMessageUtils.truncateErrorMessage(error.getErrorCode(), error.getErrorMsg()));
        notifyLoadFailed(ErrorCodeMapper.mapErrorCode(error.getErrorCode()), "gdt error msg:" + error.getErrorMsg());
    }
}
