/*
 * Buffers log lines in memory and appends them to a per-day file on one background writer thread,
 * while also echoing them to logcat. log adds lines to pending; flush, or a full buffer, drains it
 * through writePending; userReportUpload runs on the same writer thread, so queued file writes and
 * uploads never overlap. An upload picks the day files for a time range, signs its query with an
 * MD5 over the query plus the app secret, and streams the files as a zip in a POST body. Builder
 * sets every field and prunes old files before the client is used.
 */
package app.instant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File logger behind QGLogger. Lines at or above minLevel also go to logcat (minLevel -1 turns
 * that off); lines at or above maxLevel are kept in one file per day under logDir, for keepDays
 * days. Levels are android.util.Log's. A user report zips the days it covers and posts them to
 * the log server set in the "qglog.upload.url" system property.
 */
public class LogClient {
    /**
     * Same values as android.util.Log's constants, so they can be passed straight to Log.println.
     */
    static final int DEBUG = Log.DEBUG;
    static final int INFO = Log.INFO;
    static final int WARN = Log.WARN;
    static final int ERROR = Log.ERROR;
    private static final String TAG = "LogClient";
    /**
     * 86400000 ms, used both to step through days and for the keepDays cutoff.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Process-wide switch for the client's own diagnostics in logcat; it does not affect the lines
     * being logged.
     */
    private static boolean debug;

    /**
     * One thread, so buffered writes and upload jobs run in submission order and never touch the
     * files at the same time.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Guarded by its own monitor; filled from any thread in log and drained in writePending.
     */
    private final List<String> pending = new ArrayList<>();
    private final LogAdapter adapter = new LogAdapter(this);
    private Context context;
    private LogConfig config;
    private File logDir;
    private int minLevel;
    private int maxLevel;
    private IdProviders.ImeiProvider imeiProvider;
    private IdProviders.OpenIdProvider openIdProvider;
    private UploadService.UploadListener uploadListener;

    private LogClient() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public LogAdapter getAdapter() {
        return adapter;
    }

    public void setUploadListener(UploadService.UploadListener listener) {
        this.uploadListener = listener;
    }

    void log(int level, String tag, String msg) {
        // Both checks are skipped when the level is negative, which is how -1 from the Builder
        // disables an output.
        if (minLevel >= 0 && level >= minLevel) {
            Log.println(level, tag, msg);
        }
        if (maxLevel >= 0 && level >= maxLevel) {
            // Line format is time of day, numeric level, tag and message; an ERROR line reads like
            // "14:02:07.315 6 Net timeout". The date lives in the file name instead.
            String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + " " + tag + " " + msg + "\n";
            boolean full;
            synchronized (pending) {
                pending.add(line);
                // The size check happens under the lock but the flush runs outside it, so reaching
                // 50 lines hands the drain to the writer thread without blocking other loggers.
                full = pending.size() >= 50;
            }
            if (full) {
                flush(false);
            }
        }
    }

    /**
     * Writes the buffered lines to today's file, on the caller's thread when isSync.
     */
    public void flush(boolean isSync) {
        if (isSync) {
            // Each drain takes and clears the buffer under the lock, so a line is written by only
            // one of the synchronous and background paths.
            writePending();
        } else {
            writer.execute(this::writePending);
        }
    }

    private void writePending() {
        List<String> lines;
        synchronized (pending) {
            // Copy then clear under the lock so the slow file write happens unlocked; lines logged
            // meanwhile wait for the next drain.
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        if (lines.isEmpty()) {
            return;
        }
        // Appends to the file of the day the drain runs, not the day each line was logged, so
        // lines buffered just before midnight land in the next day's file.
        try (FileWriter out = new FileWriter(dayFile(System.currentTimeMillis()), true)) {
            for (String line : lines) {
                out.write(line);
            }
        } catch (IOException e) {
            // A failed write drops the batch; it is reported only when debug is on.
            if (debug) {
                Log.e(TAG, "write log failed", e);
            }
        }
    }

    private File dayFile(long time) {
        // Day files are named by the local date in yyyyMMdd form with a .log suffix; the upload
        // finds files by rebuilding these names.
        return new File(logDir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)) + ".log");
    }

    /**
     * Uploads the logs of the days between startTime and endTime, in the background; the upload
     * listener hears the outcome. With wifiOnly the upload waits for no other network.
     */
    public void userReportUpload(final String business, final String tag, final long startTime, final long endTime,
                                 final boolean wifiOnly, final String extra, final String appKey, final String reason,
                                 final String appSecret) {
        writer.execute(() -> {
            // Drains buffered lines first so the report includes everything logged so far.
            writePending();
            List<File> files = new ArrayList<>();
            // Starts at startTime rounded down to a multiple of a day in epoch millis, e.g.
            // startTime 129600000 (1.5 days) gives 86400000, then steps one day at a time while
            // not past endTime, adding each existing day file.
            for (long day = startTime - startTime % DAY_MILLIS; day <= endTime; day += DAY_MILLIS) {
                File file = dayFile(day);
                if (file.exists()) {
                    files.add(file);
                }
            }
            // Stepped times are whole days in epoch time while file names use the local date, so
            // the loop can miss the end time's own file; it is added here unless already listed.
            File lastFile = dayFile(endTime);
            if (lastFile.exists() && !files.contains(lastFile)) {
                files.add(lastFile);
            }
            String server = System.getProperty("qglog.upload.url");
            // Checks run in this order, so an empty range reports NO_LOG even when no server is
            // set.
            if (files.isEmpty()) {
                fail("no log between " + startTime + " and " + endTime, UploadService.UploadError.NO_LOG);
            } else if (server == null || server.isEmpty()) {
                fail("no log server set", UploadService.UploadError.NO_SERVER);
            } else if (wifiOnly && !onWifi()) {
                fail("not on wifi", UploadService.UploadError.NETWORK);
            } else {
                upload(server, files, business, tag, startTime, endTime, extra, appKey, reason, appSecret);
            }
        });
    }

    private void upload(String server, List<File> files, String business, String tag, long startTime, long endTime,
                        String extra, String appKey, String reason, String appSecret) {
        HttpURLConnection connection = null;
        try {
            // Every value is URL-encoded; null strings become empty values, and absent id
            // providers send empty ids.
            String query = "business=" + encode(business) + "&tag=" + encode(tag) + "&start=" + startTime
                    + "&end=" + endTime + "&reason=" + encode(reason) + "&extra=" + encode(extra)
                    + "&appId=" + encode(config.getAppId()) + "&appKey=" + encode(appKey)
                    + "&imei=" + encode(imeiProvider != null ? imeiProvider.getImei() : "")
                    + "&ouid=" + encode(openIdProvider != null ? openIdProvider.getOuid() : "")
                    + "&duid=" + encode(openIdProvider != null ? openIdProvider.getDuid() : "")
                    + "&guid=" + encode(openIdProvider != null ? openIdProvider.getGuid() : "");
            // The signature is the lowercase hex MD5 of the exact query string with appSecret
            // appended; the secret itself is not sent.
            query += "&sign=" + md5(query + appSecret);
            connection = (HttpURLConnection) new URL(server + "?" + query).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/zip");
            // Closing the zip finishes the archive and closes the connection's output stream
            // before the response code is read.
            try (ZipOutputStream zip = new ZipOutputStream(connection.getOutputStream())) {
                for (File file : files) {
                    // Each entry is named by the file name only, so the archive is flat.
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    copy(new FileInputStream(file), zip);
                    zip.closeEntry();
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            // Only 200 counts as success; any other status, and any exception on the way, reports
            // NETWORK.
            if (code == HttpURLConnection.HTTP_OK) {
                if (uploadListener != null) {
                    uploadListener.onSuccess(new UploadResult(code));
                }
            } else {
                fail("server answered " + code, UploadService.UploadError.NETWORK);
            }
        } catch (Exception e) {
            // Covers connection, I/O and signing failures alike.
            fail(e.toString(), UploadService.UploadError.NETWORK);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Diagnostic logging and the listener are both optional; without a listener the failure goes
     * unheard.
     */
    private void fail(String reason, UploadService.UploadError error) {
        if (debug) {
            Log.w(TAG, "upload failed: " + reason);
        }
        if (uploadListener != null) {
            uploadListener.onFailure(reason, error);
        }
    }

    private boolean onWifi() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Only the active network is checked; no connectivity service or no capabilities counts as
        // not on Wi-Fi.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // The input is closed here; the output stays open for the next zip entry.
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int read;
            // A read of -1 at end of stream ends the loop.
            while ((read = input.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * UTF-8 is supported on every Java platform, so the checked exception is not expected from
     * this charset name.
     */
    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lowercase hex digits, giving 32 characters for MD5's 16
        // bytes.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static class Builder {
        private LogConfig config = new LogConfig();
        private String logDir;
        /**
         * Both levels default to -1, so a client built without setting them writes neither to
         * logcat nor to files.
         */
        private int maxLevel = -1;
        private int minLevel = -1;
        /**
         * Default retention of seven days for the cleanup in build.
         */
        private int keepDays = 7;
        private IdProviders.ImeiProvider imeiProvider;
        private IdProviders.OpenIdProvider openIdProvider;

        public Builder config(LogConfig config) {
            this.config = config;
            return this;
        }

        public Builder logDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder maxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        public Builder minLevel(int minLevel) {
            this.minLevel = minLevel;
            return this;
        }

        public Builder keepDays(int keepDays) {
            this.keepDays = keepDays;
            return this;
        }

        public Builder imeiProvider(IdProviders.ImeiProvider provider) {
            this.imeiProvider = provider;
            return this;
        }

        public Builder openIdProvider(IdProviders.OpenIdProvider provider) {
            this.openIdProvider = provider;
            return this;
        }

        /**
         * Creates the log folder and deletes log files older than keepDays.
         */
        public LogClient build(Context context) {
            LogClient client = new LogClient();
            client.context = context.getApplicationContext();
            client.config = config;
            // logDir must be set before build; new File throws NullPointerException for a null
            // path.
            client.logDir = new File(logDir);
            client.minLevel = minLevel;
            client.maxLevel = maxLevel;
            client.imeiProvider = imeiProvider;
            client.openIdProvider = openIdProvider;
            // The mkdirs result is not checked; if the folder does not exist afterwards, listFiles
            // returns null and the cleanup is skipped.
            client.logDir.mkdirs();
            File[] files = client.logDir.listFiles();
            // Cutoff in epoch ms; keepDays 7 removes every file in the folder last modified more
            // than 604800000 ms ago, whatever its name.
            long oldest = System.currentTimeMillis() - keepDays * DAY_MILLIS;
            if (files != null) {
                for (File file : files) {
                    if (file.lastModified() < oldest) {
                        file.delete();
                    }
                }
            }
            if (debug) {
                Log.d(TAG, "log dir " + logDir + ", levels " + minLevel + "/" + maxLevel);
            }
            return client;
        }
    }
}
