/*
 * Places a game banner ad inside the activity's content FrameLayout at a pixel position, keeps
 * that position inside the content area, and forwards the ad SDK's events to a BannerListener. The
 * constructor measures the content area, sizes the banner by orientation, picks a start rectangle
 * and attaches an empty RelativeLayout container. show() then loads the ad, and when the SDK
 * reports it ready the ad view is put into that container on the UI thread. updatePosition moves
 * the container, hide() collapses it and destroy() detaches everything; the destroyed and hidden
 * flags gate each of these and also the work posted to the UI thread.
 */
package com.ixtavio.mobad.qa.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.ad.GameBannerAd;
import com.heytap.msp.mobad.api.listener.IGameBannerAdListener;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.qa.ViewUtils;

public class BannerAdWrapper {
    private static String TAG = "BannerAdWrapper";
    /**
     * Integer values of the SDK orientation enum; buildRect compares the orientation field against
     * the horizontal one to choose a default placement.
     */
    public static final int ORIENTATION_HORIZONTAL = GameBannerAd.BannerOrientation.HORIZONTAL.getValue();
    public static final int ORIENTATION_VERTICAL = GameBannerAd.BannerOrientation.VERTICAL.getValue();


    // Marks a coordinate that was not given, so a default position is used.
    public static int UNSET = Integer.MAX_VALUE;

    /**
     * RelativeLayout that holds the ad view; it is placed with setX/setY from currentRect, not
     * with margins, and is null after destroy.
     */
    private ViewGroup containerView;
    private FrameLayout contentView;
    private GameBannerAd gameBannerAd;
    private Activity activity;

    private final float baseWidth = 540f;
    private final float baseHeight = 80f;

    private float initialTop;
    private float initialLeft;

    private int orientation;

    private boolean portrait;
    /**
     * destroyed never goes back to false once destroy() runs; hidden is set by hide() and cleared
     * only by show().
     */
    private boolean destroyed = false;
    private boolean hidden = false;

    /**
     * Last accepted rectangle in pixels; updatePosition replaces it only after it passes
     * isRectInBounds, and adjustRect relies on it being non-null, which the constructor ensures.
     */
    private BannerRect currentRect;
    private BannerListener listener;

    /**
     * Falls back to the default placement (both coordinates UNSET) when the requested position
     * does not fit; the fallback itself is not rechecked, and the listener always hears the chosen
     * top and left.
     */
    private void setInitialRect(int top, int left) {
        BannerRect defaultRect = buildRect(top, left);
        if (!checkRect(defaultRect)) {
            defaultRect = buildRect(UNSET, UNSET);
        }

        this.currentRect = defaultRect;
        if (listener != null) {
            listener.onResize(this.currentRect.top, this.currentRect.left);
        }
    }

    /**
     * Logs the rectangle and returns exactly what isRectInBounds returns.
     */
    private boolean checkRect(BannerRect rect) {
        LogTool.d(TAG, "setDefaultSize :" + rect);
        boolean valid;
        valid = isRectInBounds(rect);
        if (!valid) {
            LogTool.d(TAG, "check false");
            return false;
        }
        return true;
    }

    /**
     * Both edges are inclusive: with contentWidth 1080 and a width of 984, left must lie in 0..96;
     * top is checked the same way against contentHeight minus the height.
     */
    private boolean isRectInBounds(BannerRect rect) {

        LogTool.d(TAG, "resize check top:" + rect);
        if (rect.left < 0 || rect.left > contentWidth - rect.width) {
            return false;
        }
        LogTool.d(TAG, "left is legal,heigh :" + rect.height + ", mRealScreenHeight - height:" + (contentHeight - rect.height));
        if (rect.top < 0 || rect.top > contentHeight - rect.height) {
            return false;
        } else {
            LogTool.d(TAG, "top is legal");
            return true;
        }
    }

    /**
     * Only coordinates equal to UNSET get a default; for example, a horizontal banner of 984x285
     * px on 1080x2000 content gets top 2000-285-45 = 1670 and left (1080-984)/2 = 48.
     */
    private BannerRect buildRect(int top, int left) {
        int targetWidth = bannerWidth;
        int targetHeight = bannerHeight;
        if (top == UNSET) {
            if (orientation == ORIENTATION_HORIZONTAL) {
                // Horizontal banners sit near the bottom, higher on a shaped screen turned by 180 degrees.
                if (ViewUtils.isShapedScreen(activity, contentView) && WinMgrTool.getOriByAnticlockWise(activity) == 180) {
                    top = contentHeight - targetHeight - 80;
                } else {
                    top = contentHeight - targetHeight - 45;
                }
            } else {
                // Vertical banners are centred vertically: a height of 1080 on 2000 px content
                // gives top (2000-1080)/2 = 460.
                top = (contentHeight - targetHeight) / 2;
            }
        }
        if (left == UNSET) {
            // Horizontal banners are centred across the width; vertical ones are pinned to the
            // left edge.
            if (orientation == ORIENTATION_HORIZONTAL)
                left = (contentWidth - targetWidth) / 2;
            else
                left = 0;
        }

        return new BannerRect(top, left, bannerWidth, bannerHeight);

    }

    /**
     * UNSET keeps the current coordinate, so updating only top leaves left where it was; width and
     * height are never changed here.
     */
    private BannerRect adjustRect(int top, int left) {

        int shiftLeft = left == UNSET ? currentRect.left : left;
        int shiftTop = top == UNSET ? currentRect.top : top;


        return new BannerRect(shiftTop, shiftLeft, currentRect.width, currentRect.height);
    }

    /**
     * Content size in pixels, set only in the constructor and used by buildRect and
     * isRectInBounds.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * Ensures the container is a child of contentView, creating the container or looking up
     * contentView if either was cleared; it reads currentRect, so it needs setInitialRect to have
     * run first.
     */
    private void attachContainer() {
        // An already attached container is left untouched, so repeated show() calls do not re-add
        // it.
        if (contentView != null && containerView != null && contentView.indexOfChild(containerView) >= 0) {
            return;
        }
        if (containerView == null)
            containerView = new RelativeLayout(activity);
        if (contentView == null)
            contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        if (contentView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(currentRect.width, currentRect.height);
            containerView.setX(currentRect.left);
            containerView.setY(currentRect.top);
            // An Android View can have only one parent, and addView throws if it still has one, so
            // the container is detached first.
            if (containerView.getParent() != null) {
                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
            contentView.addView(containerView, lp);
        }
    }

    /**
     * Banner size in pixels, converted from dp and fixed by orientation: 328x95 dp horizontal,
     * 76x360 dp vertical.
     */
    private int bannerWidth;
    private int bannerHeight;

    public BannerAdWrapper(Activity aty, String posId, int top, int left, BannerListener listener, GameBannerAd.BannerOrientation orientation) {
        LogTool.d(TAG, "new BannerAdWrapper top:" + top + ",left:" + left);
        this.activity = aty;
        this.listener = listener;
        this.contentView = (FrameLayout) aty.findViewById(android.R.id.content);
        portrait = WinMgrTool.isPortrait(this.activity);

        int oriByAnticlockWise = WinMgrTool.getOriByAnticlockWise(activity);
        switch (oriByAnticlockWise) {
            case 0:
                initialLeft = baseWidth;
                initialTop = baseHeight;
                break;
            case 90:
                initialLeft = baseHeight;
                initialTop = baseWidth;
                break;
            case 180:
                initialLeft = baseWidth;
                initialTop = WinMgrTool.getScreenHeight(activity) - baseHeight;
                break;
            case 270:
                initialLeft = WinMgrTool.getScreenHeight(activity) - baseHeight;
                initialTop = baseWidth;
                break;
        }
        if (contentView != null) {
            contentWidth = contentView.getWidth();
            contentHeight = contentView.getHeight();
        }
        // A content view that has not been laid out yet reports 0, so the screen size is used
        // instead, with the two dimensions swapped when not portrait.
        if (contentHeight == 0 || contentWidth == 0) {
            contentWidth = portrait ? WinMgrTool.getScreenWidth(activity) : WinMgrTool.getScreenHeight(activity);
            contentHeight = portrait ? WinMgrTool.getScreenHeight(activity) : WinMgrTool.getScreenWidth(activity);
        }
        this.orientation = orientation.getValue();
        if (this.orientation == ORIENTATION_HORIZONTAL) {
            bannerHeight = WinMgrTool.dip2px(activity, 95);
            bannerWidth = WinMgrTool.dip2px(activity, 328);
        } else {
            bannerHeight = WinMgrTool.dip2px(activity, 360);
            bannerWidth = WinMgrTool.dip2px(activity, 76);
        }

        // The listener is already stored, so the initial onResize reaches it; attachContainer must
        // follow because it reads currentRect.
        setInitialRect(top, left);
        this.attachContainer();
        // The ad is created after the container exists, so an early ready callback has somewhere
        // to put its view.
        this.gameBannerAd = new GameBannerAd(aty, posId, orientation);
        gameBannerAd.setAdListener(adListener);
        this.destroyed = false;
        this.hidden = false;
    }

    /**
     * Loads the ad and clears hidden; the container becomes visible again only when onAdReady runs
     * attachAdView, not here.
     */
    public void show() {
        LogTool.d(TAG, "show :" + currentRect);
        if (gameBannerAd == null) {
            LogTool.d(TAG, "please init Banner before show");
            return;
        }
        this.attachContainer();
        if (gameBannerAd != null) {
            // Clearing hidden re-enables updatePosition, refreshView and attachAdView, which all
            // return early while it is set.
            hidden = false;
            LogTool.d(TAG, "loadAd and show");
            gameBannerAd.loadAd();
        }
    }

    /**
     * Ignored while hidden or destroyed, and a position that does not fit is dropped silently,
     * leaving currentRect unchanged.
     */
    public void updatePosition(int top, int left) {
        if (destroyed || hidden) {
            return;
        }
        BannerRect newRect = adjustRect(top, left);
        LogTool.d(TAG, "set Size:" + newRect);

        if (!checkRect(newRect)) {
            return;
        }
        // The listener is told only when top or left actually moves, so a call with both
        // coordinates UNSET repositions without an onResize.
        boolean topOrLeftChange = currentRect != null && (currentRect.top != newRect.top || currentRect.left != newRect.left);
        currentRect = newRect;
        this.refreshView();
        LogTool.d(TAG, "is top or left change:" + topOrLeftChange);
        if (listener != null && topOrLeftChange) {
            listener.onResize(currentRect.top, currentRect.left);
        }

    }

    /**
     * Does nothing before creation, after destroy or when already hidden, so onHide is reported
     * once per hide.
     */
    public void hide() {
        if (gameBannerAd == null) {
            LogTool.d(TAG, "please init Banner before hide");
            return;
        }
        if (destroyed || hidden) {
            return;
        }
        if (containerView == null) {
            return;
        }
        // GONE takes the container out of layout but keeps the ad view inside it, so a later
        // attachAdView only has to make it visible.
        containerView.setVisibility(View.GONE);
        hidden = true;
        if (listener != null) {
            listener.onHide();
        }
    }

    /**
     * Idempotent; afterwards show() and hide() return early because gameBannerAd is null, and
     * updatePosition returns because destroyed is set.
     */
    public void destroy() {
        if (destroyed) return;
        if (containerView != null)
            containerView.removeAllViews();
        if (this.contentView != null)
            contentView.removeView(containerView);
        if (gameBannerAd != null)
            gameBannerAd.destroyAd();
        contentView = null;
        containerView = null;
        gameBannerAd = null;
        destroyed = true;
        listener = null;
    }


    /**
     * Applies currentRect to the container on the UI thread, re-adding it if it was removed from
     * contentView.
     */
    private void refreshView() {
        if (destroyed || hidden) {
            LogTool.d(TAG, "fresh but hasDestroy or hasHide");
            return;
        }
        if (activity == null) {
            LogTool.d(TAG, "fresh but hasDestroy or hasHide");
            return;
        }
        if (gameBannerAd == null || containerView == null) {
            return;
        }
        // The checks are repeated inside the Runnable because hide or destroy may run between
        // posting and running it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed || hidden) {
                    return;
                }
                if (gameBannerAd == null || containerView == null) {
                    return;
                }
                LogTool.d(TAG, "refreshView:" + currentRect);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(currentRect.width, currentRect.height);
                containerView.setX(currentRect.left);
                containerView.setY(currentRect.top);
                if (contentView != null) {
                    if (contentView.indexOfChild(containerView) >= 0) {
                        // updateViewLayout changes the size of a child already in place without
                        // removing and re-adding it.
                        contentView.updateViewLayout(containerView, lp);
                    } else {
                        if (containerView.getParent() != null) {
                            ((ViewGroup) containerView.getParent()).removeView(containerView);
                        }
                        contentView.addView(containerView, lp);
                    }
                    containerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Runs on the ad-ready callback and moves the SDK's ad view into the container on the UI
     * thread, filling it completely.
     */
    private void attachAdView() {
        if (destroyed || hidden) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (gameBannerAd == null || containerView == null) {
            return;
        }
        LogTool.d(TAG, "Banner Ad onAdReady");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed || hidden) {
                    return;
                }
                if (gameBannerAd == null || containerView == null) {
                    return;
                }
                View adView = gameBannerAd.getAdView();
                // The ad view is added only if it is not already there; removeAllViews keeps the
                // container to a single child.
                if (adView != null && containerView.indexOfChild(adView) < 0) {
                    containerView.removeAllViews();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    containerView.addView(adView, lp);
                    adView.setVisibility(View.VISIBLE);
                }
                containerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Bridges SDK callbacks to the BannerListener; clicks and the message-only failure callback
     * are ignored.
     */
    private IGameBannerAdListener adListener = new IGameBannerAdListener() {
        @Override
        public void onAdReady() {
            // The ad view is attached before the listener hears of success.
            attachAdView();
            if (listener != null) {
                listener.onLoadSuccess();
            }

        }

        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onShow();
            }
        }

        @Override
        public void onAdClick() {

        }

        // Closing the ad goes through hide() on the UI thread, so the listener gets onHide just as
        // with an explicit hide.
        @Override
        public void onAdClose() {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }

        }

        @Override
        @Deprecated
        public void onAdFailed(String errMsg) {

        }

        // The SDK code and message are forwarded unchanged; GameBannerManager maps the code.
        @Override
        public void onAdFailed(int errorCode, String errMsg) {
            if (listener != null) {
                listener.onFail(errorCode, errMsg);
            }
        }
    };


    /**
     * Immutable rectangle in pixels; toString is used only for logging.
     */
    private static class BannerRect {
        private final int top;
        private final int left;
        private final int width;
        private final int height;

        public BannerRect(int top, int left, int width, int height) {
            this.top = top;
            this.left = left;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "left:" + left +
                    ", top:" + top +
                    ", width:" + width +
                    ", height:" + height;
        }
    }

    /**
     * Callbacks are made from the constructor, updatePosition, hide and the SDK listener; none
     * arrive after destroy() because it clears the reference.
     */
    public interface BannerListener {
        void onLoadSuccess();

        void onResize(int top, int left);

        void onFail(int errCode, String msg);

        void onShow();

        void onHide();
    }
}
