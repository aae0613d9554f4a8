/*
 * Takes the "code" text from the request, puts it on the system clipboard as plain text and
 * reports success. An empty code is refused as a parameter error.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * Copies the page's "code" to the clipboard.
 */
@Keep
@UwsSecurityExecutor(score = 60)
public class CopyCodeExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws UwsParamException {
        String code = request.getString("code");
        if (TextUtils.isEmpty(code)) {
            // Rejecting empty text means the current clipboard is never replaced with a blank
            // clip.
            throw new UwsParamException("code is empty");
        }
        ClipboardManager clipboard = (ClipboardManager) host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The new clip is labelled "code" and replaces whatever was on the primary clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
        invokeSuccess(response);
    }
}
