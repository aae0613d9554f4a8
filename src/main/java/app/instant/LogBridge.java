/*
 * Configures a log service that ProviderManager supplies under the name "LogServiceProvider" by
 * forwarding settings to its GameCallback. Each method looks the provider up afresh and does
 * nothing when none is registered. init sets level and size limits, the tag and disabled file
 * logging in that order, publishes the log file path in the NEARME_LOG_PATH_ANDROID system
 * property, and calls onStart last.
 */
package app.instant;

import java.io.File;

import org.brivirel.common.executors.Executors;
import org.brivirel.runtime.ProviderManager;

public class LogBridge {

    /**
     * Relative to the instant dir from StoragePaths and joined with the platform separator.
     */
    public static final String LOG_FILE_PATH = "file" + File.separator + ".dog";

    /**
     * maxLevel and maxFileSizeInMB go to onSizeChanged without checks. Because init always
     * switches file logging off, callers that want it must call setFileLogEnabled afterwards.
     */
    public static void init(String serviceName, int maxLevel, int maxFileSizeInMB) {
        setLogLimits(maxLevel, maxFileSizeInMB);
        setLogTag(serviceName);
        setFileLogEnabled(false);
        System.setProperty("NEARME_LOG_PATH_ANDROID", getLogFile().getAbsolutePath());
        flush();
    }

    private static File getLogFile() {
        File instantDir = StoragePaths.getInstantDir();
        return new File(instantDir, LOG_FILE_PATH);
    }

    /**
     * Forwards to onStart; init calls this only after the limits, tag and log path are in place.
     */
    private static void flush() {
        ProviderManager providerManager = ProviderManager.getDefault();
        GameCallback callback =
                providerManager.getProvider("LogServiceProvider");
        if (callback != null) {
            callback.onStart();
        }
    }

    private static void setLogLimits(int maxLevel, int maxSize) {
        ProviderManager providerManager = ProviderManager.getDefault();
        GameCallback callback =
                providerManager.getProvider("LogServiceProvider");
        if (callback != null) {
            callback.onSizeChanged(maxLevel, maxSize);
        }
    }

    private static void setLogTag(String tag) {
        ProviderManager providerManager = ProviderManager.getDefault();
        GameCallback callback =
                providerManager.getProvider("LogServiceProvider");
        if (callback != null) {
            callback.onMessage(tag);
        }
    }

    /**
     * Unlike the other setters, the callback is not called directly. It is wrapped in a Runnable
     * handed to Executors.concurrent().execute, which is why callback and enabled are final.
     */
    public static void setDebugEnabled(final boolean enabled) {
        ProviderManager providerManager = ProviderManager.getDefault();
        final GameCallback callback =
                providerManager.getProvider("LogServiceProvider");
        if (callback != null) {
            Executors.concurrent().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onStateChanged(enabled);
                }
            });
        }
    }

    /**
     * Forwards the flag to onVisibilityChanged on the calling thread.
     */
    public static void setFileLogEnabled(boolean enabled) {
        ProviderManager providerManager = ProviderManager.getDefault();
        GameCallback callback =
                providerManager.getProvider("LogServiceProvider");
        if (callback != null) {
            callback.onVisibilityChanged(enabled);
        }
    }
}
