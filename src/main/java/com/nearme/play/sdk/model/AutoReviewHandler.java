/*
 * Answers four auto-review method calls, matched by name case-insensitively: isInstalled reports
 * which names are handled and getGameInfo sends each to its handler. Every handler except isOpen
 * checks that auto review is enabled, parses the parameter as JSON, and validates a from code and
 * an item name before acting on the shared AutoReviewManager instance. Replies are JSON objects
 * with code 0, msg "ok" and data on success, or code 1 and msg on failure. An unknown name gets
 * errCode and errMsg keys instead.
 */
package com.nearme.play.sdk.model;

import app.instant.AutoReviewManager;
import app.instant.EventListener3;
import app.instant.ReportModel;
import app.instant.StatsStore;

import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.instant.game.GameStore;
import com.nearme.instant.game.JNI;
import com.nearme.play.sdk.InstantGameSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoReviewHandler implements GameStore {

    /**
     * Default returned by optInt when from is absent, so an explicit from of -1 is treated as
     * missing too.
     */
    private static final int PARAM_NO_KEY = -1;
    /**
     * from 0 gets a listener that forwards each event to native code, and from 1 gets one that
     * discards events.
     */
    private static final int PARAM_FROM_LONG_REPORT = 0;
    private static final int PARAM_FROM_LOITERING = 1;
    /**
     * Error code used only for unsupported method names.
     */
    private static final int PARAM_NOT_HAVE_KEY = -1002;

    @Override
    public boolean isInstalled(String type) {
        if ("autoReview.isOpen".equalsIgnoreCase(type)
                || "autoReview.itemAdd".equalsIgnoreCase(type)
                || "autoReview.itemRemove".equalsIgnoreCase(type)
                || "autoReview.itemReview".equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    @Override
    public Object getGameInfo(String type, String param) {
        if ("autoReview.isOpen".equalsIgnoreCase(type)) {
            return handleIsOpen(param);
        } else if ("autoReview.itemAdd".equalsIgnoreCase(type)) {
            return handleItemAdd(param);
        } else if ("autoReview.itemRemove".equalsIgnoreCase(type)) {
            return handleItemRemove(param);
        } else if ("autoReview.itemReview".equalsIgnoreCase(type)) {
            return handleItemReview(param);
        }

        // Uses errCode/errMsg rather than the code/msg keys of buildSuccess and buildError, so
        // callers see two reply shapes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode", PARAM_NOT_HAVE_KEY);
            jsonObject.put("errMsg", "input method name " + type + " not support");
        } catch (JSONException e) {
            //ignore
        }
        return jsonObject;
    }

    private JSONObject handleIsOpen(String param) {
        // The parameter is ignored; data is the enabled flag as a boolean.
        return buildSuccess(AutoReviewManager.isEnabled());
    }

    private JSONObject handleItemAdd(String param) {
        if (!AutoReviewManager.isEnabled()) {
            return buildError("auto review is not opened");
        }

        AutoReviewManager instance = AutoReviewManager.getInstance();
        JSONObject info = null;
        try {
            // Non-JSON input leaves info null and yields an error reply.
            info = new JSONObject(param);
        } catch (JSONException e) {
            //ignore
        }
        if (info == null) {
            return buildError("method params is not jsonString");
        }
        // A missing item becomes an empty string, which the isEmpty check below rejects.
        int paramFrom = info.optInt("from", PARAM_NO_KEY);
        String paramItem = info.optString("item", "");
        // Checks run in a fixed order, so a request with both fields wrong reports only the from
        // problem.
        if (PARAM_NO_KEY == paramFrom) {
            return buildError("no input from field");
        } else if (PARAM_FROM_LONG_REPORT != paramFrom && PARAM_FROM_LOITERING != paramFrom) {
            return buildError("from field is illegal . please see document or check it");
        }

        if (TextUtils.isEmpty(paramItem)) {
            return buildError("no input item field");
        } else if (!instance.isWhitelisted(paramItem)) {
            return buildError("item field is illegal . please see document or check it");
        }

        // A listener is installed only when its slot is empty, so repeated adds keep the first
        // one; from 0 uses the second slot and passes each event's JSON to native code.
        if (PARAM_FROM_LONG_REPORT == paramFrom && instance.getSecondListener() == null) {
            instance.setSecondListener(new EventListener3() {

                @Override
                public void onEvent(ReportModel.ReportEvent event) {
                    JNI.onAutoReviewResult(event.toJson());
                }
            });
        }

        // from 1 fills the first slot with a listener that drops every event.
        if (PARAM_FROM_LOITERING == paramFrom && instance.getListener() == null) {
            instance.setListener(new EventListener3() {
                @Override
                public void onEvent(ReportModel.ReportEvent event) {
                    //nothing
                }
            });
        }

        // Reached only after every check passes, so only whitelisted names are added.
        instance.addReviewType(paramItem);

        return buildSuccess("");
    }

    private JSONObject handleItemRemove(String param) {
        if (!AutoReviewManager.isEnabled()) {
            return buildError("auto review is not opened");
        }

        AutoReviewManager instance = AutoReviewManager.getInstance();
        JSONObject info = null;
        try {
            info = new JSONObject(param);
        } catch (JSONException e) {
            //ignore
        }
        if (info == null) {
            return buildError("method params is not jsonString");
        }
        int paramFrom = info.optInt("from", PARAM_NO_KEY);
        String paramItem = info.optString("item", "");
        if (PARAM_NO_KEY == paramFrom) {
            return buildError("no input from field");
        } else if (PARAM_FROM_LONG_REPORT != paramFrom && PARAM_FROM_LOITERING != paramFrom) {
            return buildError("from field is illegal . please see document or check it");
        }

        if (TextUtils.isEmpty(paramItem)) {
            return buildError("no input item field");
        } else if (!instance.isWhitelisted(paramItem)) {
            return buildError("item field is not support . please see document or check it");
        }

        // Removal checks the same fields but leaves any installed listeners in place.
        instance.removeReviewType(paramItem);
        return buildSuccess("");
    }

    private JSONObject handleItemReview(String param) {
        if (!AutoReviewManager.isEnabled()) {
            return buildError("auto review is not opened");
        }

        AutoReviewManager instance = AutoReviewManager.getInstance();
        JSONObject info = null;
        try {
            info = new JSONObject(param);
        } catch (JSONException e) {
            //ignore
        }
        if (info == null) {
            return buildError("method params is not jsonString");
        }
        int paramFrom = info.optInt("from", PARAM_NO_KEY);
        String paramItem = info.optString("item", "");
        if (PARAM_NO_KEY == paramFrom) {
            return buildError("no input from field");
        } else if (PARAM_FROM_LONG_REPORT != paramFrom && PARAM_FROM_LOITERING != paramFrom) {
            return buildError("from field is illegal . please see document or check it");
        }

        if (TextUtils.isEmpty(paramItem)) {
            return buildError("no input item field");
        } else if (!instance.isInGameList(paramItem)) {
            return buildError("item field is not support . please see document or check it");
        }

        // Only the start event type has data to report; any other listed item falls through to a
        // not-supported error.
        if (ReportModel.EventType.startType.equals(paramItem)) {
            return buildGameStartData();
        }

        return buildError("not support for " + paramItem);
    }

    /**
     * data may be any JSON-storable value; this class passes a boolean, an empty string or a
     * nested object.
     */
    private JSONObject buildSuccess(Object data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 0);
            jsonObject.put("msg", "ok");
            jsonObject.put("data", data);
        } catch (JSONException e) {
            //ignore
        }
        return jsonObject;
    }

    private JSONObject buildError(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1);
            jsonObject.put("msg", msg);
        } catch (JSONException e) {
            //ignore
        }
        return jsonObject;
    }

    private JSONObject buildGameStartData() {
        StatsStore engineHelper = InstantGameSdk.getEngineHelper();
        if (engineHelper != null) {
            Bundle bundle = engineHelper.toBundle();
            if (bundle != null) {
                // Start timestamps live in a nested bundle; a missing level, or any missing value
                // read as 0, produces the not-found error.
                Bundle startBundle = bundle.getBundle("game_intent_key_bundle_start");
                if (startBundle != null) {
                    long requestTime = startBundle.getLong("request_receive", 0);
                    long runGameTime = startBundle.getLong("request_call_run_game", 0);
                    long completeRequestTime = startBundle.getLong("request_complete", 0);
                    long onSplashShowTime = startBundle.getLong("request_on_splash_show", 0);
                    if (requestTime != 0 && runGameTime != 0 && completeRequestTime != 0 && onSplashShowTime != 0) {
                        // Durations are differences of the stored timestamps: receive 1000,
                        // runGame 1200, complete 1500 and splash 1800 give 500, 300 and 800.
                        long forReceive2Complete = (completeRequestTime - requestTime);
                        long forRunGame2Complete = (completeRequestTime - runGameTime);
                        long forReceive2SplashShow = (onSplashShowTime - requestTime);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("forReceive2SplashShow", forReceive2SplashShow);
                            jsonObject.put("forRunGame2Complete", forRunGame2Complete);
                            jsonObject.put("forReceive2Complete", forReceive2Complete);
                        } catch (JSONException e) {
                            //ignore
                        }
                        // The timing object becomes the data field of the success reply.
                        return buildSuccess(jsonObject);
                    }
                }
            }
        }
        return buildError("not found data for " + ReportModel.EventType.startType + " , maybe occur error , again or feedback");
    }
}
