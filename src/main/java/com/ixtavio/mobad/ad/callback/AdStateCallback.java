package com.ixtavio.mobad.ad.callback;

import com.ixtavio.mobad.ad.AdCallbacks;

/**
 * 广告状态监听
 */
public interface AdStateCallback extends AdCallbacks {

    /**
     * 可见性状态变化回调
     */
    void onVisibilityChanged(boolean isVisible);
}
