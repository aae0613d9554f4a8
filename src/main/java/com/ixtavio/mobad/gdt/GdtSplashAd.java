/*
 * Separates fetching a splash ad from showing it. load() creates the SplashAD once, puts
 * splashContainer into adContainer (the view returned by getView()) and calls fetchAdOnly. When
 * onADLoaded arrives, a visibility listener is attached to a zero-size StatusMediaView that sits
 * in adContainer. The ad is shown into splashContainer only when that view's window is visible,
 * and splashShown limits this to one show per load. The dismiss, no-ad, present and click
 * callbacks do nothing once release() has set destroyed.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.view.SplashAd2;
import com.ixtavio.mobad.ad.view.SplashAdData;
import com.ixtavio.mobad.ad.view.SplashAdInfo;
import com.ixtavio.mobad.base.BaseSplashAd;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAd extends BaseSplashAd implements SplashAd2 {
    private static final String TAG = "GDTSplashAd";
    private static final String SDK_NAME = "gdt";
    private final String skipImageName = "opos_module_biz_ui_splash_skip_bn_img.png";
    private SplashAD splashAd;
    private RelativeLayout adContainer;
    private Context context;
    private SplashAdInfo adParams;
    private SplashAdData adListener;
    private String slotId;
    private String positionId;
    /**
     * Set only by release(). Callbacks check it so that nothing is reported or notified after
     * release.
     */
    private volatile boolean destroyed = false;
    private volatile boolean adPresent = false;
    /**
     * Cleared on each presentation so that the first click after it is reported as first.
     */
    private volatile boolean clicked = false;
    private String requestId;
    /**
     * Guards showAd so that a window turning visible again does not show the same fetched ad
     * twice; load() clears it.
     */
    private volatile boolean splashShown = false;
    // 窗口可见后再展示开屏广告
    private StatusMediaView mediaView;
    private ViewGroup splashContainer;

    private long loadStartTime;

    public GdtSplashAd(Context context, String sessionId, String slotId, String posId, SplashAdInfo adParams, SplashAdData adListener) {
        super(adListener);
        // The SDK object gets the application context, while the views below are built with the
        // context passed in.
        this.context = context.getApplicationContext();
        this.slotId = slotId;
        this.positionId = posId;
        adContainer = new RelativeLayout(context);
        mediaView = new StatusMediaView(context);
        splashContainer = new FrameLayout(context);
        this.adParams = adParams;
        this.adListener = adListener;
    }

    @Override
    public void onActivity(Activity activity) {
    }

    private void addAdView(View view) {
        if (destroyed) {
            return;
        }
        if (adContainer == null || view == null) {
            return;
        }

        // Also empties splashContainer, so content from an earlier fetch is gone before the
        // container is added again.
        clearContainers();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        lp.addRule(RelativeLayout.ABOVE, 1);
        adContainer.addView(view, lp);

        // addView rejects a child that already has a parent, so mediaView is detached from any
        // earlier parent first.
        if (mediaView.getParent() != null) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
        }
        // Added at index 0 with a width and height of 0, so it shows nothing and only receives
        // window visibility changes.
        adContainer.addView(mediaView, 0, 0);
    }

    private void initSplashAd() {
        if (splashAd == null) {
            // The SDK constructor takes the fetch timeout as an int, so the SplashAdInfo value is
            // cast.
            splashAd = new SplashAD(context, positionId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    LogTool.d(TAG, "GDTSplashAd onADDismissed");
                    if (destroyed) {
                        return;
                    }
                    AdReporter.getInstance().reportClose(slotId, SDK_NAME, GdtSplashAd.this.requestId);
                    notifyClosed();
                    // Detaching the listener stops any later visibility change from trying to show
                    // the dismissed ad.
                    unregisterVisibilityListener();
                }

                @Override
                public void onNoAD(AdError error) {
                    LogTool.d(TAG, "GDTSplashAd onNoAD msg=" + error.getErrorMsg());
                    if (destroyed) {
                        return;
                    }
                    // A null requestId is reported as an empty string.
                    AdReporter.getInstance().reportError(slotId, SDK_NAME, GdtSplashAd.this.requestId != null ? GdtSplashAd.this.requestId : "", error.getErrorCode(), SystemClock.elapsedRealtime() - loadStartTime,
                            ErrorMessageUtils.truncateErrorMessage(error.getErrorCode(), error.getErrorMsg()));

                    notifyAdFailed(ErrorCodeMapper.mapErrorCode(error.getErrorCode()), "gdt,code:" + error.getErrorCode() + " ,msg:" + error.getErrorMsg());

                }

                @Override
                public void onADPresent() {
                    LogTool.d(TAG, "GDTSplashAd onADPresent");
                    if (destroyed) {
                        return;
                    }
                    clicked = false;

                    AdReporter.getInstance().reportExposure(slotId, SDK_NAME, requestId, true);

                    notifyExposed("");

                }

                @Override
                public void onADClicked() {
                    LogTool.d(TAG, "GDTSplashAd onADClicked");
                    if (destroyed) {
                        return;
                    }
                    AdReporter.getInstance().reportClick(slotId, SDK_NAME, GdtSplashAd.this.requestId, "1", "", !clicked);
                    clicked = true;

                    notifyClicked();
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                    LogTool.d(TAG, "GDTSplashAd onADTick:" + millisUntilFinished);
                }

                @Override
                public void onADExposure() {
                    LogTool.d(TAG, "GDTSplashAd onADExposure:");
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    LogTool.d(TAG, "GDTSplashAd onADLoaded:" + expireTimestamp);
                    // This callback does not check destroyed.
                    AdReporter.getInstance().reportLoad(slotId, SDK_NAME, requestId != null ? requestId : "", SystemClock.elapsedRealtime() - loadStartTime);
                    // The show is deferred. Setting the listener calls it at once if mediaView's
                    // window is already visible, and otherwise on the next change to visible.
                    registerVisibilityListener();
                    notifyLoaded();
                }
            }, (int) adParams.fetchTimeout);
        }
    }

    private void clearContainers() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (null != splashContainer) {
            splashContainer.removeAllViews();
        }
    }

    private void registerVisibilityListener() {
        if (mediaView != null && visibilityListener != null) {
            mediaView.setVisibilityListener(visibilityListener);
        }
    }

    private void unregisterVisibilityListener() {
        if (mediaView != null) {
            mediaView.setVisibilityListener(null);
        }
    }

    /**
     * Shows the fetched ad the first time the window is visible after a fetch. splashShown makes
     * later visible events do nothing until load() clears it.
     */
    private StatusMediaView.VisibilityListener visibilityListener = new StatusMediaView.VisibilityListener() {
        @Override
        public void onWindowVisible() {
            LogTool.d(TAG, "splash onWindowVisible");
            if (splashAd != null && splashContainer != null && !splashShown) {
                splashShown = true;
                splashAd.showAd(splashContainer);
            }
        }
    };

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public void release() {
        LogTool.d(TAG, "destroyAd");
        super.release();
        // destroyed is set before the containers are cleared and references dropped, so callbacks
        // that arrive later return early.
        this.destroyed = true;
        clearContainers();
        splashAd = null;
        adContainer = null;
        adListener = null;
        // The listener is detached from mediaView before its field is nulled, so mediaView keeps
        // no reference to it.
        unregisterVisibilityListener();
        visibilityListener = null;

    }

    @Override
    public View getView() {
        return adContainer;
    }

    @Override
    public void sendLoss(int winnerPrice) {
        // The value is used as a loss reason and translated by toGdtErrorCode, for example 30000
        // becomes 2.
        GdtAdUtils.sendLoss(winnerPrice, splashAd);
    }

    @Override
    public int getPrice() {
        // 0 until this ad reports ready, and after that the SplashAD's eCPM.
        return GdtAdUtils.getEcpm(this, splashAd);
    }

    @Override
    public void sendWin() {
        GdtAdUtils.sendWin(splashAd);
    }

    @Override
    protected boolean load(String requestId) {
        initSplashAd();

        if (null == splashContainer) {
            return true;
        }

        if (null == splashAd) {
            return true;
        }

        // Set before the fetch so that the listener's reports carry this request's id.
        this.requestId = requestId;
        addAdView(splashContainer);
        loadStartTime = SystemClock.elapsedRealtime();

        splashAd.fetchAdOnly();

        // Cleared so that this fetch's ad can be shown once when the window becomes visible.
        splashShown = false;
        return true;
    }


}
