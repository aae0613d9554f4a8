/*
 * Bound service that downloads and installs game packages for client processes, talking to them
 * only through Messenger messages. The handler on the constructing thread's Looper receives
 * requests. A download request starts at most one DownloadTask per package on the concurrent
 * executor, which calls the registered provider's install and gets progress back through
 * onProgress. Each result passes through updateStatus, which records it in installStatuses and
 * pushes it to every registered Messenger of that package. Preview info is cached so that clients
 * registering later also receive it. The per-package maps are ConcurrentHashMaps because the
 * handler thread and executor threads read and write them at the same time.
 */
package com.nearme.instant.quickgame.distribution;

import app.instant.GameStatisticsManager;
import app.instant.Logger2;
import app.instant.UpdateDispatcher;
import app.instant.UpdateInfo;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.ProcessRegistry;
import com.nearme.instant.cache.CacheException;
import com.nearme.instant.cache.CacheManager;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.common.executors.ConcurrentExecutor;
import org.brivirel.common.executors.Executors;
import org.brivirel.runtime.ProviderManager;

public class GameDistributionService extends Service implements GameDistributionProvider.ProgressListener {
    private static final String TAG = "GameDistributionService";
    private static final String KEY_APP_PACKAGE = "app";
    private static final String KEY_CLIENT_KEY = "key";
    private static final String KEY_PACKAGE_FETCHED = "key_pkg_fetched";

    /**
     * Two minutes in milliseconds (120,000); a stored status older than this is treated as stale
     * by isFresh.
     */
    private static final long INVALID_TIME = 2 * 60 * 1000;

    private final ConcurrentExecutor executor = Executors.concurrent();

    /**
     * At most one running task per package name; an entry is dropped on cancel or once a status
     * other than 1 is reported.
     */
    private final Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<>();

    /**
     * Package name to registered reply Messengers, keyed by the client key sent with each request.
     */
    private final Map<String, Map<Integer, Messenger>> messengers = new ConcurrentHashMap<>();
    /**
     * Last reported status per package, with the timestamp that the freshness check uses.
     */
    private final Map<String, InstallStatus> installStatuses = new ConcurrentHashMap<>();
    /**
     * Last preview info per package, replayed to clients that register after it was first sent.
     */
    private final Map<String, PreviewInfo> previewInfos = new ConcurrentHashMap<>();
    private final Messenger messenger;

    private PackageInstallChecker installChecker;

    public GameDistributionService() {
        // requireNonNull throws if the constructing thread has no Looper; the handler then
        // processes all client requests one at a time on that thread.
        Looper looper = Objects.requireNonNull(Looper.myLooper());
        Handler handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                if (msg.what == 1) {
                    // a client registers its messenger and gets the current state
                    Bundle data = (Bundle) msg.obj;
                    String app = data.getString(KEY_APP_PACKAGE);
                    int clientKey = data.getInt(KEY_CLIENT_KEY);
                    if (msg.replyTo != null) {
                        getMessengers(app).put(clientKey, msg.replyTo);
                        PreviewInfo previewInfo = previewInfos.get(app);
                        if (previewInfo != null) {
                            notifyPreviewInfo(app, false, clientKey, previewInfo);
                        }
                        // Replies only to this client; notifyLoadResult also drops the package's
                        // task entry when this status is not 1.
                        notifyLoadResult(app, false, clientKey, getInstallStatus(app), new Bundle());
                    }
                } else if (msg.what == 2) {
                    // a client asks for the package to be downloaded
                    Bundle data = (Bundle) msg.obj;
                    String app = data.getString(KEY_APP_PACKAGE);
                    boolean packageFetched = data.getBoolean(KEY_PACKAGE_FETCHED);
                    Bundle extra = data.getBundle("app_extra");
                    if (extra == null) {
                        extra = new Bundle();
                    }
                    // The fetched flag travels inside extra, so it reaches the dispatcher and the
                    // provider's install call.
                    extra.putBoolean(KEY_PACKAGE_FETCHED, packageFetched);
                    requestDownload(app, extra);
                } else if (msg.what == 3) {
                    // all clients of the package leave; the download is cancelled
                    String app = ((Bundle) msg.obj).getString(KEY_APP_PACKAGE);
                    messengers.remove(app);
                    cancelDownload(app);
                } else if (msg.what == 4) {
                    // The handler runs outside the client's binder call; a client's key is its pid.
                    String app = ((Bundle) msg.obj).getString(KEY_APP_PACKAGE);
                    ProcessRegistry.getInstance().bindProcess(app, ((Bundle) msg.obj).getInt(KEY_CLIENT_KEY));
                } else if (msg.what == 5) {
                    String app = ((Bundle) msg.obj).getString(KEY_APP_PACKAGE);
                    ProcessRegistry.getInstance().unbindProcess(app, ((Bundle) msg.obj).getInt(KEY_CLIENT_KEY));
                } else if (msg.what == 6) {
                    // a single client unregisters its messenger
                    Bundle data = (Bundle) msg.obj;
                    String app = data.getString(KEY_APP_PACKAGE);
                    int clientKey = data.getInt(KEY_CLIENT_KEY);
                    getMessengers(app).remove(clientKey);
                }
            }
        };

        messenger = new Messenger(handler);
    }

    @Override
    public void onCreate() {
        Logger2.logDebug(TAG, "onCreate");
        installChecker = PackageInstallChecker.getInstance();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Synchronized so that the check and put creating a package's client map cannot race and leave
     * two maps, one of which would lose its registrations.
     */
    private synchronized Map<Integer, Messenger> getMessengers(String app) {
        Map<Integer, Messenger> messengers = this.messengers.get(app);
        if (messengers == null) {
            messengers = new ConcurrentHashMap<>();
            this.messengers.put(app, messengers);
        }
        return messengers;
    }

    /**
     * Every request is dispatched to UpdateDispatcher, but only one that finds no task in
     * downloadTasks starts a download; later requests made while it runs only log, and the running
     * task does not use their extra.
     */
    private void requestDownload(String packageName, Bundle extra) {
        if (!installStatuses.containsKey(packageName)) {
            installStatuses.put(packageName, new InstallStatus(1));
        }

        UpdateInfo update = UpdateInfo.fromJson(packageName);
        UpdateDispatcher.getInstance().dispatchEvent(update, extra);

        DownloadTask task = downloadTasks.get(packageName);
        if (task == null) {
            Logger2.logDebug(TAG, "new task to download, " + Process.myPid() + "-" + Thread.currentThread().getId());
            installStatuses.put(packageName, new InstallStatus(1));
            task = new DownloadTask(packageName, extra);
            // Storing the task before submit means updateStatus on the executor thread already
            // sees this task and its extras.
            downloadTasks.put(packageName, task);
            task.future = executor.submit(task);
        } else {
            Logger2.logDebug(TAG, "has task to download, " + Process.myPid() + "-" + Thread.currentThread().getId());
        }
    }

    /**
     * Removing the task first leaves updateStatus with no current task, so the status 5 posted by
     * cancel() is accepted for any extras.
     */
    private void cancelDownload(String packageName) {
        DownloadTask task = downloadTasks.remove(packageName);
        if (task != null) {
            installStatuses.put(packageName, new InstallStatus(5));
            task.cancel();
        }
    }

    /**
     * An installed package always reports 0 without touching the stored map. Otherwise a stored
     * status is used only while fresh: a status saved at 10,000 ms elapsed is still returned at
     * 130,000 ms (a difference of 120,000, equal to INVALID_TIME), but at 130,001 ms it is removed
     * and 4 is returned.
     */
    private InstallStatus getInstallStatus(String packageName) {
        if (installChecker.isInstalled(UpdateInfo.fromJson(packageName))) {
            return new InstallStatus(0);
        } else {
            InstallStatus installStatus = installStatuses.get(packageName);
            if (installStatus != null && installStatus.isFresh()) {
                return installStatus;
            } else {
                installStatuses.remove(packageName);
                return new InstallStatus(4);
            }
        }
    }

    /**
     * Runs on an executor thread inside DownloadTask.call and blocks until the provider's install
     * returns. Preview info is sent to all clients before installing. After a 0 result the
     * provider's own isInstalled decides between status 0 and 4, and a failing code or a
     * CacheException is mapped by InstallStatus.fromError.
     */
    private void installOrUpdate(String packageName, Bundle extra) {
        UpdateInfo update = UpdateInfo.fromJson(packageName);
        GameStatisticsManager.getInstance().reportRequestStart(update);
        if (installChecker.isInstalled(update)) {
            // already installed before any download
            updateStatus(packageName, new InstallStatus(6), extra);
        } else {
            GameStatisticsManager.getInstance().reportRequestEnd(update);
            GameDistributionProvider provider = (GameDistributionProvider) ProviderManager.getDefault()
                    .getProvider("game_package");
            Logger2.logDebug(TAG, "installOrUpdate;GameDistributionProvider = " + provider);
            notifyPreviewInfo(packageName, true, 0, provider.getPreviewInfo(update, extra));
            // Passing this as the listener routes the provider's progress callbacks to onProgress.
            int code = provider.install(update, extra, this);
            if (code == 0) {
                try {
                    if (provider.isInstalled(update)) {
                        updateStatus(packageName, new InstallStatus(0), extra);
                    } else {
                        updateStatus(packageName, new InstallStatus(4), extra);
                    }
                } catch (CacheException e) {
                    Logger2.logError(TAG, "installOrUpdate; fail to install package: " + packageName, e);
                    updateStatus(packageName, InstallStatus.fromError(packageName, e.getErrorCode()), extra);
                }
            } else {
                Logger2.logDebug(TAG, "installOrUpdate; code=" + code);
                updateStatus(packageName, InstallStatus.fromError(packageName, code), extra);
            }
            // The result report uses "1" for code 0 and "0" otherwise, with the raw code as text;
            // the already-installed branch reports neither request end nor result.
            GameStatisticsManager.getInstance().reportRequestResult(update, code == 0 ? "1" : "0", String.valueOf(code));
        }
    }

    /**
     * Extras are compared by identity: a result from a task whose Bundle is not the current task's
     * Bundle is dropped, so a replaced task cannot overwrite the newer task's status. With no
     * current task the result is always stored and sent to all clients.
     */
    private void updateStatus(String packageName, InstallStatus installStatus, Bundle extra) {
        DownloadTask current = downloadTasks.get(packageName);
        if (current != null && current.extras != extra) {
            return;
        }
        installStatuses.put(packageName, installStatus);
        notifyLoadResult(packageName, true, 0, installStatus, extra);
    }

    /**
     * With all true, every registered client of the package gets the message; otherwise only the
     * one matching clientKey does. The status and error codes go in msg.obj, unlike the preview
     * and progress messages, which use setData. The dispatcher is informed even when no client is
     * registered.
     */
    private void notifyLoadResult(String packageName, boolean all, int clientKey, InstallStatus installStatus, Bundle extra) {
        Logger2.logDebug(TAG, "notifyLoadResult;  pkg=" + packageName + ", status:=" + installStatus);
        int statusCode = installStatus.statusCode;
        int errorCode = installStatus.errorCode;
        UpdateDispatcher.getInstance().dispatchProgress(UpdateInfo.fromJson(packageName), statusCode, errorCode, extra);
        Map<Integer, Messenger> messengersMap = getMessengers(packageName);
        Bundle bundle = new Bundle();
        for (Map.Entry<Integer, Messenger> entry : messengersMap.entrySet()) {
            if (!all && clientKey != entry.getKey()) {
                continue;
            }
            Messenger messenger = entry.getValue();
            if (messenger == null) {
                break;
            }

            try {
                Message msg = Message.obtain();
                msg.what = 1;
                bundle.putString(KEY_APP_PACKAGE, packageName);
                bundle.putInt(KEY_CLIENT_KEY, entry.getKey());
                bundle.putInt("statusCode", installStatus.statusCode);
                bundle.putInt("errorCode", installStatus.errorCode);
                msg.obj = bundle;
                messenger.send(msg);
            } catch (RemoteException e) {
                Logger2.logDebug(TAG, "notifyLoadResult; send result RemoteException " + e.getMessage());
            }
        }

        // Any status other than 1 ends the task entry, letting the next download request start a
        // new task.
        if (!isDownloading(installStatus.statusCode)) {
            Logger2.logDebug(TAG, "remove task " + packageName);
            downloadTasks.remove(packageName);
        }
    }

    /**
     * A null preview is not cached but is still sent, so clients then receive a message whose
     * previewInfo is null.
     */
    private void notifyPreviewInfo(String packageName, boolean all, int clientKey, PreviewInfo previewInfo) {
        Logger2.logDebug(TAG, "notifyPreviewInfo; pkg=" + packageName + ", previewInfo=" + previewInfo);
        if (previewInfo != null) {
            previewInfos.put(packageName, previewInfo);
        }
        Map<Integer, Messenger> messengersMap = getMessengers(packageName);
        Bundle data = new Bundle();
        for (Map.Entry<Integer, Messenger> entry : messengersMap.entrySet()) {
            if (!all && clientKey != entry.getKey()) {
                continue;
            }
            Messenger messenger = entry.getValue();
            if (messenger == null) {
                break;
            }

            try {
                data.putString(KEY_APP_PACKAGE, packageName);
                data.putParcelable("previewInfo", previewInfo);
                data.putInt(KEY_CLIENT_KEY, entry.getKey());
                Message options = Message.obtain();
                options.what = 2;
                options.setData(data);
                messenger.send(options);
            } catch (RemoteException e) {
                Logger2.logDebug(TAG, "notifyPreviewInfo; send result RemoteException " + e.getMessage());
            }
        }
    }

    @Override
    public void onProgress(String packageName, long currentLength, long fileLength) {
        Map<Integer, Messenger> messengersMap = getMessengers(packageName);
        Bundle data = new Bundle();
        for (Map.Entry<Integer, Messenger> entry : messengersMap.entrySet()) {
            Messenger messenger = entry.getValue();
            if (messenger == null) {
                break;
            }

            try {
                Message msg = Message.obtain();
                msg.what = 3;
                data.putString(KEY_APP_PACKAGE, packageName);
                data.putInt(KEY_CLIENT_KEY, entry.getKey());
                data.putLong("current_length", currentLength);
                data.putLong("file_length", fileLength);
                msg.setData(data);
                messenger.send(msg);
            } catch (RemoteException e) {
                Logger2.logDebug(TAG, "onProcess; send result RemoteException " + e.getMessage());
            }

        }
    }

    /**
     * Status 1 is the only code treated as in progress.
     */
    private boolean isDownloading(int statusCode) {
        return statusCode == 1;
    }

    /**
     * Runs one installOrUpdate on the executor; its extras Bundle also serves as the identity
     * token that updateStatus compares.
     */
    private class DownloadTask implements Callable<Object> {
        final String packageName;
        final Bundle extras;
        org.brivirel.common.executors.TaskFuture future;

        public DownloadTask(String packageName, Bundle extras) {
            this.packageName = packageName;
            if (extras == null) {
                this.extras = new Bundle();
            } else {
                this.extras = extras;
            }
        }

        @Override
        public Object call() {
            installOrUpdate(packageName, extras);
            return null;
        }

        public void cancel() {
            // cancel(true) may interrupt the running install; status 5 is posted only when the
            // future reports that the cancel took effect, not after the task has already finished.
            if (future != null && future.cancel(true)) {
                updateStatus(packageName, new InstallStatus(5), extras);
            }
        }
    }

    /**
     * Holds a status code, an error code (-1 when none is given) and the elapsed-realtime moment
     * it was created, which isFresh uses.
     */
    public static class InstallStatus {
        int statusCode;
        int errorCode;
        long timestamp;

        /**
         * Maps a failure code to a status. An error code of -1 becomes status -1. Otherwise, if
         * the cache manager reports the package ready, 111 and 109 become 2 and other codes become
         * 5; if it is not ready, every code becomes 2. For example, error 42 gives (5, 42) with a
         * ready cache and (2, 42) without one.
         */
        public static InstallStatus fromError(String packageName, int errorCode) {
            if (errorCode == -1) {
                return new InstallStatus(-1, errorCode);
            } else if (CacheManager.getInstance(AppContextHolder.getAppContext()).isReady(packageName)) {
                if (errorCode == 111 || errorCode == 109) {
                    return new InstallStatus(2, errorCode);
                } else {
                    return new InstallStatus(5, errorCode);
                }
            } else {
                return new InstallStatus(2, errorCode);
            }
        }

        private InstallStatus(int statusCode, int errorCode) {
            this.statusCode = statusCode;
            this.errorCode = errorCode;
            // elapsedRealtime counts from boot, including sleep, and does not jump with wall-clock
            // changes, so the age check stays valid.
            timestamp = SystemClock.elapsedRealtime();
        }

        private InstallStatus(int statusCode) {
            this(statusCode, -1);
        }

        private boolean isFresh() {
            return SystemClock.elapsedRealtime() - timestamp <= INVALID_TIME;
        }

        @Override
        public String toString() {
            return "InstallStatus(statusCode=" + statusCode + ", errorCode=" + errorCode
                    + ", time=" + timestamp + ")";
        }
    }

}
