package com.ixtavio.mobad.base;

import com.ixtavio.mobad.ad.nativead.NativeAd;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdvanceAd;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads the native ads of an ad network that the host draws: each load is one request, and the
 * ads it answers go to the listener.
 */
public abstract class BaseNativeAdLoader extends BaseAd implements NativeAdvanceAd {

    private volatile NativeAdData listener;

    public BaseNativeAdLoader(NativeAdData listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public abstract boolean load(String requestToken);

    /**
     * The network answered ads: apply takes them over, and when it returns true they go to the
     * listener and the loader is ready.
     */
    protected void notifyLoadSuccess(final Callable<Boolean> apply, final List<NativeAd> ads) {
        onRequestSuccess(() -> {
            if (!Boolean.TRUE.equals(apply.call())) {
                return false;
            }
            NativeAdData current = listener;
            if (current != null) {
                current.onAdSuccess(ads);
            }
            return true;
        });
    }

    protected void notifyLoadFailed(int code, String msg) {
        onRequestFailed(code, msg);
    }

    @Override
    public void destroy() {
        listener = null;
        super.destroy();
    }
}
