/*
 * Loads a hot-start splash ad, first waiting for the shield strategy to be available. If no
 * strategy is present, fetchAd is triggered by the strategy update listener or by a delayed
 * timeout runnable; if one is already present, fetchAd is called at once. fetchAd posts a runnable
 * that builds the HotSplashAd unless the interceptor filters the position, and showAd later
 * displays it. The destroyed flag and this object's monitor guard each step against a destroy
 * running in between, and SDK callbacks pass through a delegate to the caller's listener.
 */
package com.ixtavio.mobad.qa.splash;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.ad.HotSplashAd;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.service.TaskScheduler;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

public class HotSplashController {
    private static final String TAG = "a";

    /**
     * Volatile so that posted runnables see a destroy made on another thread; it is also
     * re-checked under the lock.
     */
    private volatile boolean destroyed = false;
    
    private IHotSplashListener listener;
    private Runnable timeoutRunnable;
    private Runnable fetchRunnable;
    private HotSplashListenerDelegate listenerProxy;

    private HotSplashAd hotSplashAd; // 热启动
    private SplashAd splashAd; // 普通开屏
    private LandSplashAd landSplashAd; // 横屏开屏

    /**
     * The caller's listener is kept directly for showAd's failure report and is also wrapped in
     * the delegate handed to the SDK.
     */
    public HotSplashController(final Context context, final String posId, IHotSplashListener listener, final SplashAdParams splashParams) {
        this.listener = listener;
        this.listenerProxy = new HotSplashListenerDelegate(listener);
        initAndFetch(context, posId, listenerProxy, splashParams);
    }

    private void initAndFetch(final Context context, final String posId, final HotSplashListenerDelegate listener, final SplashAdParams splashParams) {
        if (!ShieldStrategyManager.getInstance().hasStrategy()) {
            LogTool.d(TAG, "splash has not strategy init");
            ShieldStrategyManager.getInstance().setUpdateListener(new ShieldStrategyManager.StrategyUpdateListener() {
                @Override
                public void onUpdated() {
                    LogTool.d(TAG, "onUpdate");
                    fetchAd(context, posId, listener, splashParams);
                }
            });
            // Fallback so the ad is still fetched if the strategy update never arrives; 50 << 1
            // gives a delay of 100 in TaskScheduler's units.
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    LogTool.d(TAG, "time out to fetch");
                    fetchAd(context, posId, listener, splashParams);
                }
            };
            TaskScheduler.postDelayed(this.timeoutRunnable, 50 << 1);
        } else {
            LogTool.d(TAG, "hasStrategyInit");
            fetchAd(context, posId, listener, splashParams);
        }
    }

    /**
     * Synchronized with destroy so a fetch cannot start after destruction. Whichever of the update
     * listener and the timeout runs first gets here, and cancelPendingTasks then removes the
     * timeout, any earlier fetch runnable and the update listener, so the other trigger is
     * withdrawn.
     */
    private synchronized void fetchAd(final Context context, final String posId, final HotSplashListenerDelegate listener, final SplashAdParams splashParams) {
        if (destroyed) {
            return;
        }

        cancelPendingTasks();

        LogTool.d(TAG, "start fetch ad");
        this.fetchRunnable = new Runnable() {
            @Override
            public void run() {
                // Re-checks destroyed under the lock because destroy may have run between posting
                // and running this task.
                synchronized (HotSplashController.this) {
                    if (destroyed) {
                        return;
                    }
                    if (!EventInterceptor.getInstance().shouldFilterSplash(posId)) {
                        LogTool.d(TAG, "start fetch ad check");
                        hotSplashAd = new HotSplashAd(context, posId, listener, splashParams);
                    } else if (listener != null) {
                        // A filtered position is reported through the delegate as 10004 without
                        // creating an ad.
                        listener.onAdFailed(10004, "adItemData is null");
                    }
                }
            }
        };
        TaskScheduler.post(this.fetchRunnable);
    }

    private void cancelPendingTasks() {
        if (this.timeoutRunnable != null) {
            TaskScheduler.remove(this.timeoutRunnable);
        }
        if (this.fetchRunnable != null) {
            TaskScheduler.remove(this.fetchRunnable);
        }
        ShieldStrategyManager.getInstance().clearUpdateListener();
    }

    /**
     * Marks the controller destroyed before cancelling tasks, so a runnable already waiting sees
     * the flag once it acquires the lock; it then releases each ad object that is set and drops
     * the direct listener.
     */
    public synchronized void destroy() {
        destroyed = true;
        cancelPendingTasks();

        if (this.splashAd != null) {
            this.splashAd.destroyAd();
            this.splashAd = null;
        }
        if (this.landSplashAd != null) {
            this.landSplashAd.destroyAd();
            this.landSplashAd = null;
        }
        if (this.hotSplashAd != null) {
            this.hotSplashAd.destroyAd();
            this.hotSplashAd = null;
        }
        this.listener = null;
    }

    /**
     * Needs the ad built by the fetch runnable; before that it reports -1 to the direct listener,
     * which destroy sets to null, so after destroy nothing is reported.
     */
    public synchronized void showAd(final Activity activity) {
        if (this.hotSplashAd == null) {
            LogTool.w(TAG, "start show ad but null ad");
            if (this.listener != null) {
                this.listener.onAdFailed(-1, "start show ad but null ad");
            }
            return;
        }

        this.hotSplashAd.showAd(activity);
    }

    /**
     * Forwards each callback it overrides to the wrapped listener, skipping the call when that
     * listener is null.
     */
    private static class HotSplashListenerDelegate implements IHotSplashListener {

        private IHotSplashListener listener;

        public HotSplashListenerDelegate(IHotSplashListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdFailed(int errorCode, String msg) {
            if (this.listener != null) {
                this.listener.onAdFailed(errorCode, msg);
            }
        }

        @Override
        public void onAdReady() {
            if (this.listener != null) {
                this.listener.onAdReady();
            }
        }

        @Override
        public void onAdShow(String msg) {
            if (this.listener != null) {
                this.listener.onAdShow(msg);
            }
        }

        @Override
        public void onAdClick() {
            if (this.listener != null) {
                this.listener.onAdClick();
            }
        }

        @Override
        public void onAdDismissed() {
            if (this.listener != null) {
                this.listener.onAdDismissed();
            }
        }
    }
}
