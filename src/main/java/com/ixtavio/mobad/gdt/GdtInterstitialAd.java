/*
 * Adapts one Tencent unified interstitial ad to the BaseInterstitialAd contract. The constructor
 * creates the SDK object with a listener that turns SDK callbacks into AdReporter reports and
 * notify calls on the base class. load stores the request token and start time that those
 * callbacks read. show queues the SDK show call on AdWorkExecutor, and destroy closes and releases
 * the SDK object. A load counts as successful only at onRenderSuccess, not at onADReceive.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.interstitial.InterstitialAdData;
import com.ixtavio.mobad.base.BaseInterstitialAd;
import com.ixtavio.mobad.service.AdWorkExecutor;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.Callable;

public class GdtInterstitialAd extends BaseInterstitialAd {
    private UnifiedInterstitialAD interstitialAd;
    private String traceId;
    /**
     * Set by load and read by the reporting callbacks, so any callback that fires before the first
     * load reports a null token.
     */
    private String requestToken;
    private String posId;
    private String sceneId;
    /**
     * Elapsed-realtime mark taken in load. Callbacks subtract it to get the load duration in
     * milliseconds: a start at 10000 and a render success at 10850 reports 850.
     */
    private long loadStartTime;
    /**
     * Volatile so a write made on one thread is seen on others. It is true after the first click
     * since it was last cleared.
     */
    private volatile boolean clicked = false;

    public GdtInterstitialAd(Activity activity,String sceneId,String traceId, String posId, int eCpm, InterstitialAdData interstitialData) {
        super(eCpm, interstitialData);
        this.traceId = traceId;
        this.posId = posId;
        this.sceneId = sceneId;
        initAd(activity);
    }

    private void initAd(Activity activity) {
        interstitialAd = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onADReceive");
            }

            @Override
            public void onVideoCached() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onNoAD msg=" + error.getErrorMsg());
                // The report gets the raw SDK code and a truncated message, while the base class
                // gets the mapped code plus a readable text.
                AdReporter.getInstance().reportLoadFail(traceId, "gdt",requestToken, error.getErrorCode(),SystemClock.elapsedRealtime() - loadStartTime,ErrorMessageUtils.truncateErrorMessage(error.getErrorCode(), error.getErrorMsg()));
                notifyLoadFailed(ErrorCodeMapper.mapErrorCode(error.getErrorCode()), "gdt,code:" + error.getErrorCode() + ", msg:" + error.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onADExposure");
                AdReporter.getInstance().reportExposure(traceId, "gdt",requestToken,true);
                notifyExposure();
            }

            @Override
            public void onADClicked() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onADClicked");
                // The last argument is true only for the first click since clicked was cleared.
                // Repeated clicks are still reported, but with false.
                AdReporter.getInstance().reportClick(traceId, "gdt", requestToken, "1","", clicked?false:true);
                clicked = true;
                notifyClick();
            }

            @Override
            public void onADClosed() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onADClosed");
                AdReporter.getInstance().reportClose(traceId, "gdt", requestToken);
                notifyClose();
            }

            @Override
            public void onADOpened() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onADOpened");
            }

            @Override
            public void onADLeftApplication() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onADLeftApplication");
            }

            @Override
            public void onRenderSuccess() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onRenderSuccess");
                AdReporter.getInstance().reportLoadSuccess(traceId, "gdt",requestToken,SystemClock.elapsedRealtime() - loadStartTime);
                // When the base class invokes this callable, it clears clicked, so the next click
                // is reported as a first click again.
                notifyLoadSuccess(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        clicked = false;
                        return true;
                    }
                });
            }

            @Override
            public void onRenderFail() {
                LogTool.d("GDTInterstitialAd", "GDTInterstitialAd onRenderFail");
                // Render failure carries no SDK error, so -1 stands in as the code for both the
                // report and the mapped error.
                AdReporter.getInstance().reportLoadFail(traceId, "gdt",requestToken, -1,SystemClock.elapsedRealtime() - loadStartTime,ErrorMessageUtils.truncateErrorMessage(6000, "un Fail"));
                notifyLoadFailed(ErrorCodeMapper.mapErrorCode(-1), "gdt,code: -1, msg: render fail");
            }

        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            // close dismisses any ad still on screen before the SDK object is destroyed. The field
            // is then nulled so the object can be collected.
            interstitialAd.close();
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    public void sendLoss(int eCpm) {
        GdtAdUtils.sendLoss(eCpm, interstitialAd);
    }

    @Override
    protected boolean show(final Activity activity) {
        // A null activity fails at once, before any work is queued.
        if (activity == null) {
            LogTool.d("GDTInterstitialAd", "doShow but null activity");
            return false;
        }
        // Returning true only means the show was queued. The SDK show runs later on
        // AdWorkExecutor, and it is skipped if the ad has been destroyed by then.
        AdWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the task because destroy can happen between queueing the
                // task and running it.
                if(getLoadState()==STATUS_DESTROYED) {
                    LogTool.d("GDTInterstitialAd", "show ad error destroy state");
                    return;
                }
                interstitialAd.show(activity);
            }
        });
        return true;
    }

    @Override
    protected boolean load(String requestToken) {
        // Token and start time must be stored before loadAD, because the SDK callbacks read both.
        this.requestToken = requestToken;
        loadStartTime =  SystemClock.elapsedRealtime();
        interstitialAd.loadAD();
        return true;
    }

    @Override
    public int getEcpm() {
        return GdtAdUtils.getEcpm(this, interstitialAd);
    }

    @Override
    public int getState() {
        return getLoadState();
    }

    @Override
    public void closeAd() {
        interstitialAd.close();
    }
}
