/*
 * Process-wide logging backend built on a LogClient. init creates the client with a log directory
 * under public external storage, the level bounds from Logger2, seven-day retention and device id
 * providers, then takes its adapter; the level methods write through that adapter and do nothing
 * until it exists. reportUserLog checks its arguments and asks the client to upload logs for a
 * time range.
 */
package app.instant;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.DeviceUtil;

import java.io.File;

class QGLogger {
    /**
     * Fixed folder under the public external storage root, computed once when the class loads.
     */
    private static final String logDir;
    private LogClient logger;
    private LogAdapter loggerAdapter;
    /**
     * volatile so the double-checked lock in getInstance hands a fully built instance to other
     * threads.
     */
    private static volatile QGLogger instance;

    static {
        logDir = Environment.getExternalStoragePublicDirectory("") + "/ColorOS/QuickGame/";
    }

    private QGLogger() {
    }

    public static QGLogger getInstance() {
        if (instance == null) {
            synchronized (QGLogger.class) {
                if (instance == null) {
                    instance = new QGLogger();
                }
            }
        }

        return instance;
    }

    public boolean isLoggerReady() {
        // True once init has built a client; a failed init leaves it false.
        return this.logger != null;
    }

    public void init(final Context context, LogConfig config) {
        try {
            // Each later formatted line starts with this process id in brackets.
            LogFormatter.setPrefix(String.valueOf(Process.myPid()));
            String module = context.getPackageName();
            // Dots are removed from the package name, so "com.example.game" gives the folder
            // "comexamplegame".
            if (module.contains(".")) {
                module = module.replaceAll("\\.", "");
            }

            // Logs go into a hidden ".qglog" folder inside the module folder.
            String logPath = (logDir + File.separator + module + File.separator + ".qglog");
            File f = new File(logPath);
            if (!f.exists()) {
                // The result of mkdirs is only logged; a failed create does not stop the build.
                boolean created = f.mkdirs();
                Log.e("CdoLog", "create file " + created);
            }
            LogClient.setDebug(false);
            // Level bounds are read from Logger2 only here, so later changes to them do not reach
            // this client. The id providers call DeviceUtil whenever the client asks, holding the
            // context given to init.
            this.logger = LogClient.newBuilder()
                    .config(config)
                    .logDir(logPath)
                    .maxLevel(Logger2.getMaxLevel())
                    .minLevel(Logger2.getMinLevel())
                    .keepDays(7)
                    .imeiProvider(new IdProviders.ImeiProvider() {

                        @Override
                        public String getImei() {
                            return DeviceUtil.getImei(context);
                        }
                    })
                    .openIdProvider(new IdProviders.OpenIdProvider() {

                        @Override
                        public String getGuid() {
                            return DeviceUtil.getGuid();
                        }

                        @Override
                        public String getOuid() {
                            return DeviceUtil.getOuid();
                        }

                        @Override
                        public String getDuid() {
                            return DeviceUtil.getDuid();
                        }
                    })
                    .build(context);
            // The adapter comes only from a built client; any exception instead is printed and
            // leaves both null.
            if (this.logger != null) {
                this.loggerAdapter = this.logger.getAdapter();
                this.logWarn("CdoLog", "create logger success");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order: built client, business, reason, then app key and secret; the first
     * failure logs an error and returns without uploading.
     */
    public void reportUserLog(String business, String extra, String tag, String reason, long startTime, long endTime,
                              String appKey,
                              String appSecret, boolean isReal,
                              UploadService.UploadListener listener) {
        if (this.logger == null) {
            this.logError("CdoLog", "mLog userReportUpload error, is you logger init ?");
            return;
        }

        if (TextUtils.isEmpty(business)) {
            this.logError("CdoLog", "mLog userReportUpload error , business is empty,so return");
            return;
        }

        if (TextUtils.isEmpty(reason)) {
            this.logError("CdoLog", "mLog userReportUpload error , reportReason is empty,so return");
            return;
        }

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            this.logError("CdoLog", "mLog userReportUpload error , appKey or appSecret is empty,so return");
            return;
        }

        // A null listener is replaced by one that only logs success or failure.
        if (listener == null) {
            listener = new UploadService.UploadListener() {
                @Override
                public void onSuccess(UploadResult result) {
                    QGLogger.this.logWarn("CdoLog", "mLog userReportUpload , success");
                }

                @Override
                public void onFailure(String failReason, UploadService.UploadError error) {
                    QGLogger.this.logError("CdoLog", "mLog userReportUpload , fail reason " + failReason);
                }
            };
        }

        // The listener is set on the shared client, so each call replaces the previous call's
        // listener.
        this.logger.setUploadListener(listener);
        // An empty tag or extra becomes "", and the arguments go in the client's order: business,
        // tag, times, real flag, extra, key, reason, secret.
        this.logger.userReportUpload(business, TextUtils.isEmpty(tag) ? "" : tag, startTime, endTime, isReal, TextUtils.isEmpty(extra) ? "" : extra, appKey, reason, appSecret);
    }

    public void flush(boolean isSync) {
        if (this.logger != null) {
            this.logger.flush(isSync);
        }

        // Logged even without a client, but logWarn writes nothing until the adapter exists.
        this.logWarn("CdoLog", "flush");
    }

    public void logInfo(String key, String value) {
        if (this.loggerAdapter != null) {
            this.loggerAdapter.info(key, value);
        }
    }

    public void logDebug(String key, String value) {
        if (this.loggerAdapter != null) {
            this.loggerAdapter.debug(key, value);
        }
    }

    public void logWarn(String key, String value) {
        if (this.loggerAdapter != null) {
            this.loggerAdapter.warn(key, value);
        }
    }

    public void logError(String key, String value) {
        if (this.loggerAdapter != null) {
            this.loggerAdapter.error(key, value);
        }
    }
}
