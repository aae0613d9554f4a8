/*
 * A one-shot lifecycle observer that ignores the first onResume and, on the next resume, reports
 * whether the keyguard is locked to the listener before unregistering itself. It also unregisters
 * on destroy, so the listener is called at most once.
 */
package com.heytap.vip.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.platform.usercenter.BaseApp;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.synerel.KeyguardHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public final class KeyguardUtil$1 implements DefaultLifecycleObserver {

    /**
     * Starts true and is flipped once by compareAndSet, so exactly one resume is skipped.
     */
    public final AtomicBoolean firstResume;
    public final KeyguardStateListener listener;

    public KeyguardUtil$1(KeyguardStateListener listener) {
        this.listener = listener;
        this.firstResume = new AtomicBoolean(true);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        UCLogUtil.d("KeyguardUtil", "onDestroy");
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        UCLogUtil.d("KeyguardUtil", "onResume");
        if (firstResume.compareAndSet(true, false)) {
            UCLogUtil.d("KeyguardUtil", "first");
            // the first resume keeps the observer registered
            return;
        }
        if (KeyguardHelper.isKeyguardLocked(BaseApp.mContext) == true) {
            UCLogUtil.d("KeyguardUtil", "isKeyguardLocked");
            if (listener != null) {
                listener.onLocked();
            }
        } else if (listener != null) {
            listener.onUnlocked();
        }
        // Removing the observer after reporting keeps later resumes from notifying the listener
        // again.
        owner.getLifecycle().removeObserver(this);
    }
}
