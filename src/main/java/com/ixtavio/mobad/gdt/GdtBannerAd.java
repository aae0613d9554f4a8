/*
 * Wraps a GDT UnifiedBannerView in a RelativeLayout that getView hands to the host, reporting each
 * SDK callback to AdReporter and to listeners through BaseAd. Building the object creates the
 * banner and posts its attachment to the main thread; load stores the request token and starts the
 * SDK request, and the result comes back through onADReceive or onNoAD. Closing, destroy, sendWin,
 * sendLoss and getEcpm share the bannerView field, which becomes null once the banner is torn
 * down. Exposure and click flags mark only the first such event per received ad.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.ad.banner.BannerAdListener;
import com.ixtavio.mobad.base.BaseAd;
import com.ixtavio.mobad.service.AdWorkExecutor;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.HashSet;
import java.util.Set;

public class GdtBannerAd extends BaseAd {
    private RelativeLayout rootView;
    private UnifiedBannerView bannerView;
    /**
     * Volatile because they are read and written from SDK callbacks. onADReceive resets them, so
     * each new ad reports its first exposure and first click as first.
     */
    private volatile boolean exposed;
    private volatile boolean clicked;
    private boolean refresh;
    private Context context;
    private String posId;
    private String requestToken;
    private String traceId;
    private long loadStartTime;
    private static final Set<String> posIds;

    /**
     * Keeps the application context for the root layout and later sizing, but the SDK banner
     * itself is built with the Activity inside initBanner.
     */
    public GdtBannerAd(Activity activity, String traceId, String posId, boolean refresh, BannerAdListener adListener) {
        super(adListener);
        this.exposed = false;
        this.clicked = false;
        this.context = activity.getApplicationContext();
        this.traceId = traceId;
        this.posId = posId;
        this.refresh = refresh;
        this.rootView = new RelativeLayout(this.context);
        initBanner(activity);
    }

    /**
     * Latency is measured from loadStartTime, which loadBannerAd sets. A null token is sent as "".
     */
    private void reportFailed(int code, String msg) {
        AdReporter.getInstance().reportLoadFail(this.traceId, "gdt", this.requestToken == null ? "" : this.requestToken, code, SystemClock.elapsedRealtime() - this.loadStartTime, msg);
    }

    private void initBanner(Activity activity) {
        UnifiedBannerADListener adListener = new UnifiedBannerADListener() {
            @Override
            public void onADClicked() {
                LogTool.d("GDTBannerAd", "GDTBannerAd onADClicked");
                if (STATUS_DESTROYED == GdtBannerAd.this.getState()) {
                    return;
                }
                // The last argument is true only for the first click since the ad was received;
                // the flag is set just after reporting.
                AdReporter.getInstance().reportClick(GdtBannerAd.this.traceId, "gdt", GdtBannerAd.this.requestToken, "1", "", !GdtBannerAd.this.clicked);
                GdtBannerAd.this.clicked = true;
                GdtBannerAd.this.notifyAdClick();
            }

            @Override
            public void onADCloseOverlay() {
                LogTool.d("GDTBannerAd", "GDTBannerAd onADCloseOverlay");
            }

            @Override
            public void onADClosed() {
                LogTool.d("GDTBannerAd", "GDTBannerAd onADClosed");
                if (STATUS_DESTROYED == GdtBannerAd.this.getState()) {
                    return;
                }
                AdReporter.getInstance().reportClose(GdtBannerAd.this.traceId, "gdt", GdtBannerAd.this.requestToken);
                // The banner view is destroyed and set to null, so afterwards sendWin and
                // sendLoss do nothing and getEcpm returns 0.
                GdtBannerAd.this.rootView.setVisibility(View.GONE);
                if (GdtBannerAd.this.bannerView != null) {
                    GdtBannerAd.this.bannerView.destroy();
                    GdtBannerAd.this.bannerView = null;
                }
                GdtBannerAd.this.notifyAdClosed();
            }

            @Override
            public void onADExposure() {
                LogTool.d("GDTBannerAd", "GDTBannerAd onADExposure");
                if (STATUS_DESTROYED == GdtBannerAd.this.getState()) {
                    return;
                }
                // Same first-event rule as clicks: only the first exposure after onADReceive
                // reports true.
                AdReporter.getInstance().reportExposure(GdtBannerAd.this.traceId, "gdt", GdtBannerAd.this.requestToken, !GdtBannerAd.this.exposed);
                GdtBannerAd.this.exposed = true;
                GdtBannerAd.this.notifyAdExposure();
            }

            @Override
            public void onADLeftApplication() {
                LogTool.d("GDTBannerAd", "GDTBannerAd onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                LogTool.d("GDTBannerAd", "GDTBannerAd onADOpenOverlay");
            }

            @Override
            public void onADReceive() {
                LogTool.d("GDTBannerAd", "GDTBannerAd onADReceive");
                GdtBannerAd.this.exposed = false;
                GdtBannerAd.this.clicked = false;
                GdtBannerAd.this.reportLoaded();
                GdtBannerAd.this.notifyAdReceived();
            }

            @Override
            public void onNoAD(AdError adError) {
                LogTool.d("GDTBannerAd", "GDTBannerAd onNoAD msg=" + adError.getErrorMsg());
                // The report keeps the SDK's raw code with a shortened message, while listeners
                // get a mapped code and the full text; for example, code 5004 with message "no
                // fill" reaches listeners as "gdt,code:5004 ,msg:no fill".
                GdtBannerAd.this.reportFailed(adError.getErrorCode(), ErrorMessageUtils.truncateErrorMessage(adError.getErrorCode(), adError.getErrorMsg()));
                GdtBannerAd.this.notifyAdFailed(ErrorCodeMapper.mapErrorCode(adError.getErrorCode()), "gdt,code:" + adError.getErrorCode() + " ,msg:" + adError.getErrorMsg());
            }
        };
        this.bannerView = new UnifiedBannerView(activity, this.posId, adListener);
        // Refresh turns on with 30 when requested and stays off with 0 otherwise; both policies
        // are set before any load call.
        this.bannerView.setRefresh(this.refresh ? 30 : 0);
        this.bannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
        // Posted to the main looper so the layout changes run on the UI thread whatever thread
        // built this object. The state and null checks cover a destroy or close that happens
        // before the post runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (STATUS_DESTROYED == GdtBannerAd.this.getState()) {
                    return;
                }
                if (GdtBannerAd.this.bannerView == null) {
                    GdtBannerAd.this.notifyAdFailed(-1, "gdt, banner ad is null");
                    return;
                }
                if (GdtBannerAd.this.rootView == null) {
                    GdtBannerAd.this.notifyAdFailed(-1, "gdt, banner receive but not RootView");
                    return;
                }
                GdtBannerAd.this.rootView.removeAllViews();
                // Full screen width by 57dp, converted to pixels for this device.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(WinMgrTool.getScreenWidth(GdtBannerAd.this.context), WinMgrTool.dip2px(GdtBannerAd.this.context, 57.0F));
                GdtBannerAd.this.rootView.addView(GdtBannerAd.this.bannerView, lp);
                GdtBannerAd.this.rootView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadBannerAd() {
        // The timestamp is taken right before the request, so both load and failure reports
        // measure from here.
        this.loadStartTime = SystemClock.elapsedRealtime();
        this.bannerView.loadAD();
    }

    private void reportLoaded() {
        AdReporter.getInstance().reportLoad(this.traceId, "gdt", this.requestToken == null ? "" : this.requestToken, SystemClock.elapsedRealtime() - this.loadStartTime);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Teardown of the SDK view is posted to AdWorkExecutor instead of being done on the
        // caller's thread.
        destroyBannerView();
    }

    @Override
    public void sendLoss(int lossReason) {
        // Reading the field once into a local means a close or destroy that nulls it mid-call
        // cannot cause a null dereference; the same pattern appears in sendWin and getEcpm.
        UnifiedBannerView bannerView = this.bannerView;
        if (bannerView == null) {
            return;
        }
        // Sends 0 as the price, with the loss reason translated by GdtAdUtils.
        bannerView.sendLossNotification(0, GdtAdUtils.toGdtErrorCode(lossReason), "");
    }

    @Override
    public void sendWin() {
        UnifiedBannerView bannerView = this.bannerView;
        if (bannerView == null) {
            return;
        }
        bannerView.sendWinNotification(0);
    }

    private void destroyBannerView() {
        AdWorkExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (STATUS_DESTROYED == GdtBannerAd.this.getState()) {
                    return;
                }
                if (GdtBannerAd.this.rootView != null) {
                    GdtBannerAd.this.rootView.removeAllViews();
                }
                if (GdtBannerAd.this.bannerView != null) {
                    GdtBannerAd.this.bannerView.destroy();
                }
                GdtBannerAd.this.bannerView = null;
            }
        });
    }

    @Override
    public void onAdStateChanged(int preState, int state) {}

    @Override
    public View getView() {
        return this.rootView;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public int getEcpm() {
        UnifiedBannerView bannerView = this.bannerView;
        // Returns 0 before a banner exists or after it has been closed or destroyed.
        return bannerView == null ? 0 : bannerView.getECPM();
    }

    @Override
    protected boolean load(String requestToken) {
        LogTool.d("GDTBannerAd", "GDTBannerAd loadAd");
        this.requestToken = requestToken;
        loadBannerAd();
        return true;
    }

    static {
        Set<String> tmp = new HashSet();

        posIds = tmp;
    }
}
