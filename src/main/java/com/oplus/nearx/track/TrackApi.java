/*
 * Collects analytics events per app id in memory and uploads them to a track server. track builds
 * a JSON record, adds it to the tracker's queue under the queue's lock, and either flushes at once
 * or posts a delayed flush on the main looper. flush takes the whole queue as one batch and hands
 * it to a single upload thread shared by all trackers. The static config set by init supplies each
 * record's user id and debug flag. Credentials must be set on a tracker before any of its batches
 * can leave.
 */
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
public class TrackApi {
    private static final String TAG = "Track";
    private static final int BATCH_SIZE = 20;
    private static final long BATCH_DELAY = 30 * 1000L;
    /**
     * Cap on queued events: once the count passes it, the oldest is removed, so the 1001st add
     * drops the event at index 0.
     */
    private static final int MAX_QUEUED = 1000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Read and written only inside the synchronized getInstance, so each app id gets exactly one
     * tracker.
     */
    private static final Map<Integer, TrackApi> trackers = new HashMap<>();
    /**
     * A single thread serves every tracker, so uploads run one at a time and the network call
     * never runs on the main thread.
     */
    private static final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private static final OkHttpClient client = new OkHttpClient();
    private static volatile Config config;

    private final int appId;
    /**
     * Guarded by its own monitor, because track runs on caller threads, flush on the main looper,
     * and requeueing on the upload thread.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Credentials appInfo;
    /**
     * True while a delayed flush is posted, so a burst of events posts just one; only touched
     * under the queue lock.
     */
    private boolean flushScheduled;

    private TrackApi(int appId) {
        this.appId = appId;
    }

    /**
     * Starts the SDK for the application.
     */
    public static void init(Application application, Config trackConfig) {
        config = trackConfig;
        NearxTrackHelper.hasInit = true;
    }

    /**
     * The tracker of the app id.
     */
    public static synchronized TrackApi getInstance(int appId) {
        TrackApi tracker = trackers.get(appId);
        if (tracker == null) {
            tracker = new TrackApi(appId);
            trackers.put(appId, tracker);
        }
        return tracker;
    }

    /**
     * Sets the access id and token the app uploads with.
     */
    public void setCredentials(Credentials info) {
        appInfo = info;
    }

    /**
     * Queues one event of the category with its params.
     */
    public void track(String category, String event, Map<String, String> params) {
        // The volatile config is read once, so the userId and debug flag come from the same
        // config. Before init, userId is "" and nothing is logged.
        Config current = config;
        JSONObject record = new JSONObject();
        try {
            record.put("category", category).put("event", event).put("time", System.currentTimeMillis())
                    .put("userId", current == null ? "" : current.userId)
                    .put("params", new JSONObject(params == null ? new HashMap<String, String>() : params));
        } catch (Exception e) {
            // A record that cannot be built is dropped without being queued.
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
            // At 20 queued events the flush runs right away on the calling thread; below that,
            // only the first event schedules the 30 s flush.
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
        final Credentials info = appInfo;
        final List<JSONObject> batch;
        synchronized (queue) {
            flushScheduled = false;
            // Without a host, credentials or events nothing is sent and the queue is kept. Because
            // flushScheduled is now false, the next track call posts a fresh delayed flush.
            if (host == null || host.isEmpty() || info == null || queue.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock lets new events queue while this batch uploads.
            batch = new ArrayList<>(queue);
            queue.clear();
        }
        uploader.execute(() -> {
            if (!upload(host, info, batch)) {
                synchronized (queue) {
                    // A failed batch goes back at the front, so its events stay ahead of any
                    // queued meanwhile.
                    queue.addAll(0, batch);
                }
            }
        });
    }

    private boolean upload(String host, Credentials info, List<JSONObject> batch) {
        try {
            // Body shape, for app 7: {"appId":7,"events":[...]}.
            String body = new JSONObject().put("appId", appId).put("events", new JSONArray(batch)).toString();
            Request request = new Request.Builder().url(host + "/track/upload")
                    .header("accessId", info.accessId).header("accessToken", info.accessToken)
                    .post(RequestBody.create(JSON, body)).build();
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status counts as failure and requeues the batch; try-with-resources
                // closes the response either way.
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
    public static class Config {
        final String userId;
        final boolean debug;

        private Config(Builder builder) {
            userId = builder.userId;
            debug = builder.debug;
        }

        public static class Builder {
            private final String userId;
            private boolean debug;

            /**
             * The user id is fixed at construction; debug defaults to false until setDebug.
             */
            public Builder(String userId) {
                this.userId = userId;
            }

            public Builder setDebug(boolean debug) {
                this.debug = debug;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }

    /**
     * The app's credentials at the track server.
     */
    public static class Credentials {
        final String accessId;
        final String accessToken;

        private Credentials(Builder builder) {
            accessId = builder.accessId;
            accessToken = builder.accessToken;
        }

        public static class Builder {
            private final String accessId;
            private final String accessToken;

            public Builder(String accessId, String accessToken) {
                this.accessId = accessId;
                this.accessToken = accessToken;
            }

            public Credentials build() {
                return new Credentials(this);
            }
        }
    }
}
