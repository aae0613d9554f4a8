/*
 * Wraps a drawer ad implementation from the shared SdkAdService and forwards show, hide, position
 * and destroy calls to it. Unlike the banner and portal wrappers, the listener is fixed at
 * construction and has no setter. If the constructor rejects its arguments, the implementation
 * stays null and every method does nothing.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.util.Log;

import com.heytap.msp.mobad.api.SdkInstanceHolder;
import com.heytap.msp.mobad.api.listener.IGameDrawerAdListener;
import com.ixtavio.cmn.an.ext.StringTool;
import com.ixtavio.mobad.ad.AdCallbacks;
import com.ixtavio.mobad.ad.game.GameDrawerImpl;

/**
 * 使用时，正常流程只需操作
 * 1.{@link #show()}
 * 2.{@link #destroyAd()}
 */
public class GameDrawerAd {

    private static final String TAG = "GameDrawerAd";
    private GameDrawerImpl mGameDrawerImpl;

    public GameDrawerAd(Activity activity, String posId, final IGameDrawerAdListener listener) {
        if (activity == null || StringTool.isNullOrEmpty(posId)) {
            Log.e(TAG, "GameDrawerAd Constructor param activity and posId can't be null.");
            return;
        }
        // The listener may be null, in which case the wrapper drops every event.
        mGameDrawerImpl = SdkInstanceHolder.getInstance().createGameDrawer(activity, posId, new DrawerListenerWrapper(listener));
    }

    private static final class DrawerListenerWrapper implements AdCallbacks.AdStateListener {
        private IGameDrawerAdListener listener;

        public DrawerListenerWrapper(IGameDrawerAdListener listener){
            super();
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
            // Each failure reaches the listener twice: first through the code-and-message form,
            // then through the message-only form.
            if (listener != null) {
                listener.onAdFailed(errorCode, errMsg);
                listener.onAdFailed(errMsg);
            }
        }

        @Override
        public void onAdClick(long token) {
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdShow(String admedianame) {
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
    }

    /**
     * 销毁adView
     */
    public void destroyAd() {
        if (mGameDrawerImpl != null) {
            mGameDrawerImpl.destroyAd();
        }
    }

    /**
     * Drawer抽屉式广告隐藏
     */
    public void hide() {
        if (mGameDrawerImpl != null) {
            mGameDrawerImpl.hide();
        }
    }

    /**
     * 设置抽屉式广告的显示位置
     *
     * @param coordination 位置坐标
     */
    public void setCoordination(int coordination) {
        if (mGameDrawerImpl != null) {
            // The coordinate is passed to setTop, so it sets the drawer's top position.
            mGameDrawerImpl.setTop(coordination);
        }
    }

    /**
     * Drawer抽屉式广告显示
     */
    public void show() {
        if (mGameDrawerImpl != null) {
            mGameDrawerImpl.show();
        }
    }
}
