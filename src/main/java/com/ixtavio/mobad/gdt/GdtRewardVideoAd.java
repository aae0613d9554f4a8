/*
 * Adapts a rewarded video SDK ad to BaseRewardVideoAd. load() creates one RewardVideoAD with its
 * listener on first use and calls loadAD. SDK callbacks report to AdReporter and forward to the
 * notify* methods of the base class. show() shows the loaded ad, using the Activity when the
 * stored context is one. Two flags shape reporting: clickReported marks only the first click, and
 * rewardVerified, set when the video completes, stops the close report. The Callable given to
 * notifyLoaded clears both.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.callback.AdListenerWrapper;
import com.ixtavio.mobad.base.BaseRewardVideoAd;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.concurrent.Callable;

public class GdtRewardVideoAd extends BaseRewardVideoAd {
    private RewardVideoAD rewardVideoAd;
    private Context context;
    private String slotId;
    private String posId;
    private String adId;
    private long loadStartTime;
    private String requestId;
    /**
     * Cleared by the loaded Callable. It makes only the first click after a load count as first.
     */
    private boolean clickReported = false;
    /**
     * Set by onVideoComplete and read in onADClose. The loaded Callable clears it for each new ad.
     */
    private boolean rewardVerified = false;

    public GdtRewardVideoAd(Context context, String adId, String slotId, String posId, int bidFloor, AdListenerWrapper listener) {
        super(bidFloor, listener);
        this.slotId = slotId;
        this.posId = posId;
        this.adId = adId;
        this.context = context;
    }

    @Override
    public void release() {
        super.release();
        // Dropping the SDK object means the next load() builds a new RewardVideoAD and listener.
        this.rewardVideoAd = null;
        this.context = null;
    }

    @Override
    public void sendLoss(int reason) {
        // The reason is translated by toGdtErrorCode before the loss notice; a null ad sends
        // nothing.
        GdtAdUtils.sendLoss(reason, this.rewardVideoAd);
    }

    @Override
    protected boolean load(final String requestId) {
        // Kept on the instance because the listener, created only once, reads it for every report.
        this.requestId = requestId;
        if(this.rewardVideoAd == null) {
            this.rewardVideoAd = new RewardVideoAD(this.context, this.posId, new RewardVideoADListener() {
                @Override
                public void onADClick() {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onADClick");
                    // The last argument is true only for the first click since the loaded Callable
                    // last cleared the flag.
                    AdReporter.getInstance().reportClick(GdtRewardVideoAd.this.slotId, "gdt", GdtRewardVideoAd.this.requestId, "1", "", !GdtRewardVideoAd.this.clickReported);
                    GdtRewardVideoAd.this.clickReported = true;
                    GdtRewardVideoAd.this.notifyClick(0L);
                }

                @Override
                public void onADClose() {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onADClose");
                    // Order: notifyClose first, then the close report only when the video did not
                    // complete, then notifyClosed. For example, after onVideoComplete set
                    // rewardVerified, closing sends no reportClose.
                    GdtRewardVideoAd.this.notifyClose(0L);
                    if(!GdtRewardVideoAd.this.rewardVerified) {
                        AdReporter.getInstance().reportClose(GdtRewardVideoAd.this.slotId, "gdt", GdtRewardVideoAd.this.requestId);
                    }

                    GdtRewardVideoAd.this.notifyClosed();
                }

                @Override
                public void onADExpose() {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onADExpose");
                    // Every exposure is reported as first. Unlike clicks, no flag is kept here.
                    AdReporter.getInstance().reportExposure(GdtRewardVideoAd.this.slotId, "gdt", GdtRewardVideoAd.this.requestId, true);
                    GdtRewardVideoAd.this.notifyExposed();
                }

                @Override
                public void onADLoad() {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onADLoad");
                    AdReporter.getInstance().reportLoad(GdtRewardVideoAd.this.slotId, "gdt", GdtRewardVideoAd.this.requestId, SystemClock.elapsedRealtime() - GdtRewardVideoAd.this.loadStartTime);
                    // The Callable clears both reporting flags when it is called, so a new ad
                    // starts with no click and no verified reward.
                    GdtRewardVideoAd.this.notifyLoaded(new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            GdtRewardVideoAd.this.rewardVerified = false;
                            GdtRewardVideoAd.this.clickReported = false;
                            return Boolean.valueOf(true);
                        }
                    });
                }

                @Override
                public void onADShow() {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onADShow");
                }

                @Override
                public void onError(AdError error) {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onError");
                    AdReporter.getInstance().reportError(GdtRewardVideoAd.this.slotId, "gdt", GdtRewardVideoAd.this.requestId, error.getErrorCode(), SystemClock.elapsedRealtime() - GdtRewardVideoAd.this.loadStartTime, ErrorMessageUtils.truncateErrorMessage(error.getErrorCode(), error.getErrorMsg()));
                    // The raw code goes into the report and the message text, but notifyAdFailed
                    // receives the code from ErrorCodeMapper.
                    GdtRewardVideoAd.this.notifyAdFailed(ErrorCodeMapper.mapErrorCode(error.getErrorCode()), "gdt, code:" + error.getErrorCode() + ",msg:" + error.getErrorMsg());
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onReward");
                    // The SDK reward map is not passed on; the base class gets an empty argument
                    // array.
                    GdtRewardVideoAd.this.notifyReward(new Object[0]);
                }

                @Override
                public void onVideoCached() {
                    LogTool.d("GDTRewardedVideoAd", "GDTRewardedVideoAd onVideoCached");
                }

                @Override
                public void onVideoComplete() {
                    LogTool.d("GDTRewardedVideoAd", "oGDTRewardedVideoAd nVideoComplete");
                    // Ignored at STATUS_DESTROYED. Otherwise it marks the reward as verified, which
                    // suppresses the close report.
                    if(GdtRewardVideoAd.this.getStatus() != STATUS_DESTROYED) {
                        GdtRewardVideoAd.this.rewardVerified = true;
                        GdtRewardVideoAd.this.notifyVideoComplete();
                    }
                }
            });
        }

        // Reset on each load so that onADLoad and onError measure this request.
        this.loadStartTime = SystemClock.elapsedRealtime();
        this.rewardVideoAd.loadAD();
        return true;
    }

    @Override
    protected boolean show(boolean isStartInstalledAPP) {
        // Needs a prior load() so that rewardVideoAd exists. An Activity context uses
        // showAD(Activity), and any other context uses the no-argument form.
        if(this.context instanceof Activity) {
            this.rewardVideoAd.showAD((Activity)this.context);
        } else {
            this.rewardVideoAd.showAD();
        }

        return true;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public boolean isReady() {
        // Ready only at STATUS_LOADED.
        return this.getStatus() == STATUS_LOADED;
    }

    @Override
    public int getPrice() {
        // 0 unless isReady() holds; otherwise the eCPM of the SDK ad.
        return GdtAdUtils.getEcpm(this, this.rewardVideoAd);
    }

    @Override
    public void sendWin() {
        GdtAdUtils.sendWin(this.rewardVideoAd);
    }
}
