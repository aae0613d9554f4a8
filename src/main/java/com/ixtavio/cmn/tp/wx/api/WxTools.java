package com.ixtavio.cmn.tp.wx.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;

/**
 * WeChat helpers. A mini program is opened through WeChat's own open SDK, which this app does not
 * carry: WeChat counts as not installed, so no mini program opens.
 */
public final class WxTools {
    private static final String TAG = "WxTools";

    /**
     * True when the mini program was opened. Missing params, an empty app id or mini program id,
     * or WeChat not being installed give false.
     */
    public static boolean openMiniProgram(Context context, MiniProgramParams params) {
        if (context == null || params == null || TextUtils.isEmpty(params.getAppId())
                || TextUtils.isEmpty(params.getMiniProgramId())) {
            LogTool.d(TAG, "openMiniProgram with null params");
            return false;
        }
        LogTool.d(TAG, "openMiniProgram " + params + ", wx not installed");
        return false;
    }
}
