/*
 * Places a templated native ad from the heytap mobad SDK in a view container laid over the
 * activity's content frame. It reports load, show and hide outcomes through
 * NativeTemplateCallback. The constructor measures the content and screen, fixes an AdPosition,
 * attaches an invisible RelativeLayout container and creates the SDK ad object. show() then
 * requests an ad, and the listener swaps the returned view into the container and renders it,
 * making the container visible only when rendering succeeds and the container lies wholly on
 * screen. SDK callbacks and UI-thread runnables read the destroyed and hidden flags to drop work
 * that arrives after hide() or destroy().
 */
package com.ixtavio.mobad.qa.nativetemplate;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;

import java.util.List;

public class NativeTemplateAdWrapper {

    private static String TAG = "NativeTemplateAdWrapper";
    // Marks a style value that was not supplied
    public static int UNSET_VALUE = Integer.MAX_VALUE;
    /**
     * Size of the content frame, or screen dimensions when the frame has not been measured yet;
     * contentWidth is used to centre the ad horizontally.
     */
    private int contentHeight, contentWidth;
    private Activity activity;
    private NativeTemplateCallback callback;
    private FrameLayout contentLayout;
    private NativeTempletAd nativeAd;
    /**
     * Smallest allowed ad width as a share of the screen width; narrower requests are raised to
     * this share.
     */
    private float minWidthRatio = 0.6f;
    /**
     * While false, an unset left offset centres the ad instead of pinning it to x = 0.
     */
    private boolean alignLeft;
    private int screenWidth;
    /**
     * Placement computed in the constructor and read by every attachContainer call.
     */
    private AdPosition layoutInfo;
    private ViewGroup container;
    private Handler mainHandler;
    /**
     * hidden is cleared by show() and set by hide(); destroyed is set only by destroy(), after
     * which hide() and pending render work return early.
     */
    private boolean destroyed = false, hidden = false;

    /**
     * SDK view currently held; on each successful load the previous one is destroyed and replaced.
     */
    private INativeTempletAdView nativeAdView;
    /**
     * Android view taken from nativeAdView and placed in container.
     */
    private View adView;
    private INativeTempletAdListener adListener = new INativeTempletAdListener() {
        @Override
        public void onAdSuccess(List<INativeTempletAdView> ads) {
            LogTool.d(TAG, "NativeTemplet Ad onAdReady");
            // An empty list or a null first entry counts as a load failure with code -1.
            if (ads == null || ads.size() <= 0 || ads.get(0) == null) {
                LogTool.d(TAG, "ad list is null");
                if (callback == null) {
                    return;
                }
                callback.onLoadFail(-1, "native template ad list is null");
                return;
            }
            // A null contentLayout means the container could not be attached to the activity.
            if (contentLayout == null) {
                LogTool.d(TAG, "root view is null");
                if (callback == null) {
                    return;
                }
                callback.onLoadFail(-1, "null content view");
                return;
            }
            // onLoadSuccess below is reported whether or not this branch posts the view, for
            // example while hidden.
            if (!destroyed && !hidden && container != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because hide() or destroy() may run between posting and
                        // execution.
                        if (destroyed || hidden || container == null) {
                            return;
                        }
                        // The previous SDK view is destroyed before it is replaced, so repeated
                        // show() calls do not keep old views alive.
                        if (nativeAdView != null) {
                            nativeAdView.destroy();
                        }
                        nativeAdView = ads.get(0);
                        if (nativeAdView != null) {
                            adView = nativeAdView.getAdView();
                            // render() runs after attaching; its outcome arrives in
                            // onRenderSuccess or onRenderFailed.
                            attachView(adView);
                            nativeAdView.render();
                        }
                    }
                });
            }
            if (callback != null) {
                callback.onLoadSuccess();
            }
        }

        @Override
        public void onAdFailed(NativeAdError error) {
            if (callback != null) {
                if (error != null) {
                    callback.onLoadFail(error.code, error.msg);
                } else {
                    callback.onLoadFail(-1, "onAdFailed");
                }
            }
        }

        @Override
        public void onAdShow(INativeTempletAdView adView) {
            LogTool.d(TAG, "onAdShow " + adView);
            if (callback != null) {
                callback.onShowSuccess();
            }
        }

        @Override
        public void onAdClick(INativeTempletAdView adView) {

        }

        @Override
        public void onAdClose(INativeTempletAdView adView) {
            // hide() changes view visibility, so it is moved onto the UI thread; it also reports
            // onHideSuccess through the callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }

        @Override
        public void onRenderFailed(NativeAdError error, INativeTempletAdView adView) {
            // Render failures go through onLoadFail as well, so callers see them as failed loads.
            if (callback != null) {
                if (error != null) {
                    callback.onLoadFail(error.code, error.msg);
                } else {
                    callback.onLoadFail(-1, "onRenderFailed");
                }
            }
        }

        // True only when the whole container is visible on screen
        private boolean isVisibleOnScreen() {
            Rect rect = new Rect();
            boolean visible = container.getGlobalVisibleRect(rect);
            LogTool.d(TAG, "rect =" + rect + ",w =" + container.getWidth() + ",h =" + container.getHeight());
            // Example: for a 1000x300 container with only its top 200 px on screen, rect height is
            // 200, so this returns false.
            return visible && container.getWidth() == rect.width() && container.getHeight() == rect.height();
        }

        @Override
        public void onRenderSuccess(INativeTempletAdView adView) {
            // Posted to the main looper so the visibility check runs on the UI thread, after work
            // already queued there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        LogTool.d(TAG, "onRenderSuccess but has destroy");
                        return;
                    }
                    // An ad rendered partly off screen is discarded entirely and reported with
                    // code 20013, which the manager maps to 1001.
                    if (!isVisibleOnScreen()) {
                        LogTool.d(TAG, "is not in screen");
                        container.removeAllViews();
                        nativeAdView.destroy();
                        nativeAdView = null;
                        NativeTemplateAdWrapper.this.adView = null;
                        if (callback != null) {
                            callback.onLoadFail(20013, "render failed, ad view need in screen");
                        }
                        return;
                    }
                    // If hide() ran during rendering, the ad stays attached but invisible; a later
                    // show() loads again.
                    if (hidden) {
                        return;
                    }
                    // The container was created INVISIBLE, so the ad first appears here.
                    container.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Placement in pixels; top may be UNSET_VALUE, which attachContainer turns into bottom
     * gravity.
     */
    private static class AdPosition {
        private final int top;
        private final int left;
        private final int width;

        public AdPosition(int top, int left, int width) {
            this.top = top;
            this.left = left;
            this.width = width;
        }

        @Override
        public String toString() {
            return "left:" + left + ", top:" + top + ", width:" + width;
        }
    }


    /**
     * Example with screenWidth 1080: a requested width of 1200 passes createLayoutInfo unchanged
     * and fails isWidthLegal for exceeding the screen. The fallback then uses width 864, a centred
     * left and bottom placement, discarding the requested top and left as well.
     */
    private void computeLayout(int top, int left, int minWidth) {
        AdPosition position = createLayoutInfo(top, left, minWidth);
        if (!isWidthLegal(position)) {
            position = createLayoutInfo(UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
        }
        layoutInfo = position;

    }

    /**
     * top, left and width are pixels or UNSET_VALUE; the constructor adds views to the hierarchy,
     * so it is expected to run on the UI thread.
     */
    public NativeTemplateAdWrapper(Activity activity, String posId, int top, int left, int width, NativeTemplateCallback callback) {
        LogTool.d(TAG, "new NativeTemplateAdWrapper top:" + top + ",left:" + left + ",width:" + width);
        this.activity = activity;
        this.callback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Before the first layout, getWidth and getHeight return 0, which triggers the screen-size
        // fallback below.
        this.contentLayout = (FrameLayout) this.activity.findViewById(android.R.id.content);
        if (this.contentLayout != null) {
            this.contentWidth = this.contentLayout.getWidth();
            this.contentHeight = this.contentLayout.getHeight();
        }
        boolean isPortrait = WinMgrTool.isPortrait(this.activity);
        if (this.contentHeight == 0 || this.contentWidth == 0) {
            // In portrait the screen width becomes the content width; otherwise the screen height
            // does, and the content height mirrors this.
            this.contentWidth = isPortrait ? WinMgrTool.getScreenWidth(this.activity) : WinMgrTool.getScreenHeight(this.activity);
            this.contentHeight = isPortrait ? WinMgrTool.getScreenHeight(this.activity) : WinMgrTool.getScreenWidth(this.activity);
        }
        this.screenWidth = WinMgrTool.getScreenWidth(this.activity);
        // computeLayout must come before attachContainer, which reads layoutInfo.
        computeLayout(top, left, width);
        attachContainer();
        // Only builds the SDK ad object; no request is made until show().
        this.nativeAd = new NativeTempletAd(activity, posId, new NativeAdSize.Builder().build(), this.adListener);
        this.destroyed = false;
        this.hidden = false;
    }

    private void attachView(View view) {
        // Skipped when the view is already a child, so it is never added twice; otherwise earlier
        // children are cleared so only one ad occupies the container.
        if (view != null && container.indexOfChild(view) < 0) {
            container.removeAllViews();
            // RelativeLayout params to match the container type: full container width, with the
            // height following the ad.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(view, params);
            view.setVisibility(View.VISIBLE);
        }
    }

    private boolean isWidthLegal(AdPosition nValue) {
        LogTool.d(TAG, "resize check top:" + nValue);
        // Legal widths lie between 60% of screenWidth and screenWidth inclusive; for example, 1080
        // px allows 648 to 1080.
        if (nValue.width > screenWidth || nValue.width < minWidthRatio * screenWidth) {
            return false;
        }
        LogTool.d(TAG, "width is legal");
        return true;
    }

    private AdPosition createLayoutInfo(int top, int left, int width) {
        if (width == UNSET_VALUE) {
            // Example: screenWidth 1080 gives a default width of 864.
            width = (int) (screenWidth * 0.8f);
        } else {
            // Requests that are too narrow are raised to the minimum, e.g. 500 on a 1080 screen
            // becomes 648, so only over-wide requests can fail isWidthLegal.
            width = width < minWidthRatio * screenWidth ? (int) (minWidthRatio * screenWidth) : width;
        }
        if (left == UNSET_VALUE) {
            // Centring uses contentWidth: content 1080 and width 864 give left 108.
            left = alignLeft ? 0 : (contentWidth - width) / 2;
        }
        return new AdPosition(top, left, width);
    }

    private void attachContainer() {
        // Builds or re-adds the container only when it is missing or not a child of the content
        // frame; otherwise the attached container is left as is.
        if (this.contentLayout == null || this.container == null || this.contentLayout.indexOfChild(this.container) < 0) {
            if (this.container == null) {
                this.container = new RelativeLayout(this.activity);
                // Stays invisible until onRenderSuccess confirms it is fully on screen.
                this.container.setVisibility(View.INVISIBLE);
            }
            if (this.contentLayout == null) {
                this.contentLayout = (FrameLayout) this.activity.findViewById(android.R.id.content);
            }
            if (this.contentLayout != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutInfo.width, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.container.setX(layoutInfo.left);
                // An unset top docks the container to the bottom of the frame; a given top is
                // applied through setY.
                if (layoutInfo.top == UNSET_VALUE) {
                    params.gravity = Gravity.BOTTOM;
                } else {
                    this.container.setY(layoutInfo.top);
                }
                // A view can have only one parent, so it is detached from any previous parent
                // before it is added.
                if (this.container.getParent() != null) {
                    ((ViewGroup) this.container.getParent()).removeView(this.container);
                }
                this.contentLayout.addView(this.container, params);
            }
        }
    }

    public void show() {
        LogTool.d(TAG, "show :" + layoutInfo);
        if (nativeAd == null) {
            LogTool.d(TAG, "please init Native template before show");
            return;
        }
        attachContainer();
        // hidden is cleared before the request so onAdSuccess will attach the result; container
        // visibility itself changes only in onRenderSuccess.
        hidden = false;
        // Each call issues a fresh request, and onAdSuccess replaces the previous view with the
        // new one.
        nativeAd.loadAd();
        LogTool.d(TAG, "loadAd and show");
    }

    public void hide() {
        if (nativeAd == null) {
            LogTool.d(TAG, "please init native template before hide");
            return;
        }
        // Repeated calls are ignored, so onHideSuccess fires once per hide.
        if (destroyed || hidden) {
            return;
        }
        if (container != null) {
            // Only visibility changes; the ad view stays attached.
            container.setVisibility(View.INVISIBLE);
            hidden = true;
            if (callback != null) {
                callback.onHideSuccess();
            }
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        // Views are removed before the SDK objects are destroyed; destroyed then stays true, so
        // hide() and pending render callbacks return early.
        if (container != null) {
            container.removeAllViews();
        }
        if (contentLayout != null) {
            contentLayout.removeView(container);
        }
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }

        if (nativeAdView != null) {
            nativeAdView.destroy();
        }
        destroyed = true;
    }

    /**
     * onLoadFail receives SDK error codes, -1 when the SDK supplies no error or list, and 20013
     * for an off-screen render.
     */
    public interface NativeTemplateCallback {
        void onLoadSuccess();

        void onLoadFail(int errorCode, String message);

        void onShowSuccess();

        void onHideSuccess();
    }

}
