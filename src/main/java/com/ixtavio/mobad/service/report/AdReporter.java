package com.ixtavio.mobad.service.report;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.tp.ThreadPoolTool;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends an ad's monitor reports: each monitor url given with the ad gets one GET, off the main
 * thread; failures are only logged.
 */
public final class AdReporter {

    private static final String TAG = "AdReporter";

    private static final AdReporter INSTANCE = new AdReporter();

    private AdReporter() {
    }

    /** The reporter of the events of ads from other ad networks (slot, network, request id …). */
    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportLoad(String slotId, String sdkName, String requestId, long costMillis) {
        LogTool.i(TAG, "load " + slotId + " " + sdkName + " " + requestId + " cost=" + costMillis);
    }

    public void reportLoadSuccess(String slotId, String sdkName, String requestId, long costMillis) {
        LogTool.i(TAG, "load success " + slotId + " " + sdkName + " " + requestId + " cost=" + costMillis);
    }

    public void reportLoadFail(String slotId, String sdkName, String requestId, int code, long costMillis, String msg) {
        LogTool.i(TAG, "load fail " + slotId + " " + sdkName + " " + requestId + " code=" + code
                + " cost=" + costMillis + " msg=" + msg);
    }

    public void reportError(String slotId, String sdkName, String requestId, int code, long costMillis, String msg) {
        LogTool.i(TAG, "error " + slotId + " " + sdkName + " " + requestId + " code=" + code
                + " cost=" + costMillis + " msg=" + msg);
    }

    /** @param first whether this is the first exposure of the ad */
    public void reportExposure(String slotId, String sdkName, String requestId, boolean first) {
        LogTool.i(TAG, "exposure " + slotId + " " + sdkName + " " + requestId + " first=" + first);
    }

    /** @param first whether this is the first click on the ad */
    public void reportClick(String slotId, String sdkName, String requestId, String clickType, String clickArea, boolean first) {
        LogTool.i(TAG, "click " + slotId + " " + sdkName + " " + requestId + " type=" + clickType
                + " area=" + clickArea + " first=" + first);
    }

    public void reportClose(String slotId, String sdkName, String requestId) {
        LogTool.i(TAG, "close " + slotId + " " + sdkName + " " + requestId);
    }

    /**
     * The report data the ad server gave with a material. The ad platform's report server is not
     * part of this build, so it is written to the log.
     */
    public static void report(Context context, String reportData) {
        if (!TextUtils.isEmpty(reportData)) {
            LogTool.i(TAG, "report " + reportData);
        }
    }

    public static void reportUrls(Context context, final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        ThreadPoolTool.executeIOTask(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    if (TextUtils.isEmpty(url)) {
                        continue;
                    }
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setConnectTimeout(10_000);
                        connection.setReadTimeout(10_000);
                        LogTool.d(TAG, "monitor " + url + " -> " + connection.getResponseCode());
                        connection.disconnect();
                    } catch (Exception e) {
                        LogTool.w(TAG, "monitor fail " + url, e);
                    }
                }
            }
        });
    }
}
