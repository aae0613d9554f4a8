/*
 * Validates a JSON request for a user log upload and, when it passes, hands the time window to
 * QGLog.reportUserLog, reporting the outcome through an optional UploadCallback. parseUploadParams
 * runs the checks and returns a ParseResult whose params are set only when valid.
 * uploadByJsonParams stops at the first failure, initialises the logger on demand, then starts the
 * upload. Failures from parsing, from a thrown exception and from the upload listener all reach
 * the callback's onFailure.
 */
package com.nearme.instant.quickgame.provider;

import app.instant.AesDecryptor;
import app.instant.DevInfoOverlay;
import app.instant.LogConfig;
import app.instant.QGLog;
import app.instant.UploadResult;
import app.instant.UploadService;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {
    private static String logTag = "c";

    /**
     * 解析输入参数，并将其转换为 JSONObject，以便于统一使用
     * @param paramsJson  JSON 参数
     * @return 解析结果
     */
    private static ParseResult parseUploadParams(String paramsJson) {
        ParseResult parseResult = new ParseResult();
        parseResult.valid = false;

        if (TextUtils.isEmpty(paramsJson)) {
            parseResult.errorMessage = "input params is null or empty";
            QGLog.logDebug(logTag, "checkUploadParams; params is empty");
            return parseResult;
        }

        try {
            JSONObject params = new JSONObject(paramsJson);

            String appId = params.optString("id", "");
            if (TextUtils.isEmpty(appId)) {
                parseResult.errorMessage = "id is null or empty";
                QGLog.logDebug(logTag, "checkUploadParams; id is empty");
                return parseResult;
            }

            // 参数不要求传 long, 转换一下
            long startTime = params.optLong("startTime", 0);
            if (0 == startTime) {
                parseResult.errorMessage = "start time is 0";
                QGLog.logDebug(logTag, "checkUploadParams; start time is 0");
                return parseResult;
            }
            long endTime = params.optLong("endTime", 0);
            if (0 == endTime) {
                parseResult.errorMessage = "end time is 0";
                QGLog.logDebug(logTag, "checkUploadParams; end time is 0");
                return parseResult;
            }
            // Equal start and end times give a duration of 0, which passes; an end before the
            // start is rejected.
            long duration = endTime - startTime;
            if (duration < 0) {
                parseResult.errorMessage = "end time is less than start time";
                QGLog.logDebug(logTag, "checkUploadParams; end time is less than start time");
                return parseResult;
            }
            // 客户端限制 7 天
            if (duration > 7 * 24 * 60 * 60 * 1000) {
                parseResult.errorMessage = "the duration over 7 day";
                QGLog.logDebug(logTag, "checkUploadParams; the duration over 7 day");
                return parseResult;
            }
            parseResult.params = params;
            parseResult.valid = true;

        } catch (JSONException e) { // not json format
            e.printStackTrace();
            parseResult.valid = false;
            parseResult.errorMessage = "input params is not json format";
            QGLog.logDebug(logTag, "checkUploadParams; params is not json format");
        }

        return parseResult;
    }

    /**
     * 尝试上报日志，采用询问服务端的方式，完成上报流程
     * @param context Any context
     * @param jsonParams JSON string params
     * @param callback Result callback
     */
    public static void uploadByJsonParams(Context context, String jsonParams, final UploadCallback callback) {
        ParseResult parsedResult = parseUploadParams(jsonParams);

        // 解析结果为错误，在这里结束上传流程
        if (!parsedResult.valid) {
            if (null != callback) {
                callback.onFailure(parsedResult.errorMessage);
            }
            return;
        }

        // The logger is initialised here only when it is not ready and a context is given; with a
        // null context the upload proceeds without initialising it.
        if (!QGLog.isLoggerReady()) {
            QGLog.logDebug(logTag, "uploadByJsonParams; has not init");
            if (null != context) {
                // Network availability or either assert flag selects levels 2 to 4; otherwise -1
                // to 5 is used.
                boolean isConsoleOutputEnable = AppContextHolder.isNetworkAvailable(context)
                        || DevInfoOverlay.isAssertPanicEnabled() || DevInfoOverlay.isAssertEnabled();
                int min = isConsoleOutputEnable ? 2 : -1;
                int max = isConsoleOutputEnable ? 4 : 5;
                QGLog.setMinLevel(min);
                QGLog.setMaxLevel(max);
                QGLog.init(context, new LogConfig());
                QGLog.logDebug(logTag, "uploadByJsonParams; init success");
            }
        }

        // 从 Json 构造各类参数
        String appId = parsedResult.params.optString("id");
        String reportReason = parsedResult.params.optString("reportReason", "快应用引擎用户上报");
        long startTime = parsedResult.params.optLong("startTime");
        long endTime = parsedResult.params.optLong("endTime");
        boolean useWifi = parsedResult.params.optBoolean("useWifi", true);
        // An exception from reportUserLog is printed and reported to the callback as a failure.
        try {
            QGLog.reportUserLog(
                    "XGame",
                    "engineXrun",
                    appId,
                    reportReason,
                    startTime,
                    endTime,
                    AesDecryptor.decrypt("2152f1cd164a89f0a0db26eb43a51690"),
                    AesDecryptor.decrypt("7d904945d6ace1e67317ba4068c7a4acecfe0916253860b7f178dafc18c796258ab6edeca2f1cebe8040e61e28fba0d5"),
                    useWifi,
                    new UploadService.UploadListener() {
                        // Listener results are forwarded to the callback; when there is no
                        // callback they are dropped.
                        @Override
                        public void onSuccess(UploadResult uploadResult) {
                            QGLog.logDebug(logTag, "uploadByJsonParams; upload success");
                            if (null != callback) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure(String reason, UploadService.UploadError error) {
                            QGLog.logDebug(logTag, "uploadByJsonParams; upload fail, reason is " + reason);
                            if (null != callback) {
                                callback.onFailure(reason);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onFailure("report user log exception: " + e.getMessage());
            }
        }
        // Logged once reportUserLog returns or throws, whether or not the listener has reported
        // yet.
        QGLog.logDebug(logTag, "uploadByJsonParams; upload complete");
    }

    /**
     * Holds the outcome of parseUploadParams: errorMessage is set on each rejection, and params
     * only on success.
     */
    private static class ParseResult {
        public boolean valid;
        public String errorMessage;
        public JSONObject params;
    }

    public interface UploadCallback {
        void onSuccess();
        void onFailure(String reason);
    }
}
