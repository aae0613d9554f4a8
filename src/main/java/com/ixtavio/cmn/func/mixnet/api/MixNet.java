/*
 * Process-wide entry point for network requests. getInstance lazily creates one shared MixNet,
 * whose implementation HttpImplUtils chooses during construction. Init, request and cancel calls
 * pass straight to that implementation. Unlike CustomMixNet, init here needs only a Context.
 */
package com.ixtavio.cmn.func.mixnet.api;

import android.content.Context;

import com.ixtavio.cmn.func.mixnet.core.MixNetApi;
import com.ixtavio.cmn.func.mixnet.core.NetClient;
import com.ixtavio.cmn.func.mixnet.core.MixNetImpl;
import com.ixtavio.cmn.func.mixnet.core.impl.HttpImplUtils;

import java.util.Objects;

public class MixNet implements MixNetApi, NetClient {

    private static MixNet instance;

    MixNetImpl impl = HttpImplUtils.getImpl();

    /**
     * The fast path reads the field once into a local and returns it without locking. Otherwise it
     * takes the class lock and rechecks, so threads that both saw null still create one MixNet.
     */
    public static MixNet getInstance() {
        MixNet current = instance;
        if (current != null) {
            return current;
        }
        synchronized (MixNet.class) {
            if (instance == null) {
                instance = new MixNet();
            }
            return instance;
        }
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private MixNet() {
    }

    @Override
    public void init(Context context) {
        // A null context throws NullPointerException here, before reaching the implementation.
        Objects.requireNonNull(context, "context cannot be null");
        if (impl != null) {
            impl.init(context);
        }
    }

    @Override
    public void execAsync(Context context, NetRequest netRequest, NetCallback callback) {
        if (impl != null) {
            impl.execAsync(context, netRequest, callback);
        }
    }

    @Override
    public NetResponse execSync(Context context, NetRequest netRequest) {
        if (impl != null) {
            return impl.execSync(context, netRequest);
        }
        return null;
    }

    @Override
    public void cancelRequest(long requestId) {
        if (impl != null) {
            impl.cancelRequest(requestId);
        }
    }
}
