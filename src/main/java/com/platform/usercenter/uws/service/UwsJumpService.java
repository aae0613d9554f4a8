/*
 * Default jump service. It builds an intent from the JSON's "action", or else views "url" with
 * ACTION_VIEW, optionally limited to "package", and starts it as a new task from the given
 * context. A JSON with neither action nor url, or a start that throws, is only logged.
 */
package com.platform.usercenter.uws.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.data.UwsConstant;
import com.platform.usercenter.uws.service.interfaces.IUwsJumpService;

import org.json.JSONObject;

/**
 * The bridge's own jump service: opens the page named by the JSON's "action" or "url", in the
 * JSON's "package" when given. Products may extend it.
 */
public class UwsJumpService implements IUwsJumpService {

    @Override
    public void launchActivity(Context context, JSONObject jsonParam) {
        Intent intent = new Intent();
        // optString gives "" for a missing key, so the emptiness checks below also cover absent
        // keys.
        String action = jsonParam.optString("action");
        String url = jsonParam.optString("url");
        String packageName = jsonParam.optString("package");
        // Action wins over url: when both are set, the url is not attached as data.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        } else if (!TextUtils.isEmpty(url)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else {
            UCLogUtil.w(UwsConstant.TAG, "launchActivity without action or url");
            return;
        }
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            UCLogUtil.e(UwsConstant.TAG, e);
        }
    }
}
