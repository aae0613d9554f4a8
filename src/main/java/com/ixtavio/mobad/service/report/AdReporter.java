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

    private AdReporter() {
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
