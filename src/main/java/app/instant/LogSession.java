/*
 * A logging session that connects configuration to the core file writer, a SessionTracker for
 * events, a Logger for timed records and several system hooks. Builder.build works out a
 * per-process base path and calls init. init creates the LogSinkProxy writer, the tracker and
 * logger around it, and a LogReporterImpl through which the activity tracker, crash handler,
 * network receiver and app-state receiver all report. release drops the logger, tracker and writer
 * and unregisters the receivers and lifecycle callbacks. After release, getLogger returns a
 * tracker with no writer, and write and setCallback do nothing.
 */
package app.instant;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.nearme.log.core.LogCoreConfig;

import java.util.ArrayList;
import java.util.List;

public final class LogSession {

    private Context context;
    private NetworkChangeReceiver2 receiver;
    private AppStateReceiver appStateReceiver;
    /**
     * sender holds the ActivityTracker and sinkFactory holds the CrashHandler; listener is the
     * LogReporter shared by all of the hooks.
     */
    private ActivityTracker sender;
    private CrashHandler sinkFactory;
    private LogReporter listener;

    /**
     * Instances come only from Builder.build, which calls init straight after construction.
     */
    private LogSession() {

    }

    /**
     * Never returns null: before init or after release it returns a new tracker built with no
     * writer.
     */
    public final InstantTracker getLogger() {
        return sink != null ? sink : new SessionTracker(null);
    }

    /**
     * A null config is replaced by defaults. With a null context no context is stored, and
     * initComponents then skips the lifecycle registration.
     */
    public final void init(final Context context, LogConfig config) {
        if (config == null) {
            config = new LogConfig();
        }
        if (context != null) {
            // The application context is kept and also published through LogContextHolder.
            this.context = context.getApplicationContext();
            LogContextHolder.set(this.context);
        }
        // The core config takes its path, app id, retention and sub-directory from the config; the
        // file count and size limits go to the tracker instead.
        LogCoreConfig.Builder coreBuilder = new LogCoreConfig.Builder();
        coreBuilder.path = config.getBasePath();
        coreBuilder.appId = config.getAppId();
        coreBuilder = coreBuilder.setRetentionDays(config.getRetentionDays());
        coreBuilder.subDir = config.getSubDir();
        coreBuilder.encryptKey = "YOUR_16_BYTE_KEY".getBytes();
        coreBuilder.encryptIv = "YOUR_16_BYTE_KEY".getBytes();
        LogCoreConfig core = coreConfig = coreBuilder.build();
        writer = new LogSinkProxy(core);
        sink = new SessionTracker(writer);
        sink.setMaxFileCount(config.getMaxFileCount());
        sink.setMaxFileSize(config.getMaxFileSize());
        // The logger gets both the tracker and the writer, so events and records go through the
        // same file writer.
        logger = new Logger(config);
        logger.attachSink(sink);
        logger.attachWriter(writer);
        listener = new LogReporterImpl(writer);
        initComponents();
    }

    /**
     * Every hook is given the same reporter, taken from the listener field set just before in
     * init.
     */
    private void initComponents() {
        sender = new ActivityTracker();
        final Context context = this.context;
        LogReporter listener = this.listener;
        if (context != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sender.callbacks);
            sender.listeners = new ArrayList<>();
            sender.listeners.add(new ActivityListenerImpl(listener));
        }
        // Installed once per session object. A second session installs its own handler, which
        // keeps the first one as its previous default.
        if (sinkFactory == null) {
            sinkFactory = new CrashHandler(listener);
            sinkFactory.install(this.context);
        }
        this.receiver = new NetworkChangeReceiver2(listener);
        this.receiver.register(this.context);
        this.appStateReceiver = new AppStateReceiver(listener);
        this.appStateReceiver.register(this.context);
    }

    /**
     * true calls the proxy's flush; false calls sync on the underlying delegate directly, going
     * around the proxy.
     */
    public final void flush(boolean waitIfFull) {
        if (writer != null) {
            if (waitIfFull) {
                writer.flush();
            } else if (writer.sink != null) {
                writer.sink.sync();
            }
        }
    }

    /**
     * Clears the logger, tracker and reporter first, then unregisters; unregisterReceivers needs
     * the context and clears it last.
     */
    public final void release() {
        logger= null;
        sink = null;
        listener = null;
        unregisterReceivers();
        writer = null;
    }

    /**
     * Failures such as unregistering a receiver that is not registered are caught, and printed
     * only when isDebug is true.
     */
    private void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                if (isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void unregisterReceivers() {
        unregisterReceiver(this.receiver);
        this.receiver = null;
        unregisterReceiver(this.appStateReceiver);
        this.appStateReceiver = null;
        if (sender != null) {
            if (context != null) {
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(sender.callbacks);
            }
            sender = null;
        }
        context = null;
    }



    private SessionTracker sink;
    private LogSinkProxy writer;
    private LogCoreConfig coreConfig;

    /**
     * Has no effect after release, because logger is null then.
     */
    public final void setCallback(Logger.Callback back) {
        if (logger != null) {
            logger.setCallback(back);
        }
    }

    private Logger logger;

    /**
     * Builds one LogRecord from the timing data and submits it to the logger; nothing happens
     * after release.
     */
    public final void write(String taskId, String source, long startTime, long endTime, boolean flash, String eventKey) {
        if (logger != null) {
            Logger.LogRecord recordEntry = new Logger.LogRecord(taskId, startTime, endTime, flash, source, eventKey);
            logger.submit(recordEntry, 0);
        }
    }

    /**
     * isDebug returns this flag, which decides whether unregister errors are printed.
     */
    private static boolean initialized;

    public static boolean isDebug() {
        return initialized;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Wraps one LogConfig; every setter writes straight into it and returns the builder for
     * chaining.
     */
    public static class Builder {
        private LogConfig config = new LogConfig();

        public Builder() {
        }

        public Builder setIdProvider(LogConfig.IdProvider provider) {
            config.setIdProvider(provider);
            return this;
        }

        public Builder setDeviceInfoProvider(LogConfig.DeviceInfoProvider provider) {
            config.setDeviceInfoProvider(provider);
            return this;
        }

        public Builder setRequestFactory(RequestFactory factory) {
            config.setRequestFactory(factory);
            return this;
        }

        /**
         * The app id is also stored as the product name.
         */
        public Builder setAppId(String appId) {
            config.setAppId(appId);
            config.setProduct(appId);
            return this;
        }

        public Builder setSubDir(String subDir) {
            config.setSubDir(subDir);
            return this;
        }

        public Builder setMaxFileCount(int maxFileCount) {
            config.setMaxFileCount(maxFileCount);
            return this;
        }

        public Builder setMaxFileSize(int maxFileSize) {
            config.setMaxFileSize(maxFileSize);
            return this;
        }

        public Builder setRetentionDays(int retentionDays) {
            config.setRetentionDays(retentionDays);
            return this;
        }

        /**
         * Returns null when the app id is empty, the context is null or the context has no files
         * directory. An empty base path falls back to the files directory, and in either case the
         * process name is appended. For example, /data/x/files in process com.a:push becomes
         * /data/x/files/com.a:push/ and is written back into the config.
         */
        public LogSession build(Context context) {
            if (TextUtils.isEmpty(config.getAppId()) || context == null || context.getFilesDir() == null) {
                return null;
            }
            String basePath = config.getBasePath();
            if (basePath == null || basePath.isEmpty()) {
                basePath = buildPath(context, context.getFilesDir().getAbsolutePath());
                config.setBasePath(basePath);
            } else {
                basePath = buildPath(context, basePath);
                config.setBasePath(basePath);
            }
            LogSession session = new LogSession();
            session.init(context, config);
            return session;
        }

        // Appends the current process name so that each process logs into its own directory.
        private String buildPath(Context context, String basePath) {
            // The name is looked up once and cached in ProcessNameCache. If no running process
            // matches this pid, null is cached, the path is left unchanged, and the lookup repeats
            // on the next call.
            if (TextUtils.isEmpty(ProcessNameCache.processName)) {
                int pid = android.os.Process.myPid();
                String processName = null;
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
                if (runningApps != null && !runningApps.isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                        if (procInfo.pid == pid) {
                            processName = procInfo.processName;
                            break;
                        }
                    }
                }
                ProcessNameCache.processName = processName;
            }
            String processName = ProcessNameCache.processName;
            if (!TextUtils.isEmpty(processName)) {
                basePath = basePath + "/" + processName + "/";
            }
            return basePath;
        }
    }
}
