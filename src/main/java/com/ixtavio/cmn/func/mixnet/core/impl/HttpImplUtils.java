/*
 * Chooses the HTTP backend by probing which client library can be loaded. It uses HeyNetImpl if
 * the first HeyConfig builder loads, DefaultHttpImpl if the nearx variant does, and
 * FallbackHttpImpl otherwise. Every call probes again and returns a new instance.
 */
package com.ixtavio.cmn.func.mixnet.core.impl;

import com.heytap.okhttp.extension.HeyConfig;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.func.mixnet.core.DefaultHttpImpl;
import com.ixtavio.cmn.func.mixnet.core.FallbackHttpImpl;
import com.ixtavio.cmn.func.mixnet.core.HeyNetImpl;
import com.ixtavio.cmn.func.mixnet.core.MixNetImpl;

public class HttpImplUtils {
    private static final String TAG = "HttpImplUtils";

    public static MixNetImpl getImpl() {
        MixNetImpl mixNetImpl = null;
        try {
            // Constructing the builder forces its class to load. A missing class raises an Error,
            // not an Exception, hence catching Throwable.
            LogTool.d(TAG, new HeyConfig.Builder().toString());
            mixNetImpl = new HeyNetImpl();
        } catch (Throwable throwable) {
            // library not on the classpath
        }
        // Also reached if HeyNetImpl's own constructor throws.
        if (mixNetImpl == null) {
            try {
                LogTool.d(TAG, new com.heytap.nearx.okhttp.extension.HeyConfig.Builder().toString());
                mixNetImpl = new DefaultHttpImpl();
            } catch (Throwable throwable) {
                // library not on the classpath
            }
        }
        // This step has no probe, so the result is never null.
        if (mixNetImpl == null) {
            mixNetImpl = new FallbackHttpImpl();
        }
        return mixNetImpl;
    }
}
