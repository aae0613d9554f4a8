package com.heytap.msp.sdk.base.callback;

import com.heytap.msp.bean.Request;

/**
 * Sees every answer before the caller's callback gets it.
 */
public interface HookCallback<T> {

    void onHook(Request request, T response);
}
