package com.heytap.vip.utils;

/**
 * 描述：锁屏状态
 *
 */
public interface KeyguardStateListener {

    /**
     * 锁屏
     */
    void onLocked();

    /**
     * 解锁
     */
    void onUnlocked();
}
