/*
 * Adapts a network client whose setup takes an InitParameter. Each call is forwarded to the
 * implementation that HttpImplUtils picks when the object is constructed. Unlike MixNet it is not
 * a singleton, so every new CustomMixNet probes for and holds its own implementation.
 */
package com.ixtavio.cmn.func.mixnet.api;

import android.content.Context;

import com.ixtavio.cmn.func.mixnet.core.ConfigurableMixNet;
import com.ixtavio.cmn.func.mixnet.core.NetClient;
import com.ixtavio.cmn.func.mixnet.core.MixNetImpl;
import com.ixtavio.cmn.func.mixnet.api.param.InitParameter;
import com.ixtavio.cmn.func.mixnet.core.impl.HttpImplUtils;

public class CustomMixNet implements ConfigurableMixNet, NetClient {
    /**
     * Resolved once per instance. As shown, getImpl falls back to FallbackHttpImpl rather than
     * returning null.
     */
    MixNetImpl impl = HttpImplUtils.getImpl();

    @Override
    public void init(Context context, InitParameter initParameter) {
        // Both arguments are checked before delegation, so a null fails fast with
        // NullPointerException.
        if (context == null || initParameter == null) {
            throw new NullPointerException("context or initParameter cannot be null");
        }
        if (impl != null) {
            impl.init(context, initParameter);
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
        // Reached only when no implementation was resolved, leaving callers a null response.
        return null;
    }

    @Override
    public void cancelRequest(long requestId) {
        if (impl != null) {
            impl.cancelRequest(requestId);
        }
    }
}
