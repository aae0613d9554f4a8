package com.ixtavio.process.bridge.provider;

import android.content.Context;

import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;

/**
 * A class whose {@link com.ixtavio.process.bridge.annotation.BridgeMethod} methods are served
 * through the bridge provider. It exposes a public static FACTORY field of type {@link Factory}.
 */
public interface IBridgeHandler {

    interface Factory {
        IBridgeHandler getInstance(Context context, IBridgeTargetIdentify identity);
    }
}
