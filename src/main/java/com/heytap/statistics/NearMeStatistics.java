/*
 * NearMeStatistics holds all of its state in static fields: initStatistics creates the HTTP client
 * and may install a crash handler, onBaseEvent adds to a shared queue guarded by its own lock, and
 * startUpload moves the queued events to a single background thread. Uploads run one at a time in
 * the order they were started, and events can be queued before init, but they are sent only once a
 * client and a host exist.
 */
package com.heytap.statistics;

import android.content.Context;

import com.heytap.statistics.config.SDKConfig;
import com.heytap.statistics.event.BaseEvent;
import com.heytap.statistics.event.CustomEvent;
import com.heytap.statistics.helper.EnvManager;
import com.heytap.statistics.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The statistics SDK: events are queued by app id and sent when an upload is started, as one JSON
 * POST per app to {server}/statistics/upload of the current environment (EnvManager). Events of a
 * failed upload go back to the queue.
 */
public class NearMeStatistics {
    private static final String TAG = "NearMeStatistics";
    /**
     * Per app id: the 1001st event pushes out the oldest.
     */
    private static final int MAX_QUEUED = 1000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Map<Integer, List<BaseEvent>> queue = new HashMap<>();
    /**
     * A single thread keeps uploads in order and lets the crash handler wait for them.
     */
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private static volatile OkHttpClient client;
    /**
     * Set only by initStatistics and never reset.
     */
    private static volatile boolean switchOn;

    public static synchronized void initStatistics(Context context, SDKConfig config) {
        LogUtil.setDebug(config.debug);
        // The client is made once; a later call keeps it.
        if (client == null) {
            client = new OkHttpClient();
        }
        if (config.traceError) {
            // Each call with traceError wraps the handler that is in place then, so a second call
            // chains onto the first.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                Map<String, String> params = new HashMap<>();
                params.put("thread", thread.getName());
                params.put("error", String.valueOf(error));
                // Crash events are queued under app id 0.
                onBaseEvent(context, 0, new CustomEvent("error", "crash", params));
                startUpload(context);
                try {
                    // An empty task on the single-thread executor finishes only after the upload
                    // queued before it, so this waits until the crash events have been sent.
                    uploader.submit(() -> { }).get();
                } catch (Exception e) {
                    LogUtil.w(TAG, "crash upload interrupted", e);
                }
                // Passes the crash on, so the default crash behavior still happens.
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
        }
        switchOn = true;
    }

    /**
     * True once initStatistics has run.
     */
    public static boolean isSwitchOn(Context context) {
        return switchOn;
    }

    /**
     * Queues the event of the app; the oldest events are dropped beyond 1000 in the queue.
     */
    public static void onBaseEvent(Context context, int appId, BaseEvent event) {
        synchronized (queue) {
            // Queue key is the app id; the first event of an app creates its list.
            List<BaseEvent> events = queue.get(appId);
            if (events == null) {
                events = new ArrayList<>();
                queue.put(appId, events);
            }
            events.add(event);
            if (events.size() > MAX_QUEUED) {
                events.remove(0);
            }
        }
        LogUtil.d(TAG, "queued event of app " + appId);
    }

    public static void onCommon(Context context, int appId, String category, String event, Map<String, String> params) {
        onBaseEvent(context, appId, new CustomEvent(category, event, params));
    }

    /**
     * Sends the queued events in the background; nothing happens before init or without a server.
     */
    public static void startUpload(Context context) {
        // The volatile client is read once, so the check and the upload use the same instance.
        final OkHttpClient http = client;
        final String host = EnvManager.getInstance().getHost();
        if (http == null || host == null || host.isEmpty()) {
            LogUtil.d(TAG, "upload skipped, no " + (http == null ? "init" : "server"));
            return;
        }
        final Map<Integer, List<BaseEvent>> batch;
        synchronized (queue) {
            // Takes the events and empties the queue under the lock, so events added during the
            // upload wait for the next call.
            batch = new HashMap<>(queue);
            queue.clear();
        }
        uploader.execute(() -> {
            for (Map.Entry<Integer, List<BaseEvent>> entry : batch.entrySet()) {
                // Each app is sent as its own request; a failure of one app does not stop the
                // others.
                if (!upload(http, host, entry.getKey(), entry.getValue())) {
                    synchronized (queue) {
                        List<BaseEvent> events = queue.get(entry.getKey());
                        if (events == null) {
                            queue.put(entry.getKey(), entry.getValue());
                        } else {
                            // Failed events go back in front of anything queued meanwhile, keeping
                            // their order.
                            events.addAll(0, entry.getValue());
                        }
                    }
                }
            }
        });
    }

    private static boolean upload(OkHttpClient http, String host, int appId, List<BaseEvent> events) {
        try {
            JSONArray array = new JSONArray();
            for (BaseEvent event : events) {
                array.put(event.toJson());
            }
            // The body has the form {"appId": 5, "events": [...]}, with one JSON object per event.
            String body = new JSONObject().put("appId", appId).put("events", array).toString();
            Request request = new Request.Builder().url(host + "/statistics/upload")
                    .post(RequestBody.create(JSON, body)).build();
            // The response is closed when the block ends; only 2xx codes count as success.
            try (Response response = http.newCall(request).execute()) {
                LogUtil.d(TAG, "upload of app " + appId + ": " + response.code());
                return response.isSuccessful();
            }
        } catch (Exception e) {
            // Any failure, including building the JSON, returns false so that the events are
            // queued again.
            LogUtil.w(TAG, "upload of app " + appId + " failed", e);
            return false;
        }
    }
}
