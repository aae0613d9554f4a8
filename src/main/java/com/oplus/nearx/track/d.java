package com.oplus.nearx.track;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.nearx.track.NearxTrackHelper;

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
 * The track SDK: one tracker per app id. Events are queued and sent in batches, 20 events or 30 s
 * after the first queued one, as a JSON POST to {server}/track/upload with the app's access id and
 * token in headers. The server is a setting, the system property TRACK_HOST (e.g.
 * "http://localhost:8080"); without it events wait in the queue. A failed batch is queued again.
 */
public class d {
    private static final String TAG = "Track";
    private static final int BATCH_SIZE = 20;
    private static final long BATCH_DELAY = 30 * 1000L;
    private static final int MAX_QUEUED = 1000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Map<Integer, d> trackers = new HashMap<>();
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();
    private static volatile c config;

    private final int appId;
    private final List<JSONObject> queue = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile b_2 appInfo;
    private boolean flushScheduled;

    private d(int appId) {
        this.appId = appId;
    }

    /**
     * Starts the SDK for the application.
     */
    public static void a(Application application, c trackConfig) {
        config = trackConfig;
        NearxTrackHelper.hasInit = true;
    }

    /**
     * The tracker of the app id.
     */
    public static synchronized d a(int appId) {
        d tracker = trackers.get(appId);
        if (tracker == null) {
            tracker = new d(appId);
            trackers.put(appId, tracker);
        }
        return tracker;
    }

    /**
     * Sets the access id and token the app uploads with.
     */
    public void a(b_2 info) {
        appInfo = info;
    }

    /**
     * Queues one event of the category with its params.
     */
    public void a(String category, String event, Map<String, String> params) {
        c current = config;
        JSONObject record = new JSONObject();
        try {
            record.put("category", category).put("event", event).put("time", System.currentTimeMillis())
                    .put("userId", current == null ? "" : current.userId)
                    .put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
        } catch (Exception e) {
            return;
        }
        if (current != null && current.debug) {
            Log.d(TAG, "app " + appId + " event " + record);
        }
        synchronized (queue) {
            queue.add(record);
            if (queue.size() > MAX_QUEUED) {
                queue.remove(0);
            }
            if (queue.size() >= BATCH_SIZE) {
                flush();
            } else if (!flushScheduled) {
                flushScheduled = true;
                handler.postDelayed(this::flush, BATCH_DELAY);
            }
        }
    }

    private void flush() {
        final String host = System.getProperty("TRACK_HOST");
        final b_2 info = appInfo;
        final List<JSONObject> batch;
        synchronized (queue) {
            flushScheduled = false;
            if (host == null || host.isEmpty() || info == null || queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        uploader.execute(() -> {
            if (!upload(host, info, batch)) {
                synchronized (queue) {
                    queue.addAll(0, batch);
                }
            }
        });
    }

    private boolean upload(String host, b_2 info, List<JSONObject> batch) {
        try {
            String body = new JSONObject().put("appId", appId).put("events", new JSONArray(batch)).toString();
            Request request = new Request.Builder().url(host + "/track/upload")
                    .header("accessId", info.accessId).header("accessToken", info.accessToken)
                    .post(RequestBody.create(JSON, body)).build();
            try (Response response = client.newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            Log.w(TAG, "upload of app " + appId + " failed", e);
            return false;
        }
    }

    /**
     * How the SDK runs: the user the events are of, and whether events are logged.
     */
    public static class c {
        final String userId;
        final boolean debug;

        private c(a_2 builder) {
            userId = builder.userId;
            debug = builder.debug;
        }

        public static class a_2 {
            private final String userId;
            private boolean debug;

            public a_2(String userId) {
                this.userId = userId;
            }

            public a_2 a(boolean debug) {
                this.debug = debug;
                return this;
            }

            public c g() {
                return new c(this);
            }
        }
    }

    /**
     * The app's credentials at the track server.
     */
    public static class b_2 {
        final String accessId;
        final String accessToken;

        private b_2(a_2 builder) {
            accessId = builder.accessId;
            accessToken = builder.accessToken;
        }

        public static class a_2 {
            private final String accessId;
            private final String accessToken;

            public a_2(String accessId, String accessToken) {
                this.accessId = accessId;
                this.accessToken = accessToken;
            }

            public b_2 e() {
                return new b_2(this);
            }
        }
    }
}
