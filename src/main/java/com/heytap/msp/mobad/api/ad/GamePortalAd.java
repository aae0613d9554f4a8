/*
 * Wraps a portal ad from the shared SdkAdService: loadAd requests it and showAd displays it in the
 * activity given at construction. As with the banner, events go through a wrapper whose listener
 * starts null and is set by setAdListener, so events before that call are lost. If the constructor
 * rejects its arguments, the implementation stays null and every method does nothing.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.util.Log;

import com.heytap.msp.mobad.api.SdkInstanceHolder;
import com.heytap.msp.mobad.api.listener.IGamePortalAdListener;
import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.ad.game.PortalAdImpl;

/**
 * 使用时，正常流程只需操作
 * 1.{@link #loadAd()}
 * 2.{@link #showAd()}
 * 3.{@link #destroyAd()}
 */
public class GamePortalAd {
    private static final String TAG = "InterstitialAd";
    private PortalAdImpl mGamePortalAdImpl;
    private PortalListenerWrapper mListenerWrapper;
    /**
     * The activity is held only so showAd can pass it on; destroyAd sets it back to null.
     */
    private Activity mActivity;

    private static final class PortalListenerWrapper implements AdEventCallback {
        public PortalListenerWrapper(IGamePortalAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdReady() {
            if (listener != null) {
                listener.onAdReady();
            }

        }

        @Override
        public void onAdFailed(int errorCode, String errMsg) {
            if (listener != null) {
                // Failures are delivered twice, with the string form first: for code 3 and a null
                // message the listener receives "code=3,msg=", then the code-and-message form with
                // the original null.
                listener.onAdFailed("code=" + errorCode + ",msg=" + (errMsg != null ? errMsg : ""));
                listener.onAdFailed(errorCode, errMsg);
            }
        }

        @Override
        public void onAdShow(String adMediaNameLogo) {
            if (listener != null) {
                listener.onAdShow();
            }

        }


        @Override
        public void onAdClick(long clickRspPrice) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                listener.onAdClose();
            }
        }

        private IGamePortalAdListener listener;
    }

    /**
     * 用于初始化广告，进行相关参数及变量初始化
     *
     * @param posId          广告位id
     */
    public GamePortalAd(Activity activity, String posId) {
        if (activity == null || StringTool.isNullOrEmpty(posId)) {
            Log.e(TAG, "GamePortalAd Constructor param activity and posId can't be null.");
            return;
        }
        mListenerWrapper = new PortalListenerWrapper(null);
        mActivity = activity;
        mGamePortalAdImpl = SdkInstanceHolder.getInstance().createPortalAd(activity, posId, mListenerWrapper);
    }

    /**
     * 广告的销毁方法
     */
    public void destroyAd() {
        if (mGamePortalAdImpl != null) {
            mGamePortalAdImpl.destroy();
            mActivity = null;
        }
    }

    /**
     * 回插广告拉取,注意：该方法需在show方法前调用
     */
    public void loadAd(){
        if (mGamePortalAdImpl != null) {
            mGamePortalAdImpl.loadAd();
        }
    }

    /**
     * 回插广告状态监听
     * 注意：该接口被多次设置时，仅以最后一次设置为准。即仅以最后一次设置的 IAdListener（即可对象）为回调对象
     *
     * @param listener 广告状态事件监听 {@link IGamePortalAdListener}
     */
    public void setAdListener(IGamePortalAdListener listener) {
        // The wrapper and the implementation are assigned together in the constructor, so this
        // check also guards the wrapper; after a rejected construction the listener is ignored.
        if (mGamePortalAdImpl != null) {
            if (listener == null) {
                mListenerWrapper.listener = null;
            } else {
                mListenerWrapper.listener = listener;
            }
        }
    }

    /**
     * 展示回插广告
     */
    public void showAd() {
        if (mGamePortalAdImpl != null) {
            mGamePortalAdImpl.showAd(mActivity);
        }
    }
}
