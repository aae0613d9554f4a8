/*
 * Adapts a native template ad SDK to BaseAd2. load() builds one NativeExpressAD with its listener
 * on first use and requests one ad. Each loaded SDK view is wrapped in a NativeExpressViewWrapper,
 * stored in viewAdMap and passed to the base class. Later callbacks for a view (click, exposure,
 * close, render) look up its holder in the map, report to AdReporter and forward to the matching
 * handle* method of the base class. release() empties the map and drops the loader, so the next
 * load builds a new one.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.nativead.AdListener;
import com.ixtavio.mobad.ad.template.AdRenderError;
import com.ixtavio.mobad.ad.nativead.AdSize;
import com.ixtavio.mobad.ad.template.AdViewHolder;
import com.ixtavio.mobad.base.BaseAd2;
import com.ixtavio.mobad.service.report.AdReporter;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GdtNativeTemplateAd extends BaseAd2 {

    private static final String TAG = "GDTNativeTempletAd";

    private Context context;
    private String adSlotId;
    private String placementId;
    private String sessionId;
    private AdListener adListener;
    private final int templateType = 1; //模板类型

    /**
     * Make the reporters mark only the first click or exposure as first: each is read as !flag and
     * then set, and the Callable given with the loaded list clears clickReported.
     */
    private volatile boolean clickReported = false;
    private volatile boolean exposureReported = false;
    private NativeExpressAD nativeExpressAd;
    private ADSize adSize;
    /**
     * Keyed by the SDK view, so a view callback can find the same holder the caller was given.
     * Entries are removed on close and on release().
     */
    private Map<NativeExpressADView, AdViewHolder> viewAdMap = new HashMap<>();
    private String requestId;
    private long loadStartTime;


    public GdtNativeTemplateAd(Context context, AdSize adSize, String sessionId, String adSlotId,
                               String placementId,
                               AdListener adListener) {
        super(adListener);
        this.context = context;
        this.adSlotId = adSlotId;
        this.placementId = placementId;
        this.sessionId = sessionId;
        this.adListener = adListener;

        // A widthFlag of 0 selects full width and a heightFlag of 0 selects auto height. Any other
        // flag, or a null adSize, leaves 0 for that side; for example flags (0, 1) give
        // ADSize(FULL_WIDTH, 0).
        int width = 0;
        int height = 0;
        if (adSize != null) {
            width = (adSize.widthFlag == 0 ? ADSize.FULL_WIDTH : 0);
            height = (adSize.heightFlag == 0 ? ADSize.AUTO_HEIGHT : 0);
        }

        this.adSize = new ADSize(width, height);
    }

    @Override
    public int getAdType() {
        return 0;
    }


    @Override
    public void release() {
        // Nulling the loader makes the next load() create a fresh NativeExpressAD and listener.
        super.release();
        if (viewAdMap != null) {
            viewAdMap.clear();
        }
        nativeExpressAd = null;
    }

    @Override
    public boolean load(String requestId) {
        // The listener is created only once and reads requestId from the outer instance, so
        // callbacks always report with the id of the latest load.
        this.requestId = requestId;
        if (null == nativeExpressAd) {
            nativeExpressAd = new NativeExpressAD(context, adSize, placementId, new NativeExpressAD.NativeExpressADListener() {

                @Override
                public void onADClicked(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onADClicked");
                    // View callbacks return early at STATUS_DESTROYED without reporting. onADLoaded and
                    // onNoAD have no such check.
                    if (getStatus() == STATUS_DESTROYED) {
                        return;
                    }

                    // Reported before the listener check, so clicks are counted even when no
                    // listener is set. The last argument is true only for the first click since
                    // clickReported was last cleared.
                    AdReporter.getInstance().reportClick(adSlotId, "gdt", GdtNativeTemplateAd.this.requestId, "1", "", !clickReported);
                    clickReported = true;

                    if (adListener == null) {
                        return;
                    }

                    AdViewHolder data = null;
                    if (adView != null) {
                        // A view with no entry, such as one already closed, sends a null holder to
                        // the handler.
                        data = viewAdMap.get(adView);
                    }

                    handleClick(data);
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onADCloseOverlay");
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onADClosed");

                    if (getStatus() == STATUS_DESTROYED) {
                        return;
                    }

                    AdReporter.getInstance().reportClose(adSlotId, "gdt", GdtNativeTemplateAd.this.requestId);

                    if (null == adListener) {
                        return;
                    }
                    AdViewHolder data = null;
                    if (null != adView) {
                        data = viewAdMap.get(adView);
                        // Once removed, later callbacks for this view find no holder.
                        viewAdMap.remove(adView);
                    }

                    handleClose(data);
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onADExposure");

                    if (getStatus() == STATUS_DESTROYED) {
                        return;
                    }

                    // Passes true only while exposureReported is still false. This class never
                    // clears that flag, not even after a new load.
                    AdReporter.getInstance().reportExposure(adSlotId, "gdt", GdtNativeTemplateAd.this.requestId, !exposureReported);

                    exposureReported = true;

                    if (adListener == null) {
                        return;
                    }

                    AdViewHolder data = null;
                    if (adView != null) {
                        data = viewAdMap.get(adView);
                    }

                    handleExposure(data);
                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onADLeftApplication");
                }

                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {

                    LogTool.d(TAG, "GDTNativeTemplateAd onADLoaded");

                    // The load time runs from loadStartTime, which is set just before loadAD. It
                    // is reported even when the list turns out empty.
                    AdReporter.getInstance().reportLoad(adSlotId, "gdt", GdtNativeTemplateAd.this.requestId, SystemClock.elapsedRealtime() - loadStartTime);

                    if (adList != null && adList.size() > 0) {
                        List<AdViewHolder> adViewList = new ArrayList<AdViewHolder>();
                        for (NativeExpressADView nativeExpressADView : adList) {
                            // Null entries are skipped, so the holder list can be shorter than
                            // adList.
                            if (nativeExpressADView != null) {
                                AdViewHolder adViewHolder = new NativeExpressViewWrapper(nativeExpressADView);
                                viewAdMap.put(nativeExpressADView, adViewHolder);
                                adViewList.add(adViewHolder);
                            }
                        }
                        Callable<Boolean> resetClicked = new Callable<Boolean>() {
                            @Override
                            public Boolean call() {
                                // 重置点击上报标记
                                clickReported = false;
                                return true;
                            }
                        };

                        // The base class gets the holders together with the Callable, and calling
                        // it clears clickReported for the new batch.
                        notifyAdListLoaded(resetClicked, adViewList);

                    } else {
                        if (adListener != null) {
                            // A null or empty list counts as a failure with code -1, but only when
                            // a listener is set. The load has already been reported above.
                            notifyAdFailed(-1, "-1,gdt interaction load empty");
                        }
                    }

                }

                @Override
                public void onADOpenOverlay(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onADOpenOverlay");
                }

                @Override
                public void onNoAD(AdError adError) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onNoAD");

                    // The raw SDK code is reported and also passed to notifyAdFailed without
                    // mapping. The full message goes only into the failure text, and the report
                    // gets just the ErrorMessageUtils snippet.
                    AdReporter.getInstance().reportError(adSlotId, "gdt", GdtNativeTemplateAd.this.requestId, adError.getErrorCode(), SystemClock.elapsedRealtime() - loadStartTime, ErrorMessageUtils.truncateErrorMessage(adError.getErrorCode(), adError.getErrorMsg()));

                    notifyAdFailed(adError.getErrorCode(), "gdt,code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onRenderFail");

                    if (getStatus() == STATUS_DESTROYED) {
                        return;
                    }

                    if (adListener == null) {
                        return;
                    }

                    AdViewHolder holder = null;
                    if (adView != null) {
                        holder = viewAdMap.get(adView);
                    }

                    // A render failure always uses code -1; this callback carries no SDK error.
                    handleRenderFail(new AdRenderError(-1, "gdt,On Render Fail"), holder);
                }


                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                    LogTool.d(TAG, "GDTNativeTemplateAd onRenderSuccess");

                    if (getStatus() == STATUS_DESTROYED) {
                        return;
                    }

                    if (adListener == null) {
                        return;
                    }

                    AdViewHolder holder = null;
                    if (adView != null) {
                        holder = viewAdMap.get(adView);
                    }

                    handleRenderSuccess(holder);
                }
            });

            // 设置浏览器的打开方式，默认Inner
            nativeExpressAd.setBrowserType(BrowserType.Inner);
            // 设置下载确认策略
            nativeExpressAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }

        // Reset on every load, so each duration measures the current request.
        loadStartTime = SystemClock.elapsedRealtime();
        // Requests a single ad. The result arrives only through the listener, which is why load()
        // returns true whatever happens.
        nativeExpressAd.loadAD(1);
        return true;
    }

    /**
     *包装类
     */
    private static class NativeExpressViewWrapper implements AdViewHolder {
        /**
         * Storage the caller sets and reads through setTag and getTag; the wrapper never uses it
         * itself.
         */
        private Object tag;
        private NativeExpressADView nativeView;

        public NativeExpressViewWrapper(NativeExpressADView nativeView) {
            this.nativeView = nativeView;
        }

        @Override
        public View getView() {

            if(nativeView != null){
                return nativeView;
            }

            return null;
        }

        @Override
        public void setTag(Object tag) {
            this.tag = tag;
        }

        @Override
        public Object getTag() {
            return tag;
        }

        @Override
        public void render() {
            if (nativeView != null) {
                nativeView.render();
            }
        }

        @Override
        public int getPrice() {
            if (nativeView == null) {
                return 0;
            } else {
                // The bid price is the view's own eCPM, and 0 when no view is held.
                return nativeView.getECPM();
            }
        }

        @Override
        public void sendLossNotification(int reason) {
            if (nativeView == null) {
                return;
            }

            // The reason is translated by toGdtErrorCode (for example 30000 becomes 2). The first
            // argument is always 0.
            nativeView.sendLossNotification(0, GdtAdUtils.toGdtErrorCode(reason),"");
        }

        @Override
        public void sendWinNotification() {
            if (nativeView == null) {
                return;
            }

            nativeView.sendWinNotification(0);
        }

        @Override
        public void destroy() {
            if (nativeView != null) {
                // Releases the SDK view. The caller owns this through the holder; the map entry is
                // not removed here.
                nativeView.destroy();
            }
        }
    }
}
