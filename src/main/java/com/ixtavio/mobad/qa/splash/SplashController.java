/*
 * Loads a splash ad for an Activity, choosing a SplashAd when useSplashAd is true and a
 * LandSplashAd otherwise. It waits for the shield strategy the same way the hot-start controller
 * does: the update listener, a delayed timeout, or an immediate call when a strategy already
 * exists leads to fetchAd, which posts the task that builds the ad. The destroyed flag and this
 * object's monitor keep a destroy from racing with ad creation, and SDK callbacks reach the
 * caller's listener through a null-checking delegate. The constructor starts the fetch, and
 * destroy is the only public method.
 */
package com.ixtavio.mobad.qa.splash;

import android.app.Activity;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.EventInterceptor;
import com.ixtavio.mobad.qa.service.TaskScheduler;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

public class SplashController {
    private static final String TAG = "b";

    /**
     * Read without the lock at the top of the fetch task and again inside it; volatile makes a
     * destroy on another thread visible to the first check.
     */
    private volatile boolean destroyed = false;

    private Runnable timeoutRunnable;
    private Runnable fetchRunnable;
    private SplashListenerDelegate listenerProxy;

    private SplashAd splashAd;
    private LandSplashAd landSplashAd; // 横屏开屏

    public SplashController(final Activity activity, final String posId, ISplashAdListener listener, final SplashAdParams splashParams, final boolean useSplashAd) {
        this.listenerProxy = new SplashListenerDelegate(listener);
        initAndFetch(activity, posId, listenerProxy, splashParams, useSplashAd);
    }

    private void initAndFetch(final Activity activity, final String posId, final SplashListenerDelegate listener, final SplashAdParams splashParams, final boolean useSplashAd) {
        if (!ShieldStrategyManager.getInstance().hasStrategy()) {
            LogTool.d(TAG, "splash has not strategy init");
            ShieldStrategyManager.getInstance().setUpdateListener(new ShieldStrategyManager.StrategyUpdateListener() {
                @Override
                public void onUpdated() {
                    LogTool.d(TAG, "onUpdate");
                    fetchAd(activity, posId, listener, splashParams, useSplashAd);
                }
            });
            // Runs fetchAd after 50 << 1, that is 100 in TaskScheduler's units, if no strategy
            // update has arrived first.
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    LogTool.d(TAG, "time out to fetch");
                    fetchAd(activity, posId, listener, splashParams, useSplashAd);
                }
            };
            TaskScheduler.postDelayed(this.timeoutRunnable, 50 << 1);
        } else {
            LogTool.d(TAG, "hasStrategyInit");
            fetchAd(activity, posId, listener, splashParams, useSplashAd);
        }
    }

    /**
     * Whichever trigger arrives first runs this method; cancelPendingTasks then drops the timeout,
     * any earlier fetch task and the strategy listener, so the other trigger is withdrawn.
     */
    private synchronized void fetchAd(final Activity activity, final String posId, final SplashListenerDelegate listener, final SplashAdParams splashParams, final boolean useSplashAd) {
        if (destroyed) {
            return;
        }

        cancelPendingTasks();

        LogTool.d(TAG, "start fetch ad");
        this.fetchRunnable = new Runnable() {
            @Override
            public void run() {
                // Early exit; the interceptor check below runs outside the lock, so the flag is
                // tested once more before the ad is built.
                if (destroyed) {
                    return;
                }

                if (!EventInterceptor.getInstance().shouldFilterSplash(posId)) {
                    LogTool.d(TAG, "start fetch ad check");
                    synchronized (SplashController.this) {
                        if (destroyed) {
                            return;
                        }
                        // Only one of the two fields is set per fetch; destroy releases whichever
                        // is present.
                        if (useSplashAd) {
                            splashAd = new SplashAd(activity, posId, listener, splashParams);
                        } else {
                            landSplashAd = new LandSplashAd(activity, posId, listener, splashParams);
                        }
                    }
                } else if (listener != null) {
                    // Both failure overloads are called, so the listener hears about the filtered
                    // position in the coded form and in the string form.
                    listener.onAdFailed(10004, "adItemData is null");
                    listener.onAdFailed("code=10004,msg=adItemData is null");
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
     * Setting destroyed first makes a fetch task waiting on this lock return without creating an
     * ad once destroy releases the lock.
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
    }

    /**
     * Forwards each callback it overrides unchanged, dropping the call when the wrapped listener
     * is null.
     */
    private static class SplashListenerDelegate implements ISplashAdListener {

        private ISplashAdListener listener;

        public SplashListenerDelegate(ISplashAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdFailed(int errorCode, String msg) {
            if (this.listener != null) {
                this.listener.onAdFailed(errorCode, msg);
            }
        }

        @Override
        public void onAdShow(String msg) {
            if (this.listener != null) {
                this.listener.onAdShow(msg);
            }
        }

        @Override
        public void onAdShow() {
            if (this.listener != null) {
                this.listener.onAdShow();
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

        @Override
        public void onAdFailed(String msg) {
            if (this.listener != null) {
                this.listener.onAdFailed(msg);
            }
        }
    }
}
