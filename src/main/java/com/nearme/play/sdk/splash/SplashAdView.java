/*
 * Puts a loading screen over a game view and drives its progress bar, then hides it through a
 * LoadingCallback supplied by the host. When SplashAdManager allowed it, it also fetches a
 * portrait or landscape splash ad that shows the progress overlay as its bottom area. Progress has
 * two halves. The first half comes from setProgressFromTime or the time-driven advanceFakeProgress
 * loop. The second half comes from game-reported progress via onActionIndex, which also stops the
 * time-driven loop. Ad SDK listener callbacks post messages to a main-looper handler, which
 * destroys the ad and clears adShowing. The expected order is the constructor, setCallback,
 * showSplashAd, then the progress calls and finally hideLoading or onAction.
 */
package com.nearme.play.sdk.splash;

import app.instant.BattleCallbackHolder.BattleCallback;
import app.instant.EngineConfigManager;
import app.instant.Logger2;
import app.instant.ProgressOverlayView;
import app.instant.VipManager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.heytap.msp.mobad.api.ad.QGLandSplashAd;
import com.heytap.msp.mobad.api.ad.QGSplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.nearme.play.sdk.core.component.ComponentBase;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;

public class SplashAdView implements BattleCallback , Handler.Callback , SplashCallback {
    public static final String TAG = "d";

    private Activity activity;
    private ViewGroup parentView;
    /**
     * This stays null when the target view has no ViewGroup parent. That is why most methods check
     * it before doing anything.
     */
    private GameCarouselView loadingView;
    private QGSplashAd splashAd;
    private QGLandSplashAd landSplashAd;
    private ProgressOverlayView bottomProgressBar;
    private LoadingCallback callback;
    private String posId;
    /**
     * Set from SplashAdManager's limit check and read only by showSplashAd to decide whether to
     * request an ad.
     */
    private boolean needShowAd = false;
    /**
     * Stops setLoadingTimeout from starting a second progress loop. Clearing it allows a new loop,
     * but a running loop stops on its own checks, not on this flag.
     */
    private boolean loadingTimeoutSet = false;
    /**
     * Set by resetProgress and cleared by reattachView. While it is set, hideLoading marks the
     * view hidden but neither hides it nor reports onProgressComplete.
     */
    private boolean progressLocked = false;
    /**
     * Bound to the main looper with this class as its callback. Ad listener events, from whichever
     * thread they arrive on, run dismissAd on the main thread.
     */
    private Handler handler = new Handler( Looper.getMainLooper(), this );
    private boolean landscape = false;
    /**
     * Time of the last onAction call that was accepted; used to ignore repeat calls within 3000
     * ms.
     */
    private long lastEndLoadingTime = 0L;
    /**
     * 广告显示标记
     */
    private boolean adShowing = false;

    /**
     * CP 主动上报进度标记
     */
    private boolean cpOperating = false;

    /**
     * Set by finishLoading. getState combines it with cpOperating.
     */
    private boolean loadingEnded = false;
    private boolean loadingHidden = false;



    /**
     * Passes this callback straight to the host as onCpCancel.
     */
    @Override
    public void onComplete() {
        if ( callback != null ) {
            callback.onCpCancel();
        }
    }

    /**
     * Registered in the constructor. On release it unregisters itself and drops its own reference.
     */
    private ComponentBase lifecycleCallback = new ComponentBase() {
        @Override
        public void onRelease() {
            InstantGameSdk.getUserConfig().unregisterComponent( lifecycleCallback );
            lifecycleCallback = null;
        }
    };

    public SplashAdView( @NonNull Activity activity, View targetView , String posId,String gameName, String gameIcon, boolean needShowAd ){
        // Without a ViewGroup parent the constructor returns early, leaving every field at its
        // default, so the view works as a no-op.
        ViewParent pv = targetView.getParent();
        if ( !(pv instanceof ViewGroup) ){
            return;
        }
        this.activity = activity;
        this.posId = posId;
        this.needShowAd = needShowAd;
        int viewId = SdkResourceIds.ViewIdRes.LOADING_VIEW;
        loadingView = new GameCarouselView(activity);
        loadingView.setId( viewId );
        loadingView.showGame( activity, posId, gameName, gameIcon );
        loadingView.setIXGameHandler( this );
        bottomProgressBar = new ProgressOverlayView(activity);
        bottomProgressBar.setProgressBackgroundAndProcessDrawable(
                ContextCompat.getDrawable(activity, SdkResourceIds.DrawableRes.PROGRESS_DRAWABLE)
        );
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        parentView = (ViewGroup)pv;
        // Added with the target's layout params as the last child, so it draws on top of the
        // target.
        parentView.addView( loadingView , lp);

        InstantGameSdk.getUserConfig().registerComponent( lifecycleCallback );
    }

    /**
     * 3 (hidden) takes priority. 2 requires both finishLoading and game-reported progress.
     * Anything else is 1, for example a finishLoading with no onActionIndex call.
     */
    public int getState(){
        if ( loadingHidden ){
            return 3;
        }
        if ( loadingEnded == true && cpOperating == true ){
            return 2;
        }
        return 1;
    }

    public void setCallback( LoadingCallback callback ){
        this.callback = callback;
    }


    /**
     * Update the game name and icon while the loading view is visible.
     * @param name : game name.
     * @param icon : game icon.
     */
    public void updateLoadingText( String name , String icon ){
        // Once the loading view is GONE, updates are ignored.
        if ( loadingView == null
                || loadingView.getVisibility() == View.GONE ){
            return;
        }
        loadingView.updateGame( name, icon );
    }

    /**
     * Check if the ad is marked as showing.
     *
     * @return {@code true} means yes
     */
    public boolean isAdShowing() {
        return adShowing;
    }

    public void reattachView() {
        if ( parentView == null){
            Logger2.logDebug(TAG, "readdToLayout: mViewParent is null");
            return;
        }
        // Detaches the loading view from wherever it sits and adds it back to the original parent.
        // It is re-added without the target's layout params, and the progress lock is lifted.
        ViewParent pv = loadingView.getParent();
        if ( pv instanceof ViewGroup ){
            ((ViewGroup)pv).removeView( loadingView );
        }
        parentView.addView( loadingView );
        progressLocked = false;
    }


    @UiThread
    private void loadAd(String posId) {
        try {
            // The 4000 ms fetch timeout, the title and the description all go to the ad SDK. The
            // progress overlay becomes the ad's bottom area.
            SplashAdParams adParams = new SplashAdParams.Builder()
                    .setFetchTimeout(4000L)
                    .setTitle("QuickGame")
                    .setDesc("QuickGame")
                    .setShowPreLoadPage(true)
                    .setBottomArea( bottomProgressBar )
                    .build();
            // Marked as showing before the request. isAdShowing is true during the fetch and stays
            // true after a fetch failure until dismissAd runs; an exception here clears it.
            adShowing = true;
            // showSplashAd sets landscape before calling this, and its value picks which ad class
            // is built.
            if (!landscape) {
                this.splashAd = new QGSplashAd( activity, posId , adListener, adParams );
            } else {
                this.landSplashAd = new QGLandSplashAd( activity, posId , adListener, adParams );
            }
        } catch( Exception e ){
            adShowing = false;
            if ( callback != null ){
                callback.onInitFailed();
            }
            Logger2.logError(TAG, "initAd; " + e.getMessage());
        }
    }

    /**
     * Display splash advertisement.
     */
    public void showSplashAd( @NonNull Context context,
                              String token,
                              String posId,
                              String name,
                              String icon,
                              int loadingTimeoutSec,
                              boolean landscape) {
        Logger2.logDebug(TAG, "showSplashAd; posId=" + posId + ", needShowAd=" + needShowAd);
        // This must be stored before loadAd, which reads it to choose the orientation.
        this.landscape = landscape;
        // Request the ad only if it needs to be shown.
        if ( needShowAd ) {
            loadAd( posId );
        }
    }

    public int getFetchTimeoutMs() {
        return 7000;
    }

    public int getLoadingTimeoutMs() {
        return 1000 * 6;
    }
    /**
     * Both codes lead to the same dismissal; only the sender differs.
     */
    private static final int MSG_DISMISS_AD = 3;
    private static final int MSG_AD_FAILED = 5;
    /**
     * Destroy the splash ad instances.
     */
    private void dismissAd() {
        Logger2.logDebug(TAG, "invoke animDismissAd..");
        // Destroys whichever of the two ad instances exists; normally only one is built.
        if ( this.splashAd != null ){
            this.splashAd.destroyAd();
        }
        if ( this.landSplashAd != null ) {
            this.landSplashAd.destroyAd();
        }
        adShowing = false;
    }

    public void release() {
        Logger2.logDebug(TAG, "release; ");
    }

    public void onDetach(){
    }


    @Override
    public boolean handleMessage(Message msg) {

        // Both ad codes run dismissAd. The method returns true for every message, so other codes
        // are consumed without effect.
        switch( msg.what ){
            case MSG_DISMISS_AD:
            case MSG_AD_FAILED:{
                dismissAd();
            }
            break;
        }


        return true;
    }

    private ISplashAdListener adListener = new ISplashAdListener() {
        @Override
        public void onAdDismissed() {
            Logger2.logDebug(TAG, "onAdDismissed");
            // Clears the pending 7-second dismissal from onAdShow so the ad is destroyed once,
            // straight away.
            handler.removeMessages(MSG_DISMISS_AD);
            handler.sendEmptyMessage(MSG_DISMISS_AD);
        }

        @Override
        public void onAdShow(String s) {

        }

        @Override
        public void onAdShow() {
            Logger2.logDebug(TAG, "onAdShow ");
            adShowing = true;
            // Records this show under posId, which SplashAdManager counts at the next createAd. A
            // dismissal is then forced after 7000 ms even if the SDK never reports onAdDismissed.
            SplashAdManager.recordShow(activity,posId,System.currentTimeMillis());
            handler.sendEmptyMessageDelayed(MSG_DISMISS_AD, 1000*7);
            VipManager.getInstance().handleAdFreeExposed( activity, "onAdShow");
        }

        @Override
        public void onAdFailed(String s) {
            Logger2.logDebug(TAG, "onAdFailed; " + s);
            handler.sendEmptyMessage(MSG_AD_FAILED);
        }

        @Override
        public void onAdFailed(int errorCode, String reason) {
            Logger2.logDebug(TAG, "onAdFailed; code:"+ errorCode +", s=" + reason);
            handler.sendEmptyMessage(MSG_AD_FAILED);
        }

        @Override
        public void onAdClick() {
            Logger2.logDebug(TAG, "onAdClick;");
        }
    };

    public void showLoadingView() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
    }
    public boolean isLoadingEnded(){
        return loadingEnded;
    }
    public boolean isLoadingHidden(){
        return loadingHidden;
    }
    public void hideLoading() {
        if ( callback == null || loadingView == null ) {
            return;
        }
        boolean proceed = true;
        // If the game's JS failed to load and posId is on the engine white list, the retry layout
        // is shown instead of hiding.
        if ( !callback.isJsLoaded() ) {
            Logger2.logDebug(TAG, "hideLoading; js file load failed ");
            if( EngineConfigManager.getInstance().isInXGameLoadingHandleWhiteList(posId) ){
                Logger2.logDebug(TAG, "hideLoading; config set this game not show retry ");
                proceed = false;
            }
        }
        if ( proceed ) {
            loadingHidden = true;
            Logger2.logDebug(TAG, "hide loading progress");
            // When progress is not yet 100, it is set to 100 first and GONE is posted. This lets
            // the full bar be applied before the view disappears.
            if ( progressLocked == false ){
                if (loadingView.getProgress() == 100) {
                    loadingView.setVisibility(View.GONE);
                } else {
                    loadingView.setProgress( 100 );
                    loadingView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
                callback.onProgressComplete();
            }

        } else {
            loadingView.showRetryLayout();
            callback.onLoadingRetry();
        }
    }

    /**
     * Reset both progress bars to 0 and lock the loading view.
     */
    public void resetProgress() {
        if ( loadingView == null ){
            return;
        }
        // The lock takes effect immediately on the calling thread. The view reset runs at once on
        // the main thread, or is posted to it from any other thread.
        progressLocked = true;
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                loadingView.setProgress(0);
                bottomProgressBar.setProgress( 0 );
                loadingTimeoutSet = false;
            }
        };
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            r.run();
        } else {
            loadingView.post(r );
        }
    }

    /**
     * Map a loading progress onto the first half of the progress bars.
     *
     * @param p : Loading progress, ranging from [0-100].
     */
    public void setProgressFromTime(int p) {
        if ( loadingView == null || p < 0 || p > 100) {
            return;
        }
        // Maps 0–100 onto 0–50 and never lowers progress. Example: p=37 gives ceil(18.5)=19, and
        // p=100 gives 50.
        final int a = Math.max( (int)Math.ceil(p/2f), loadingView.getProgress() );
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setProgress( a );
                bottomProgressBar.setProgress( a );
            }
        });
    }



    @Override
    public void onActionIndex(int index) {
        if ( loadingView == null ){
            return;
        }
        if ( index < 0 || index > 100 ) {
            return;
        }
        Logger2.logDebug(TAG, "cp operate the progress");
        // From now on the time-driven loop stops at its next tick, because advanceFakeProgress
        // returns when this is set.
        cpOperating = true;
        if ( loadingTimeoutSet ) {
            cancelLoadingTimeout();
        }
        // Maps 0–100 onto 50–100 and never lowers progress. Example: index 37 gives 50+19=69, and
        // index 0 gives 50.
        final int a = Math.max( 50 + (int)Math.ceil(index/2f), loadingView.getProgress() );
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setProgress( a );
                bottomProgressBar.setProgress( a );
            }
        });
    }

    @Override
    public void onAction() {
        long now = System.currentTimeMillis();
        // Calls within 3000 ms of the last accepted one are dropped. Only accepted calls move the
        // timestamp forward.
        if ( now - lastEndLoadingTime < 3000 ){
            Logger2.logDebug("XGame_Loading_TAG", " end loading call too often ");
            return;
        }
        lastEndLoadingTime = now;
        finishLoading();
    }

    /**
     * Request to close the progress bar.
     */
    private void finishLoading() {
        Logger2.logDebug(TAG, "endLoading");
        if ( callback == null ) {
            return;
        }
        boolean proceed = true;
        if ( !callback.isJsLoaded() ) {
            Logger2.logDebug(TAG, "hideLoading; js file load failed ");
            if( EngineConfigManager.getInstance().isInXGameLoadingHandleWhiteList(posId)){
                Logger2.logDebug(TAG, "hideLoading; config set this game not show retry ");
                proceed = false;
            }
        }
        // Unlike hideLoading, this ignores progressLocked, sets loadingEnded, fills the bottom
        // bar, and reports onFinishLoading. It also waits 100 ms after setting 100 before hiding.
        if ( proceed ){
            loadingEnded = true;
            cancelLoadingTimeout();
            if ( loadingView != null ) {
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView.getProgress() == 100) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            loadingView.setProgress( 100 );
                            loadingView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if ( loadingView != null ){
                                        loadingView.setVisibility(View.GONE);
                                    }
                                }
                            }, 100 );
                        }
                    }
                } );
            }
            if ( bottomProgressBar != null ) {
                bottomProgressBar.post( new Runnable() {
                    @Override
                    public void run() {
                        bottomProgressBar.setProgress( 100 );
                    }
                } );
            }
            callback.onFinishLoading();
        } else {
            if ( loadingView != null ) {
                loadingView.showRetryLayout();
            }
            callback.onLoadingRetry();
        }

        // release only logs, so the view and its callbacks stay in place.
        release();
    }

    private void cancelLoadingTimeout() {
        Logger2.logDebug(TAG, "removeLoadingTimeout");
        loadingTimeoutSet = false;
    }

    public void setLoadingTimeout(Integer loadingTimeoutSec) {
        if (loadingTimeoutSet) {
            Logger2.logDebug(TAG, "setLoadingTimeout; has set time out");
            return;
        }
        // By this point the flag is known to be false; this call only logs before the flag is set.
        cancelLoadingTimeout();
        Logger2.logDebug(TAG, "setLoadingTimeout; set time out");
        loadingTimeoutSet = true;
        // The flag is set and the start time captured before the null check. Without a loading
        // view, no loop runs, but later calls are still blocked.
        final long uptimeMillis = SystemClock.uptimeMillis();

        if ( loadingView == null ){
            return;
        }
        // The message is never sent to the handler; it only carries the loop state. arg1 is a tick
        // counter, arg2 is the timeout in seconds, and obj is the start uptime.
        final Message msg = Message.obtain();
        msg.arg1 = 1;
        msg.arg2 = loadingTimeoutSec;
        msg.obj = uptimeMillis;
        loadingView.post( new Runnable() {
            @Override
            public void run() {
                advanceFakeProgress( msg );
            }
        });

    }

    private void advanceFakeProgress(final Message msg) {
        if ( cpOperating ) {
            Logger2.logDebug(TAG, "cp get the operation");
            return;
        }
        if (loadingView == null) {
            return;
        }
        long start = (long) msg.obj;
        float timeout = msg.arg2 * 1000.0F;

        // Simulate progress from the elapsed time; give up after 1.25x the timeout.
        float advance = SystemClock.uptimeMillis() - start;
        // The loop gives up at 1.25 times the timeout. Example: with 6 s it hides the loading view
        // once 7500 ms have elapsed.
        if ( advance > timeout * 1.25F ) {
            Logger2.logDebug(TAG, "time already over");
            hideLoading();
            cancelLoadingTimeout();
            return;
        }
        // Below 50, progress is a*50, so 3000 ms of a 6 s timeout gives 25. From 50 up it is
        // 50+a*50, so a=0.5 gives 75. Progress never goes backwards.
        float a = Math.max(0, advance / timeout);

        int curp = loadingView.getProgress();
        int newp;
        if (curp < 50) {
            newp = Math.max(curp, (int) (a * 50.0));
        } else {
            newp = Math.max(curp, 50 + (int) (a * 100.0F / 2.0));
        }
        // Fires on every tick that starts at exactly 50.
        if ( curp == 50 && callback != null ){
            callback.onHalfwayProgress();
        }
        Logger2.logDebug(TAG, "fake progress curp is " + curp + " ,new p is " + newp);
        if ( newp >= curp ){
            loadingView.setProgress(newp);
            if ( bottomProgressBar != null ){
                bottomProgressBar.setProgress( newp );
                // When the previous tick was at 98 or more, the bottom bar is filled to 100 after
                // 80 ms, provided it is still visible.
                if ( curp >= 98 && bottomProgressBar.getVisibility() == View.VISIBLE ) {
                    bottomProgressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ( bottomProgressBar != null && bottomProgressBar.getVisibility() == View.VISIBLE ){
                                bottomProgressBar.setProgress( 100 );
                                cancelLoadingTimeout();
                            }
                        }
                    }, 80 );
                }
            }


            // Ticks that start at 98 or more end the loop and hide the loading view.
            if ( curp >= 98 ) {
                hideLoading();
                cancelLoadingTimeout();
                return;
            }
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg2 = Message.obtain();
                    // Each tick reschedules itself after 80 ms with a copy of the message. The
                    // copy keeps the start time and timeout and advances the tick counter.
                    msg2.copyFrom( msg );
                    msg2.arg1 = msg2.arg1 + 1;
                    advanceFakeProgress( msg2 );
                }
            }, 80 );
        }
    }


    /**
     * Implemented by the host. isJsLoaded decides, in both hideLoading and finishLoading, between
     * hiding the view and offering a retry.
     */
    public interface LoadingCallback {
        void onFinishLoading();

        void onProgressComplete();

        void onHalfwayProgress();

        void onInitFailed();

        boolean isJsLoaded();

        void onCpCancel();

        void onLoadingRetry();
    }

}
