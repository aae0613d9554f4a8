/*
 * Runs trace-log upload tasks one at a time on a scheduled background thread. submit delays each
 * task; upload optionally flushes the writer, tells the session tracker, collects matching files
 * under the config's base path, zips them to a temporary file and hands it to the request factory,
 * then reports the outcome to the callback. sink, writer and callback are set separately, and each
 * may be absent.
 */
package app.instant;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Uploads the log session's files for one trace task: the files written between the task's start
 * and end time, zipped, through the config's request factory to the log server set in the
 * "usertrace.upload.url" system property. The callback hears how each task went.
 */
public class Logger {

    public interface Callback {
        void onResult(String taskId, boolean success, String message);
    }

    /**
     * One upload task. flash asks for the buffered lines to be written out first.
     */
    public static class LogRecord {
        final String taskId;
        final long startTime;
        final long endTime;
        final boolean flash;
        final String source;
        final String eventKey;

        public LogRecord(String taskId, long startTime, long endTime, boolean flash, String source, String eventKey) {
            this.taskId = taskId;
            this.startTime = startTime;
            this.endTime = endTime;
            this.flash = flash;
            this.source = source;
            this.eventKey = eventKey;
        }
    }

    /**
     * One thread, so tasks run in order of their due time and never overlap, including their
     * temporary zip files.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final LogConfig config;
    private SessionTracker sink;
    private LogSinkProxy writer;
    private Callback callback;

    public Logger(LogConfig config) {
        this.config = config;
    }

    public void attachSink(SessionTracker sink) {
        this.sink = sink;
    }

    public void attachWriter(LogSinkProxy writer) {
        this.writer = writer;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Runs the upload in the background, delay ms from now.
     */
    public void submit(final LogRecord record, int delay) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                upload(record);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void upload(LogRecord record) {
        // Flushing before collecting lets the latest lines reach a file whose modified time falls
        // in the range.
        if (record.flash && writer != null) {
            writer.flush();
        }
        if (sink != null) {
            // The event payload joins task id, source and event key with "|".
            sink.onEvent("log_upload", record.taskId + "|" + record.source + "|" + record.eventKey);
        }
        List<File> files = new ArrayList<>();
        collect(new File(config.getBasePath()), record, files);
        String server = System.getProperty("usertrace.upload.url");
        RequestFactory factory = config.getRequestFactory();
        // Checks run in this order: nothing to upload is reported before a missing server or
        // factory.
        if (files.isEmpty()) {
            finish(record, false, "no log between " + record.startTime + " and " + record.endTime);
        } else if (TextUtils.isEmpty(server) || factory == null) {
            finish(record, false, "no log server set");
        } else {
            // The zip name includes the task id, so tasks with different ids use distinct
            // temporary files.
            File zip = new File(System.getProperty("java.io.tmpdir"), "trace_" + record.taskId + ".zip");
            try {
                ZipUtils.zipFiles(files, zip);
                LogResponse response = factory.request(server, zip);
                // A null response or any status other than 200 counts as failure.
                boolean ok = response != null && response.statusCode == 200;
                finish(record, ok, ok ? "uploaded" : "server refused the upload");
            } catch (Exception e) {
                finish(record, false, e.toString());
            } finally {
                // The temporary zip is removed whether the request succeeded or threw.
                zip.delete();
            }
        }
    }

    /**
     * Walks the tree depth-first and selects files by last-modified time, not by name.
     */
    private static void collect(File dir, LogRecord record, List<File> out) {
        File[] children = dir.listFiles();
        // Missing or unreadable directories give null and are skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A file is kept when modified at or after startTime and, unless endTime is 0 or less
            // (no upper bound), at or before endTime; e.g. startTime 1000 with endTime 0 keeps
            // anything modified from 1000 on.
            if (child.isDirectory()) {
                collect(child, record, out);
            } else if (child.lastModified() >= record.startTime
                    && (record.endTime <= 0 || child.lastModified() <= record.endTime)) {
                out.add(child);
            }
        }
    }

    private void finish(LogRecord record, boolean success, String message) {
        // Without a callback the outcome goes unreported, though the task still runs.
        if (callback != null) {
            callback.onResult(record.taskId, success, message);
        }
    }
}
