/*
 * Places a banner ad from the HeyTap mobile ad SDK in a container view over the activity's content
 * frame, and keeps its size and position within the screen bounds. The constructor measures the
 * screen and works out starting params through initSize. It then attaches a RelativeLayout
 * container and puts the SDK's ad view in it. show() loads an ad, and the SDK listener positions
 * and reveals the container when the ad is ready. setSize, hide and destroy change the shared
 * mCurrentParams and the hidden and destroyed flags, which the async callbacks check again before
 * they touch any views.
 */
package com.ixtavio.mobad.qa.bannerAd;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.qa.ViewUtils;

public class BannerAdWrapper {
    private static String TAG = "BannerAdWrapper";

    /**
     * Sentinel for "argument not given" in the constructor and in setSize. Callers pass it for
     * top, left or width to get the default or to keep the current value.
     */
    public static int sValueOfNull =  Integer.MAX_VALUE;

    /** 常量的宽度长度所占宽度比例的下限，banner最小宽度按该比例与屏幕短边计算 */
    private float mLimitScale = 0.6f;

    private Activity mActivity;

    private ViewGroup mContainView;
    private FrameLayout mRootView;

    private BannerAd mBannerAd;

    /**
     * The accepted geometry in pixels. It is null until initSize sets it, and
     * initContainViewIfNeed and onAdReady read it without a null check.
     */
    private Params mCurrentParams;

    /**
     * Set only by the SDK's show and close callbacks. setSize reloads the ad only while this is
     * true.
     */
    private boolean mIsShowing = false;

    private Listener mListener;

    private boolean isPortrait;//横竖屏flag   true竖 false 横

    /**
     * Taken from the screen width. It is the maximum banner width and the base for the minimum
     * width and for height scaling.
     */
    private int mScreenShort;

    /**
     * The banner height at a width of mScreenShort. Every other width scales this height in
     * proportion.
     */
    private int mDefaultHeight;

    private int mRealScreenWidth;

    private int mRealScreenHeight;

    /**
     * A probe point near the screen edge the shaped area sits on. resizeIfNeed checks the overlap
     * only when this point falls inside the root view.
     */
    private float mShapedXWithOri;

    private float mShapedYWithOri;

    private RectF rectF;

    private final float SHAPED_X = 540;

    private final float SHAPED_Y = 80;

    /**
     * Once destroyed, the wrapper stays destroyed. hidden is cleared only by show().
     */
    private boolean mHasDestroyed = false;
    private boolean mHasHided = false;

    /**
     * The order matters: the screen metrics must exist before initSize, and initSize must set
     * mCurrentParams before initContainViewIfNeed reads it.
     */
    public BannerAdWrapper(Activity activity, String posId, int top, int left, int width, int height, float limitScale, Listener listener) {
        LogTool.d(TAG, "new BannerAdWrapper top:" + top + ",left:" + left + ",width:" + width + ",height:" + height);

        mLimitScale = limitScale;

        mActivity = activity;
        mListener = listener;

        mRootView = ((FrameLayout) mActivity.findViewById(android.R.id.content));

        isPortrait = WinMgrTool.isPortrait(mActivity);

        // Any rotation other than 0, 90, 180 or 270 leaves the probe point at (0, 0).
        int ori = WinMgrTool.getOriByAnticlockWise(mActivity);
        //逆时针
        switch (ori) {
            case 0:
                mShapedXWithOri = SHAPED_X;
                mShapedYWithOri = SHAPED_Y;
                break;
            case 90:
                mShapedXWithOri = SHAPED_Y;
                mShapedYWithOri = SHAPED_X;
                break;
            case 180:
                mShapedXWithOri = SHAPED_X;
                mShapedYWithOri = WinMgrTool.getScreenHeight(mActivity) - SHAPED_Y;
                break;
            case 270:
                mShapedXWithOri = WinMgrTool.getScreenHeight(mActivity) - SHAPED_Y;
                mShapedYWithOri = SHAPED_X;
                break;
            default:
                break;
        }

        if (null != mRootView) {
            mRealScreenWidth = mRootView.getWidth();
            mRealScreenHeight = mRootView.getHeight();
        }

        // The root reports 0 before its first layout pass, so screen sizes are used instead. In
        // landscape the width and height are swapped.
        if (mRealScreenHeight == 0 || mRealScreenWidth == 0) {

            //竖屏
            mRealScreenWidth = isPortrait ? WinMgrTool.getScreenWidth(mActivity) : WinMgrTool.getScreenHeight(mActivity);

            mRealScreenHeight = isPortrait ? WinMgrTool.getScreenHeight(mActivity) : WinMgrTool.getScreenWidth(mActivity);

        }


        mScreenShort = WinMgrTool.getScreenWidth(mActivity);

        mDefaultHeight = WinMgrTool.dip2px(mActivity, 60);

        //初次调整尺寸
        initSize(top, left, width);

        initContainViewIfNeed();

        mBannerAd = new BannerAd(activity, posId);
        mBannerAd.setAdListener(iBannerAdListener);

        // The container is already set up here, so addAdViewIfNeed can dereference it.
        addAdViewIfNeed(mBannerAd.getAdView());

        mHasDestroyed =false;
        mHasHided = false;
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * setAdListener receives it.
     */
    private IBannerAdListener iBannerAdListener = new IBannerAdListener() {
        @Override
        @Deprecated
        public void onAdFailed(String errMsg) {

        }

        @Override
        public void onAdReady() {
            // With no content frame, nothing can be shown. The error is reported and onLoad is
            // skipped.
            if (mRootView == null) {
                LogTool.d(TAG, "root view is null");
                if (mListener != null) {
                    mListener.onError(-1, "null content view");
                }
                return;
            } else {
                if (!mHasDestroyed && !mHasHided && mActivity != null && mBannerAd != null && mContainView != null) {
                    LogTool.d(TAG, "Banner Ad onAdReady");
                    // The state is checked again inside the Runnable, because hide or destroy may
                    // run between posting it and running it.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mHasDestroyed || mHasHided || mActivity == null || mBannerAd == null || mContainView == null) {
                                return;
                            }
                            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(mCurrentParams.width, mCurrentParams.height);

                            mContainView.setX(mCurrentParams.left);
                            mContainView.setY(mCurrentParams.top);

                            if (mRootView != null) {

                                // If the container is already in the root, only its size is
                                // updated. Adding it a second time would throw.
                                if (mRootView.indexOfChild(mContainView) >= 0) {
                                    mRootView.updateViewLayout(mContainView, param);
                                } else {
                                    //添加到根视图
                                    mRootView.addView(mContainView, param);
                                }
                            }

                            mContainView.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
            // onLoad is reported even when hidden or destroyed stopped the container from being
            // shown.
            if (mListener != null) {
                mListener.onLoad();
            }
        }

        @Override
        public void onAdShow() {
            mIsShowing = true;
            if (mListener != null) {
                mListener.onShow();
            }
        }

        @Override
        public void onAdClose() {
            mIsShowing = false;
            // hide() touches views, so it is posted to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });

        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdFailed(int errorCode, String errMsg) {
            if (mListener != null) {
                mListener.onError(errorCode, errMsg);
            }
        }
    };

    /**
     * Requires a non-null mContainView. Any other child is removed first, so the container only
     * ever holds the current ad view.
     */
    private void addAdViewIfNeed(View adView) {
        if (null != adView) {
            if (mContainView.indexOfChild(adView) < 0) {
                mContainView.removeAllViews();
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mContainView.addView(adView, param);

                mContainView.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        }
    }


    /******************************************************AD********************************************************************/

    public void show() {
        LogTool.d(TAG, "show :" + mCurrentParams);
        if (mBannerAd == null) {
            LogTool.d(TAG, "please init Banner before show");
            return;
        } else {
            initContainViewIfNeed();
            addAdViewIfNeed(mBannerAd.getAdView());
            // The flag is cleared before loadAd so that the next onAdReady will show the container
            // again.
            mHasHided = false;
            mBannerAd.loadAd();
            LogTool.d(TAG, "loadAd and show");
        }

    }

    public void hide() {
        if (mBannerAd == null) {
            LogTool.d(TAG, "please init Banner before hide");
            return;
        }
        // Repeated calls do nothing, so onHide fires only once per hide.
        if(mHasDestroyed || mHasHided)
            return;
        if (mContainView != null) {
            mContainView.setVisibility(View.GONE);
            mHasHided = true;
            if (mListener != null) {
                mListener.onHide();
            }
        }

    }

    /**
     * After this, mBannerAd is null, so later calls to show and hide log a message and return.
     */
    public void destroy() {
        if(mHasDestroyed)
            return;
        if (mContainView != null) {
            mContainView.removeAllViews();
        }
        if (mRootView != null) {
            mRootView.removeView(mContainView);
        }

        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }

        mRootView = null;
        mContainView = null;
        mBannerAd = null;
        mHasDestroyed = true;

    }

    public void setSize(int top, int left, int width, int height) {
        // Resizing while hidden or destroyed is ignored, not queued.
        if(mHasDestroyed|| mHasHided)
            return;
        Params param = getResizeParams(top, left, width);
        LogTool.d(TAG, "set Size:" + param);

        //判断是否在安全区域调整位置
        if (resizeIfNeed(param)) {

            // A change of position alone does not trigger onResize. Only a change of width or
            // height does.
            boolean isNeedNotifyCallback =  (mCurrentParams != null) && ((mCurrentParams.width != param.width) || (mCurrentParams.height != param.height));

            mCurrentParams = param;

            // 判断是否为展示中，如果展示中，调整调整banner大小后重新加载广告
            if (mIsShowing) {
                // The SDK gets the new size and loads again, since a banner that is showing does
                // not resize by itself.
                mBannerAd.setBannerWidthAndHeight(param.width, mCurrentParams.height);
                mBannerAd.loadAd();
            }

            LogTool.d(TAG, "is width or height change:" + isNeedNotifyCallback);
            if (mListener != null && isNeedNotifyCallback) {
                mListener.onResize(mCurrentParams.width, mCurrentParams.height);
            }

        }

    }




    //调整大小  如果在安全区域中返回false，不改变大小并保持原来大小
    private boolean resizeIfNeed(Params param) {
        // It fails when the bounds check fails. It also fails when the screen is shaped, the probe
        // point is inside the root, and the banner rectangle overlaps the shaped strip.
        LogTool.d(TAG, "setDefaultSize :" + param);
        if (checkAndSetParams(param)) {

            //是否在安全区域范围内
            if (ViewUtils.isShapedScreen(mActivity, mRootView) && ViewUtils.isCoordinateInView(mRootView, mShapedXWithOri, mShapedYWithOri)) {

                LogTool.d(TAG, "is in shaped screen:" + param);

                // The result is also stored in the rectF field, which nothing else reads.
                rectF = getShapedScreenArea();

                RectF bannerRectF = new RectF(param.left, param.top, param.left + param.width, param.top + param.height);
                if (ViewUtils.isRectOverlap(rectF, bannerRectF)) {
                    LogTool.d(TAG, "is in shaped screen and use lastTime params");
                    return false;
                }

            }

        } else {
            LogTool.d(TAG, "check false");
            return false;
        }
        return true;
    }



    private Params getInitParams(int top, int left, int width) {
        Params initParam;

        // An omitted width becomes the full width. A small width is raised to the minimum. A width
        // above mScreenShort is kept and later rejected by checkAndSetParams.
        if (width == sValueOfNull) {
            width = mScreenShort;
        } else if (width < mScreenShort * mLimitScale) {
            width = (int) (mScreenShort * mLimitScale);
        }

        // Integer math. With mScreenShort 1080, scale 0.6 and mDefaultHeight 180, width 500 is
        // raised to 648, and the height is 180*648/1080 = 108.
        int height = mDefaultHeight * width / mScreenShort;

        if (top == sValueOfNull) {
            // An omitted top puts the banner at the bottom. On a shaped screen rotated 180 it is
            // raised 80 more, the thickness of the shaped strip.
            if (ViewUtils.isShapedScreen(mActivity, mRootView) && WinMgrTool.getOriByAnticlockWise(mActivity) == 180) {
                top = mRealScreenHeight - height - 80;
            } else {
                top = mRealScreenHeight - height;
            }
        }
        if (left == sValueOfNull) {
            if (isPortrait) {
                left = 0;
            } else {
                // In landscape an omitted left centres the banner. For example, (1920-1080)/2
                // gives 420. In portrait it sits at x 0.
                left = (mRealScreenWidth - width) / 2;
            }
        }


        initParam = new Params(top, left, width, height);

        return initParam;
    }

    private Params getResizeParams(int top, int left, int width) {

        int changeWidth;

        // Here, omitted values keep the current params, not the defaults. mCurrentParams must not
        // be null.
        if (width == sValueOfNull) {
            changeWidth = mCurrentParams.width;
        } else if (width < mScreenShort * mLimitScale) {
            changeWidth = (int) (mScreenShort * mLimitScale);
        } else {
            changeWidth = width;
        }

        int changeHeight = mDefaultHeight * changeWidth / mScreenShort;
        int changeLeft  = (left == sValueOfNull) ? mCurrentParams.left : left;

        int changeTop = (top == sValueOfNull) ? mCurrentParams.top : top;

        Params param = new Params(changeTop, changeLeft, changeWidth, changeHeight);

        return param;
    }

    /**
     * An immutable geometry value. setSize replaces it and never changes it in place.
     */
    private static class Params {
        private final int top;
        private final int left;
        private final int width;
        private final int height;

        public Params(int top, int left, int width, int height) {
            super();
            this.top = top;
            this.left = left;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "left:" + left + ", top:" + top + ", width:" + width + ", height:" + height;
        }
    }

    /**
     * Callbacks can arrive on the SDK's callback thread, or from inside setSize and initSize on
     * the caller's thread.
     */
    public interface Listener {
        void onResize(int width, int height);

        void onLoad();

        void onError(int errCode, String errMsg);

        void onShow();

        void onHide();
    }

    /**
     * It only checks the params and changes nothing. The width must lie between
     * mScreenShort*mLimitScale and mScreenShort, and the banner must fit inside the root area.
     */
    private boolean checkAndSetParams(Params params) {
        LogTool.d(TAG, "resize check top:" + params);
        //判断宽度是否合法
        if (params.width > mScreenShort || params.width < mScreenShort * mLimitScale) {
            return false;
        }
        LogTool.d(TAG, "width is legal");
        //判断left是否超出范围
        if (params.left < 0 || params.left > (mRealScreenWidth - params.width)) {
            return false;
        }
        LogTool.d(TAG,"left is legal,heigh :"+params.height + ", mRealScreenHeight - height:" + (mRealScreenHeight - params.height));
        //判断top是否超出范围
        if (params.top < 0 || params.top > (mRealScreenHeight - params.height)) {
            return false;
        }
        LogTool.d(TAG, "top is legal");

        return true;
    }

    /**
     * Returns an 80-pixel strip along the edge that matches the rotation: left for 90, bottom for
     * 180, right for 270, and top otherwise.
     */
    private RectF getShapedScreenArea() {
        switch (WinMgrTool.getOriByAnticlockWise(mActivity)) {
            case 90:
                return new RectF(0, 0, SHAPED_Y, WinMgrTool.getScreenWidth(mActivity));
            case 180:
                return new RectF(0, WinMgrTool.getScreenHeight(mActivity) - SHAPED_Y, WinMgrTool.getScreenWidth(mActivity), WinMgrTool.getScreenHeight(mActivity));
            case 270:
                return new RectF(WinMgrTool.getScreenHeight(mActivity) - SHAPED_Y, 0, WinMgrTool.getScreenHeight(mActivity), WinMgrTool.getScreenWidth(mActivity));
            default:
                return new RectF(0, 0, WinMgrTool.getScreenWidth(mActivity), SHAPED_Y);
        }
    }

    private void initSize(int top, int left, int width) {
        Params param;
        param = getInitParams(top, left, width);

        // If the requested geometry is rejected, the defaults are used without being checked
        // again.
        if (!resizeIfNeed(param)) {
            param = getInitParams(sValueOfNull, sValueOfNull, sValueOfNull);
        }

        mCurrentParams = param;
        if (mListener != null) {
            mListener.onResize(mCurrentParams.width, mCurrentParams.height);
        }

    }

    /**
     * 初始化和检查container view
     */
    private void initContainViewIfNeed() {
        // The container is rebuilt when the root or the container is missing, or when the
        // container has come away from the root.
        if (mRootView == null || mContainView == null || mRootView.indexOfChild(mContainView) < 0) {
            if (null == mContainView) {
                mContainView = new RelativeLayout(mActivity);
            }

            if (mRootView == null) {
                mRootView = ((FrameLayout) mActivity.findViewById(android.R.id.content));
            }
            if (mRootView != null) {
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(mCurrentParams.width, mCurrentParams.height);

                mContainView.setX(mCurrentParams.left);
                mContainView.setY(mCurrentParams.top);

                // A view that already has another parent cannot be added, so it is detached first.
                if(mContainView.getParent() != null)
                {
                    ((ViewGroup)mContainView.getParent()).removeView(mContainView);
                }
                mRootView.addView(mContainView, param);
            }


        }

    }

}
