/*
 * Wraps a banner ad implementation created by the shared SdkAdService and forwards load, view and
 * destroy calls to it. The constructor makes a listener wrapper with no listener, so events
 * arriving before setAdListener are dropped. setAdListener later swaps the target the wrapper
 * forwards to. If the constructor rejects its arguments, the implementation stays null, every
 * method does nothing, and getAdView returns null.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.SdkInstanceHolder;
import com.heytap.msp.mobad.api.listener.IGameBannerAdListener;
import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.ad.game.BannerAdImpl;

/**
 * 使用时，正常流程只需操作
 * 1.{@link #loadAd()}
 * 2.{@link #getAdView()}
 * 3.反参中获取adView添加至父亲控件
 * 4.{@link #destroyAd()}
 */
public class GameBannerAd {
    private static final String TAG = "BannerAd";
    private BannerAdImpl mGameBannerAdImpl;
    private BannerListenerWrapper mListenerWrapper;

    public GameBannerAd(Activity activity, String posId, BannerOrientation orientation) {
        if (activity == null || StringTool.isNullOrEmpty(posId)) {
            Log.e(TAG, "BannerAd Constructor param activity and posId can't be null.");
            return;
        }
        mListenerWrapper = new BannerListenerWrapper(null);
        // orientation must not be null because getValue is called on it; VERTICAL passes 1 and
        // HORIZONTAL passes 0.
        mGameBannerAdImpl = SdkInstanceHolder.getInstance().createBannerAd(activity, posId, mListenerWrapper, orientation.getValue());
    }

    /**
     * 销毁adView
     */
    public void destroyAd() {
        if (mGameBannerAdImpl != null) {
            mGameBannerAdImpl.destroy();
        }
    }

    /**
     * 获取adview,添加至父亲控件
     */
    public View getAdView() {
        if (mGameBannerAdImpl != null) {
            return mGameBannerAdImpl.getAdView();
        }
        return null;
    }

    /**
     * 调用load接口发起广告请求,以及渲染广告界面
     */
    public void loadAd() {
        if (mGameBannerAdImpl != null) {
            mGameBannerAdImpl.loadAd();
        }
    }

    /**
     * 设置广告状态监听
     * 注意：该接口被多次设置时，仅以最后一次设置为准。即仅以最后一次设置的 IAdListener（即可对象）为回调对象
     */
    public void setAdListener(IGameBannerAdListener listener) {
        // The wrapper and the implementation are assigned together in the constructor, so this
        // check also guards the wrapper; after a rejected construction the listener is ignored.
        if (mGameBannerAdImpl != null) {
            if (listener == null) {
                mListenerWrapper.listener = null;
            } else {
                mListenerWrapper.listener = listener;
            }
        }
    }

    /**
     * Adapts the SDK callback to the public listener while dropping the extra arguments, so
     * neither the click token nor the media name logo reaches the caller.
     */
    private static class BannerListenerWrapper implements AdEventCallback {

        public BannerListenerWrapper(IGameBannerAdListener listener) {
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
                listener.onAdFailed(errorCode, errMsg);
            }
        }

        @Override
        public void onAdClick(long token) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow(String adMediaNameLogo) {
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                listener.onAdClose();
            }
        }

        /**
         * The field is not final so setAdListener can replace it, and each callback reads it at
         * the moment the event arrives.
         */
        private IGameBannerAdListener listener;
    }

    public enum BannerOrientation {
        VERTICAL(1),
        HORIZONTAL(0);

        public int getValue() {
            return value;
        }

        private int value = 0;

        private BannerOrientation(int value) {
            this.value = value;
        }
    }
}
