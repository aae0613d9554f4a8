/*
 * Reports how SDK initialization ended: onSuccess, or onFailed with a message.
 */
package com.heytap.msp.mobad.api.listener;

/**
 * sdk初始化回调
 */
public interface IInitListener {
    void onSuccess();

    void onFailed(String message);
}
