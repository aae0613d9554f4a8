/*
 * Wraps one Tencent NativeUnifiedADData as a NativeAd and receives that ad's events as its
 * NativeADEventListener. The constructor builds a video option, a StatusMediaView holding a
 * MediaView, and, when apk info was fetched, compliance and ad info. The host binds views through
 * bindAdToView, bindMediaView and bindComplianceView. The SDK then calls onADExposed, onADClicked
 * and onADError, which report through AdReporter and forward to the NativeAdListener; exposure and
 * click are forwarded at most once. Text, images and price are read from the SDK data on demand,
 * and image lists are cached after the first call.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.nativead.AdInfo;
import com.ixtavio.mobad.ad.nativead.MaterialImage;
import com.ixtavio.mobad.ad.nativead.MaterialImageImpl;
import com.ixtavio.mobad.ad.nativead.NativeAd;
import com.ixtavio.mobad.ad.nativead.NativeAdListener;
import com.ixtavio.mobad.ad.nativead.NativeMediaListener;
import com.ixtavio.mobad.ad.privacy.ComplianceInfo;
import com.ixtavio.mobad.ad.privacy.PrivacyParams;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 优量汇自渲染广告实现
 */
public class GdtNativeAdvanceData implements NativeAd, NativeADEventListener {
    /**
     * The SDK data object that every accessor reads; it is public and is never reassigned after
     * construction.
     */
    public NativeUnifiedADData nativeData; // 广告对象
    /**
     * Holds mediaView and resumes nativeData whenever its window becomes visible.
     */
    private StatusMediaView adContainer; // Video播放容器
    private MediaView mediaView;
    /**
     * Built once in the constructor from the flag fields below and reused by every bindMediaView
     * call.
     */
    private VideoOption videoOption;
    private boolean exposed = false; // 过滤Exposed 重复调用
    private boolean clicked = false; // 过滤Clicked 重复调用
    /**
     * These flags only feed the VideoOption built in the constructor, so changing them afterwards
     * has no effect.
     */
    private boolean autoPlayMuted = true;
    private int autoPlayPolicy = 0;
    private boolean needCoverImage = true;
    private boolean needProgressBar = true;
    private boolean enableDetailPage = true;
    private boolean enableUserControl = false;
    /**
     * Cleared by destroy so later SDK events are no longer forwarded.
     */
    private NativeAdListener adListener;
    /**
     * bindMediaView only replaces this when given a non-null listener, so a later call with null
     * keeps the previous one.
     */
    private NativeMediaListener mediaListener;
    /**
     * The same instance is shared by every wrapper from one loader, and getTemplate returns it.
     */
    private MaterialImage template;
    /**
     * Receives the loader's request token and is passed to every AdReporter call.
     */
    private String traceId;
    /**
     * Caches for getIcons and getImages, filled on first call.
     */
    private List<MaterialImage> iconList;
    private List<MaterialImage> imageList;
    private String sceneId;

    /**
     * Null when no apk info was fetched.
     */
    private AdInfoAdapter adInfo;

    private PrivacyParams privacyParams;

    private ComplianceInfo complianceInfo;

    public GdtNativeAdvanceData(Context context, NativeUnifiedADData nativeData, String sceneId,
            MaterialImage template, String traceId, GdtAssetUtils.ApkInfo apkInfo, PrivacyParams privacyParams) {
        this.nativeData = nativeData;
        this.template = template;
        this.traceId = traceId;
        // Registering here routes the ad's exposure, click, error and status events to this
        // object's callbacks.
        nativeData.setNativeAdEventListener(this);
        this.sceneId = sceneId;
        videoOption = new VideoOption.Builder().setAutoPlayMuted(autoPlayMuted)
                .setAutoPlayPolicy(autoPlayPolicy).setNeedCoverImage(needCoverImage)
                .setNeedProgressBar(needProgressBar).setEnableDetailPage(enableDetailPage)
                .setEnableUserControl(enableUserControl).build();
        adContainer = new StatusMediaView(context);
        mediaView = new MediaView(context);
        adContainer.addView(mediaView);
        // Resuming on visibility lets playback continue after the container's window is shown
        // again.
        adContainer.setVisibilityListener(new StatusMediaView.VisibilityListener() {
            @Override
            public void onWindowVisible() {
                if (GdtNativeAdvanceData.this.nativeData != null) {
                    GdtNativeAdvanceData.this.nativeData.resume();
                }
            }
        });
        this.privacyParams = privacyParams;
        // Without apk info, complianceInfo and adInfo stay null, so bindComplianceView returns
        // early and getAdInfo returns null.
        if (null != apkInfo) {
            this.complianceInfo = new ComplianceInfo(apkInfo.appName, apkInfo.developer);
            this.adInfo = new AdInfoAdapter(apkInfo);
        }
    }

    @Override
    public String getTitle() {
        return nativeData.getTitle();
    }

    @Override
    public void bindMediaView(Context context, final FrameLayout frameLayout,
            NativeMediaListener mediaListener) {
        // A null context returns quietly, without notifying any listener.
        if (context == null) {
            return;
        }
        if (mediaListener != null) {
            this.mediaListener = mediaListener;
        }
        // Unlike a null context, a missing container is reported to the media listener with code
        // 10210, posted to the main thread.
        if (frameLayout == null) {
            LogTool.w("GDTNativeAdvanceData", "bindMediaView but frameLayout is null");
            notifyAdFailed(10210, "MediaView constainer is null");
            return;
        }
        if (nativeData == null) {
            LogTool.w("GDTNativeAdvanceData", "bindMediaView but mNativeData is null");
            return;
        }
        // adContainer may still sit in another parent from an earlier bind. Android rejects adding
        // a view that already has a parent, so it is detached first.
        frameLayout.removeAllViews();
        if (adContainer.getParent() != null) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
        }
        frameLayout.addView(adContainer);

        // Only start, completion and error are forwarded to the media listener; the other video
        // events are just logged.
        nativeData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoClicked() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoClicked");
            }

            @Override
            public void onVideoCompleted() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoCompleted");
                if (GdtNativeAdvanceData.this.mediaListener != null) {
                    GdtNativeAdvanceData.this.mediaListener.onMediaCompleted();
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                LogTool.d("GDTNativeAdvanceData",
                        "GDTNativeAdvanceData onVideoError msg=" + adError.getErrorMsg());
                if (GdtNativeAdvanceData.this.mediaListener != null && adError != null) {
                    // The mapped code is used both as the argument and inside the message text.
                    GdtNativeAdvanceData.this.mediaListener.onMediaFailed(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()),
                            "gdt errorCode:"+ErrorCodeMapper.mapErrorCode(adError.getErrorCode()) + ",error msg:" + adError.getErrorMsg());
                }
            }

            @Override
            public void onVideoInit() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoInit");
            }

            @Override
            public void onVideoLoaded(int totalTime) {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoLoaded");
            }

            @Override
            public void onVideoLoading() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoLoading");
            }

            @Override
            public void onVideoPause() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoPause");
            }

            @Override
            public void onVideoReady() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoReady");
            }

            @Override
            public void onVideoResume() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoResume");
            }

            @Override
            public void onVideoStart() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoStart");
                if (GdtNativeAdvanceData.this.mediaListener != null) {
                    GdtNativeAdvanceData.this.mediaListener.onMediaStart();
                }
            }

            @Override
            public void onVideoStop() {
                LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onVideoStop");
            }
        });
    }

    /**
     * Bridges a ComplianceListener to ComplianceViewBinder's callback; a null listener makes both
     * methods do nothing.
     */
    public static class ComplianceListenerAdapter implements ComplianceViewBinder.Callback {

        private ComplianceListener listener;

        public ComplianceListenerAdapter(ComplianceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick() {
            if (null == listener) {
                return;
            }
            listener.onClick();
        }

        @Override
        public void onExposure(View view) {
            if (null == listener) {
                return;
            }
            listener.onExposure(view);
        }
    }

    @Override
    public void bindComplianceView(Context context, List<View> complianceClickViewList,
            ComplianceListener complianceClickCallback, List<View> complianceExposureViewList,
            ComplianceListener complianceExposureCallback) {
        // Context and both view lists are required, and an empty list counts as missing. Any gap
        // returns with only a log line.
        if (context == null || complianceClickViewList == null
                || complianceClickViewList.size() <= 0 || complianceExposureViewList == null
                || complianceExposureViewList.size() <= 0) {
            LogTool.d("GDTNativeAdvanceData",
                    "bind to Compliance view but null params " + context + ","
                            + complianceClickViewList + "," + complianceExposureViewList);
            return;
        }
        if (null == complianceInfo) {
            LogTool.d("GDTNativeAdvanceData", "bind to Compliance view but without complianceInfo");
            return;
        }
        LogTool.d("GDTNativeAdvanceData", "bind to Compliance view");
        // The click and exposure callbacks each get their own adapter, so either may be null
        // independently.
        ComplianceViewBinder.bind(context, complianceClickViewList,
                new ComplianceListenerAdapter(complianceClickCallback), complianceExposureViewList,
                new ComplianceListenerAdapter(complianceExposureCallback), privacyParams,
                complianceInfo);
    }

    @Override
    public void bindAdToView(Context context, FrameLayout frameLayout, List<View> mView) {
        // The caller must pass a NativeAdContainer; any other FrameLayout fails this cast with
        // ClassCastException.
        NativeAdContainer nativeAdContainer = (NativeAdContainer) frameLayout;
        nativeData.bindAdToView(context, nativeAdContainer, new FrameLayout.LayoutParams(0, 0),
                mView);
    }

    @Override
    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public String getDesc() {
        return nativeData.getDesc();
    }

    @Override
    public void sendLoss(int eCpm) {
        // The first argument is always 0, and the eCPM is converted through
        // GdtAdUtils.toGdtErrorCode before it reaches the SDK.
        nativeData.sendLossNotification(0, GdtAdUtils.toGdtErrorCode(eCpm), "");
    }

    @Override
    public List<MaterialImage> getIcons() {
        // Returns null when the ad has no icon URL. Because nothing is cached in that case, each
        // later call checks the SDK again.
        if (iconList != null) {
            return iconList;
        }
        if (!TextUtils.isEmpty(nativeData.getIconUrl())) {
            iconList = new ArrayList<MaterialImage>();
            iconList.add(new MaterialImageImpl(nativeData.getIconUrl(), ""));
        }
        return iconList;
    }

    @Override
    public List<MaterialImage> getImages() {
        if (imageList != null) {
            return imageList;
        }
        // 3: 三图广告
        if (nativeData.getAdPatternType() == 3) {
            imageList = new ArrayList<MaterialImage>();
            // A null image list from the SDK leaves an empty, cached list.
            if (nativeData.getImgList() != null) {
                for (String url : nativeData.getImgList()) {
                    imageList.add(new MaterialImageImpl(url, ""));
                }
            }
        } else {
            // Other patterns use the single main image, which gives zero or one entry.
            imageList = new ArrayList<MaterialImage>();
            if (!TextUtils.isEmpty(nativeData.getImgUrl())) {
                imageList.add(new MaterialImageImpl(nativeData.getImgUrl(), ""));
            }
        }
        return imageList;
    }

    @Override
    public int getCreativeType() {
        // 将优量汇的广告样式映射为创意类型
        switch (nativeData.getAdPatternType()) {
            // SDK pattern types 1 to 4 map to fixed creative types; any other pattern yields 0.
            case 1:
                return 3;
            case 2:
                return 13;
            case 3:
                return 8;
            case 4:
                return 6;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int getEcpm() {
        return nativeData.getECPM();
    }

    @Override
    public void sendWinNotice() {
        nativeData.sendWinNotification(0);
    }

    @Override
    public int getVideoDuration() {
        return nativeData.getVideoDuration();
    }

    @Override
    public MaterialImage getTemplate() {
        return template;
    }

    @Override
    public boolean isAvailable() {
        // Always true; availability is not checked against the SDK here.
        return true;
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public String getButtonText() {
        // App-download ads get one fixed label and all others get a second one.
        return nativeData.isAppAd() ? "点击下载" : "点击查看";
    }

    @Override
    public void destroy() {
        // The listener is dropped first so that callbacks arriving during or after destroy reach
        // no one.
        adListener = null;
        if (nativeData != null) {
            nativeData.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void onADExposed() {
        LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onADExposed");
        // Inside this guard exposed is still false, so the first-exposure flag passed to
        // reportExposure is always true and repeat exposures are not reported.
        if (!exposed) {
            AdReporter.getInstance().reportExposure(sceneId, "gdt",traceId,exposed?false:true);
            exposed = true;
            if (adListener != null) {
                adListener.onExposed();
            }
        }
    }

    @Override
    public void onADStatusChanged() {
        LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onADStatusChanged");

    }

    @Override
    public void onADError(AdError error) {
        LogTool.d("GDTNativeAdvanceData",
                "GDTNativeAdvanceData onADError msg=" + error.getErrorMsg());
        if (adListener != null) {
            adListener.onAdFailed(ErrorCodeMapper.mapErrorCode(error.getErrorCode()),
                    "gdt error msg:" + error.getErrorMsg());
        }
    }

    @Override
    public void onADClicked() {
        LogTool.d("GDTNativeAdvanceData", "GDTNativeAdvanceData onADClicked");
        // Every click is reported, and the last flag is true only while clicked is still false.
        AdReporter.getInstance().reportClick(sceneId, "gdt", traceId, "1","1",clicked?false:true);
        // clicked is set only when a listener exists, so clicks made before setAdListener are
        // still reported as first clicks.
        if (adListener != null && !clicked) {
            clicked = true;
            adListener.onClick();
        }
    }

    private void notifyAdFailed(final int errorCode, final String msg) {
        LogTool.d("GDTNativeAdvanceData", "notifyOnAdFailed code=" + errorCode + ",msg=" + (msg != null ? msg : "null"));
        if (mediaListener != null) {
            // Posting to the main looper makes the media listener run on the UI thread whatever
            // thread called this. A null message becomes an empty string.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    mediaListener.onMediaFailed(errorCode, msg == null ? "" : msg);
                }
            });
        }
    }

    /**
     * Exposes the fetched apk info as AdInfo; both getters return null when the info is null.
     */
    public static class AdInfoAdapter implements AdInfo{

        GdtAssetUtils.ApkInfo info;
        public AdInfoAdapter(GdtAssetUtils.ApkInfo info){
            this.info = info;
        }

        @Override
        public String getDescription() {
            if(null==info){
                return null;
            }
            return info.description;
        }

        @Override
        public String getTitle() {
            if(null==info){
                return null;
            }
            return  info.title;
        }
    }
}
