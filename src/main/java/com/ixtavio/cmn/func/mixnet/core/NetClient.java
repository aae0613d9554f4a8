package com.ixtavio.cmn.func.mixnet.core;

import android.content.Context;

import com.ixtavio.cmn.func.mixnet.api.NetCallback;
import com.ixtavio.cmn.func.mixnet.api.NetRequest;
import com.ixtavio.cmn.func.mixnet.api.NetResponse;

/**
 * Runs http requests.
 */
public interface NetClient {
    void execAsync(Context context, NetRequest netRequest, NetCallback callback);

    /**
     * Null when the request failed before a response came.
     */
    NetResponse execSync(Context context, NetRequest netRequest);

    void cancelRequest(long requestId);
}
