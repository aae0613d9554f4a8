/*
 * Serves the page's clipboard calls through the activity's ClipboardManager. With "set", the
 * page's "content" is stored as a plain-text clip labelled "uws". With "get", the page is answered
 * with the text of the first clip item. Any other type is rejected as a parameter error.
 */
package com.platform.usercenter.uws.executor.android_basic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.heytap.webview.extension.jsapi.JsApiRequest;
import com.heytap.webview.extension.jsapi.JsApiResponse2;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.core.IUwsFragmentInterface;
import com.platform.usercenter.uws.core.UwsBaseExecutor;
import com.platform.usercenter.uws.core.exception.UwsParamException;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads ("type": "get", answered as {"content": ...}) or writes ("type": "set" with "content") the
 * clipboard.
 */
@Keep
@UwsSecurityExecutor(score = 80, permissionType = 2)
public class OperateClipboardExecutor extends UwsBaseExecutor {

    @Override
    protected void executeDate(IUwsFragmentInterface host, JsApiRequest request, JsApiResponse2 response) throws JSONException, UwsParamException {
        ClipboardManager clipboard = (ClipboardManager) host.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String type = request.getString("type");
        if ("set".equals(type)) {
            // The new clip replaces the whole primary clip; on get, only its first item is read
            // back.
            clipboard.setPrimaryClip(ClipData.newPlainText("uws", request.getString("content")));
            invokeSuccess(response);
        } else if ("get".equals(type)) {
            ClipData clip = clipboard.getPrimaryClip();
            // No clip, a clip with no items, or a first item without text all come back as an
            // empty string. A URI-only item is one case of an item without text.
            CharSequence content = clip == null || clip.getItemCount() == 0 ? "" : clip.getItemAt(0).getText();
            // The second null check covers a first item that has no text, so the answer is a
            // string in every branch.
            invokeSuccess(response, new JSONObject().put("content", content == null ? "" : content.toString()));
        } else {
            throw new UwsParamException("type must be get or set");
        }
    }
}
