/*
 * Routes JSON commands to native template ad wrappers keyed by posId, all held in one process-wide
 * instance. createNativeTemplate reads posId and an optional style object with top, left and
 * width, then builds a wrapper whose callbacks forward results through the inherited notifySucc
 * and notifyFail under that posId. Show, hide and destroy look up the wrapper by posId and report
 * code 1003 when none exists. An unreadable or empty posId is reported through notifyServiceFail
 * with code 1001. release() destroys every wrapper and drops the instance, so the next getInstance
 * builds a fresh one.
 */
package com.ixtavio.mobad.qa.nativetemplate;

import android.app.Activity;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.ServiceCallbackNotifier;
import com.ixtavio.mobad.qa.ServiceDispatcher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeTemplateManager extends ServiceCallbackNotifier {

    /**
     * One wrapper per posId; createWrapper adds entries, and destroyNativeTemplate or release
     * removes them.
     */
    private Map<String, NativeTemplateAdWrapper> wrappers;

    private static volatile NativeTemplateManager instance;

    /**
     * Double-checked locking on a volatile field; only the call that builds the instance uses its
     * dispatcher, and later arguments are ignored.
     */
    public static NativeTemplateManager getInstance(ServiceDispatcher dispatcher) {
        if (instance == null) {
            synchronized (NativeTemplateManager.class) {
                if (instance == null) {
                    instance = new NativeTemplateManager(dispatcher);
                }
            }
        }
        return instance;
    }

    private NativeTemplateManager(ServiceDispatcher dispatcher) {
        super(dispatcher);
        wrappers = new HashMap<>();
    }

    private void createWrapper(Activity act, String posId, int top, int left, int width) {
        // A second create for the same posId is dropped without any notification, keeping the
        // first wrapper and its style.
        if(wrappers.containsKey(posId)) {
            return;
        }
        NativeTemplateAdWrapper wrapper = new NativeTemplateAdWrapper(act, posId, top, left, width, new NativeTemplateAdWrapper.NativeTemplateCallback() {
            @Override
            public void onLoadSuccess() {
                notifySucc(posId, "onCustomLoadSuccess");

            }

            @Override
            public void onLoadFail(int code, String msg) {
                // Example: code -1 with an empty msg gives "error:-1" and falls to the default
                // case with 1004.
                String message = TextUtils.isEmpty(msg) ? "error:" + code : "code: " + code + ",msg: " + msg;
                // SDK and wrapper codes collapse into 1001, 1002 and 1004; 20013 comes from the
                // wrapper's off-screen render check.
                switch (code) {
                    case 10003:
                        notifyFail(posId, "onCustomFail", message, 1004);
                        break;
                    case 20013:
                    case 11003:
                        notifyFail(posId, "onCustomFail", message, 1001);
                        break;
                    case 11002:
                    case 11004:
                    case 11005:
                        notifyFail(posId, "onCustomFail", message, 1002);
                        break;
                    default:
                        notifyFail(posId, "onCustomFail", message, 1004);
                        break;
                }
            }

            @Override
            public void onShowSuccess() {
                notifySucc(posId, "onCustomShowSuccess");
            }

            @Override
            public void onHideSuccess() {
                notifySucc(posId, "onCustomHideSuccess");
            }
        });
        wrappers.put(posId, wrapper);
    }

    public void createNativeTemplate(Activity act, JSONObject data) {
        LogTool.d("mob", "createNativeTemplateAd" + data.toString());
        String posId;
        // Missing style fields stay UNSET_VALUE, which the wrapper turns into an 80% width, a
        // centred left and bottom placement.
        int top = NativeTemplateAdWrapper.UNSET_VALUE, left = NativeTemplateAdWrapper.UNSET_VALUE, width = NativeTemplateAdWrapper.UNSET_VALUE;
        try {
            // getString throws when posId is absent, sending control to the catch; optInt does not
            // throw, so a non-numeric style value falls back to UNSET_VALUE.
            posId = data.getString("posId");
            JSONObject style = data.optJSONObject("style");
            if (style != null) {
                top = style.optInt("top", NativeTemplateAdWrapper.UNSET_VALUE);
                left = style.optInt("left", NativeTemplateAdWrapper.UNSET_VALUE);
                width = style.optInt("width", NativeTemplateAdWrapper.UNSET_VALUE);
            }
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "create native template with json parse fail" + data, 1001);
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "create native template with posId empty" + data, 1001);
            return;
        }
        createWrapper(act, posId, top, left, width);
    }

    public void showNativeTemplate(JSONObject data) {
        String posId;
        try {
            posId = data.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "show NativeTemplateAd but posId fail:" + data.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "show NativeTemplateAd but posId empty:" + data.toString(), 1001);
            return;
        }

        NativeTemplateAdWrapper wrapper = wrappers.get(posId);
        if (wrapper == null) {
            // An unknown posId is reported against that position with 1003, separately from the
            // protocol errors raised through notifyServiceFail.
            notifyFail(posId, "onCustomFail", "NativeTemplateAd had not create or had destroy", 1003);
            return;
        }
        wrapper.show();
    }

    public void hideNativeTemplate(JSONObject data) {
        String posId;
        try {
            posId = data.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide nativeTemplate but posId fail:" + data.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "hide nativeTemplate but posId empty:" + data.toString(), 1001);
            return;
        }

        NativeTemplateAdWrapper wrapper = wrappers.get(posId);
        if (wrapper == null) {
            notifyFail(posId, "onCustomFail", "nativeTemplate had not create or had destroy", 1003);
            return;
        }
        wrapper.hide();
    }

    public void destroyNativeTemplate(JSONObject data) {
        String posId;
        try {
            posId = data.getString("posId");
        } catch (JSONException e) {
            notifyServiceFail("onProtocolFail", "hide nativeTemplate but posId fail:" + data.toString(), 1001);
            return;
        }
        if (TextUtils.isEmpty(posId)) {
            notifyServiceFail("onProtocolFail", "hide nativeTemplate but posId empty:" + data.toString(), 1001);
            return;
        }

        NativeTemplateAdWrapper wrapper = wrappers.get(posId);
        if (wrapper == null) {
            notifyFail(posId, "onCustomFail", "nativeTemplate had not create or had destroy", 1003);
            return;
        }
        // Removing the entry lets a later createNativeTemplate with the same posId build a new
        // wrapper.
        wrapper.destroy();
        wrappers.remove(posId);
    }

    public static void release() {
        if (instance == null) {
            return;
        }
        // Each wrapper is destroyed before the map is cleared; nulling instance makes the next
        // getInstance start over with an empty map.
        for (Map.Entry<String, NativeTemplateAdWrapper> entry : instance.wrappers.entrySet()) {
            entry.getValue().destroy();
        }
        instance.wrappers.clear();
        instance = null;

    }
}
