/*
 * Writes a package's trace log to files on disk, and uploads those files to a trace server on
 * request. The Builder collects the uploader, directories, level, limits and id sources; build
 * first prunes old log files and then makes the config. LogWriter appends each line at or above
 * the level to a file named by process and day. upload asks the server whether this device's logs
 * are wanted. record zips the files in a time range, posts them, and then reports the trace done.
 * Both server tasks run on one single-thread executor, so they run one at a time in the order they
 * were called.
 */
package app.instant;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.nearx.cloudconfig.device.DeviceHelper;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The trace log of one package: lines at or above the level go to a file a day under the log
 * dir, kept keepDays days. The trace server (the "usertrace.upload.url" system property) says
 * whether this device's logs are wanted, and gets the files of the asked time range, zipped;
 * without force only over Wi-Fi.
 */
public class TraceConfig {
    /**
     * Used only to read the network type before sending.
     */
    private final Context context;
    private final Builder settings;
    /**
     * Inner instance, so it reads the level, log dir and process name from settings on each line.
     */
    private final LogWriter logger = new LogWriter();
    /**
     * Single thread, so queued upload checks and sends never overlap and run in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read on the executor thread when each record task finishes; when it is null, the outcome is
     * not reported.
     */
    private UploadService.UploaderListener uploaderListener;

    /**
     * Only Builder.build creates an instance, after pruning the log dir.
     */
    private TraceConfig(Context context, Builder settings) {
        this.context = context;
        this.settings = settings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LogWriter logger() {
        return logger;
    }

    public void setUploaderListener(UploadService.UploaderListener uploaderListener) {
        this.uploaderListener = uploaderListener;
    }

    /**
     * Asks the trace server in the background whether logs of this device are wanted.
     */
    public void upload(String business, String extra, UploadService.NeedUploadCallback callback) {
        // The callback is invoked on the executor thread, not on the caller's thread.
        executor.execute(() -> {
            // Read on every call, so a property set after construction is still picked up; missing
            // or empty means nothing is asked.
            String server = System.getProperty("usertrace.upload.url");
            if (TextUtils.isEmpty(server)) {
                callback.onDontNeedUpload("no trace server set");
                return;
            }
            // The query is built as server +
            // "/usertrace/config?business=..&extra=..&pkg=..&imei=..", with each value encoded by
            // Uri.Builder; imei is "" when no imeiSource is set.
            Uri.Builder url = Uri.parse(server + "/usertrace/config").buildUpon()
                    .appendQueryParameter("business", business)
                    .appendQueryParameter("extra", extra)
                    .appendQueryParameter("pkg", settings.packageName)
                    .appendQueryParameter("imei", settings.imeiSource == null ? "" : settings.imeiSource.getImei());
            // The three ids are only sent when an id source was given.
            if (settings.idSource != null) {
                url.appendQueryParameter("ouid", settings.idSource.getOuid())
                        .appendQueryParameter("duid", settings.idSource.getDuid())
                        .appendQueryParameter("guid", settings.idSource.getGuid());
            }
            try {
                UserTraceConfigDto config = settings.uploader.checkUpload(url.build().toString());
                // Only a config with a positive trace id means logs are wanted; a null config or
                // an id of 0 or less means not.
                if (config != null && config.getTraceId() > 0) {
                    callback.onNeedUpload(config);
                } else {
                    callback.onDontNeedUpload("no trace asked for this device");
                }
            } catch (IOException e) {
                // A failed request is reported as not needed, with the exception text as the
                // reason.
                callback.onDontNeedUpload(e.toString());
            }
        });
    }

    /**
     * Sends the log files written between beginTime and endTime to the trace server in the
     * background, then reports the trace done; the uploader listener hears how it went.
     */
    public void record(String business, String traceId, long beginTime, long endTime, boolean force, String extra) {
        executor.execute(() -> {
            // send returns null on success, or a text saying why nothing was sent.
            String failure = send(business, traceId, beginTime, endTime, force);
            if (uploaderListener != null) {
                if (failure == null) {
                    uploaderListener.onUploaderSuccess();
                } else {
                    uploaderListener.onUploaderFailed(failure);
                }
            }
        });
    }

    /**
     * Checks run in order: server, network, matching files, zip, upload, done call. The first
     * failing check returns its reason, and null comes back only after the done call.
     */
    private String send(String business, String traceId, long beginTime, long endTime, boolean force) {
        String server = System.getProperty("usertrace.upload.url");
        if (TextUtils.isEmpty(server)) {
            return "no trace server set";
        }
        // force skips the network check; otherwise only the exact type "WIFI" lets the send go on.
        if (!force && !"WIFI".equals(DeviceHelper.INSTANCE.getNetworkType(context))) {
            return "waits for Wi-Fi";
        }
        List<File> files = new ArrayList<>();
        // listFiles returns null when the dir is missing or unreadable; this leaves no files and
        // gives the "no log" reason.
        File[] logs = new File(settings.logDir).listFiles();
        if (logs != null) {
            for (File log : logs) {
                // A file passes when it was last written at or after beginTime and its day started
                // by endTime. For example, a file last written at 18:00 passes with endTime at
                // 09:00 the same day, because the day's midnight is before 09:00. An endTime of 0
                // or less sets no upper bound.
                if (log.lastModified() >= beginTime && (endTime <= 0 || dayStart(log.lastModified()) <= endTime)) {
                    files.add(log);
                }
            }
        }
        if (files.isEmpty()) {
            return "no log between " + beginTime + " and " + endTime;
        }
        // The zip is named by trace id, so two sends of the same trace use the same path.
        File zip = new File(settings.cacheDir, "trace_" + traceId + ".zip");
        try {
            ZipUtils.zipFiles(files, zip);
            // Both values are percent-encoded, so they cannot break the query.
            String query = "?traceId=" + Uri.encode(traceId) + "&business=" + Uri.encode(business);
            UploadResult result = settings.uploader.uploadFile(server + "/usertrace/upload" + query, zip);
            // A null result or any code but 200 ends the send before the done call.
            if (result == null || result.code != 200) {
                return "server refused the upload";
            }
            // The result of the done call is not checked; only an IOException from it turns into a
            // failure reason.
            settings.uploader.uploadCode(server + "/usertrace/done" + query);
            return null;
        } catch (IOException e) {
            return e.toString();
        } finally {
            // Runs on every path, including after a return value is computed, so no zip is left in
            // the cache dir.
            zip.delete();
        }
    }

    /**
     * Midnight of the given time's day in the default time zone. For example, 18:30:12.345 on a
     * day gives 00:00:00.000 of that same day.
     */
    private static long dayStart(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * Writes log lines into today's file; a line under the level is dropped.
     */
    public class LogWriter {

        public void verbose(String tag, String msg) {
            write(Log.VERBOSE, "V", tag, msg);
        }

        public void debug(String tag, String msg) {
            write(Log.DEBUG, "D", tag, msg);
        }

        public void info(String tag, String msg) {
            write(Log.INFO, "I", tag, msg);
        }

        public void warn(String tag, String msg) {
            write(Log.WARN, "W", tag, msg);
        }

        public void error(String tag, String msg) {
            write(Log.ERROR, "E", tag, msg);
        }

        /**
         * Levels are the android.util.Log constants, from VERBOSE 2 up to ERROR 6. An unset level
         * of 0 keeps every line, while level 5 keeps only warn and error.
         */
        private void write(int level, String mark, String tag, String msg) {
            if (level < settings.level) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            // A ':' in the process name becomes '_', so process "app:remote" writes to
            // "app_remote_<yyyyMMdd>.log". A new day starts a new file.
            File file = new File(settings.logDir, settings.processName.replace(':', '_') + "_" + day + ".log");
            // Locks the writer, so lines written from several threads do not interleave. Each line
            // opens the file in append mode and closes it again.
            synchronized (this) {
                file.getParentFile().mkdirs();
                try (Writer out = new FileWriter(file, true)) {
                    out.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + mark + "/"
                            + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    // A failed write drops the line and logs the cause to logcat; the caller never
                    // sees an exception.
                    Log.w("TraceConfig", "log line lost: " + e);
                }
            }
        }
    }

    /**
     * Unset numbers stay 0: level 0 keeps all lines, and maxFiles 0 sets no count limit.
     */
    public static class Builder {
        private Uploader uploader;
        private String logDir;
        private String cacheDir;
        private int level;
        private int maxFiles;
        private int keepDays;
        private String packageName;
        private TraceIds.ImeiSource imeiSource;
        private TraceIds.IdSource idSource;
        private String processName = "main";

        public Builder setUploader(Uploader uploader) {
            this.uploader = uploader;
            return this;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * How many log files are kept; -1 for no limit.
         */
        public Builder setMaxFiles(int maxFiles) {
            // build only applies the limit when maxFiles is above 0, so 0 and -1 both mean no
            // limit.
            this.maxFiles = maxFiles;
            return this;
        }

        public Builder setKeepDays(int keepDays) {
            this.keepDays = keepDays;
            return this;
        }

        public Builder setPackage(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setImeiSource(TraceIds.ImeiSource imeiSource) {
            this.imeiSource = imeiSource;
            return this;
        }

        public Builder setIdSource(TraceIds.IdSource idSource) {
            this.idSource = idSource;
            return this;
        }

        public Builder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }

        /**
         * Drops the log files older than keepDays and, past maxFiles, the oldest ones.
         */
        public TraceConfig build(Context context) {
            File[] logs = new File(logDir).listFiles();
            if (logs != null) {
                // Sorted newest first, so a file's index counts how many files are newer than it.
                Arrays.sort(logs, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                // keepDays 7 gives now minus 604,800,000 ms. The 24L makes the product a long, so
                // a large keepDays does not overflow int.
                long oldest = System.currentTimeMillis() - keepDays * 24L * 3600 * 1000;
                for (int i = 0; i < logs.length; i++) {
                    // Takes files past the age cutoff, or past the count limit. For example, with
                    // maxFiles 5 and eight files, indices 5 to 7 (the three oldest) go. Failed
                    // deletes are ignored.
                    if (logs[i].lastModified() < oldest || (maxFiles > 0 && i >= maxFiles)) {
                        logs[i].delete();
                    }
                }
            }
            // The config keeps this builder as its settings, so later setter calls on it change
            // the live config.
            return new TraceConfig(context, this);
        }
    }
}
