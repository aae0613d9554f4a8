package com.ixtavio.mobad.cmn.func;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.ErrorCode;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.holder.AdModelHolder;

/**
 * Loads the game ads (banner, drawer, portal) of a slot from the ad platform. The ad platform is
 * not part of this build, so every load answers "no fill" through the callback's onFail, on the
 * main thread as a server answer would arrive.
 */
public final class AdLoaderFactory {

    public static final int DEFAULT_LOAD_MODE = 0;

    private static volatile AdLoaderFactory sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdLoaderFactory() {
    }

    public static AdLoaderFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdLoaderFactory.class) {
                if (sInstance == null) {
                    sInstance = new AdLoaderFactory();
                }
            }
        }
        return sInstance;
    }

    public void load(Context context, String posId, int adType, String ext, int configId, AdLoadCallback callback) {
        load(context, posId, adType, ext, configId, callback, DEFAULT_LOAD_MODE);
    }

    public void load(Context context, String posId, int adType, String ext, int configId, AdLoadCallback callback,
                     int loadMode) {
        load(context, posId, adType, ext, configId, callback, loadMode, 0);
    }

    /**
     * @param creativeType the creative the caller can render (for banners)
     */
    public void load(Context context, final String posId, int adType, String ext, int configId,
                     final AdLoadCallback callback, int loadMode, int creativeType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(ErrorCode.CODE_RESPONSE_AD_LIST_IS_NULL, "no ad for posId " + posId, null);
            }
        });
    }

    public interface AdLoadCallback {
        /**
         * @param price the ecpm of the loaded ad
         */
        void onSuccess(int price, AdModelHolder.ExposeInfo exposeInfo);

        void onFail(int code, String msg, AdData adData);
    }
}
