/*
 * Drives installation of the current game's package and its subpackages through the shared
 * PackageInstallChecker, and turns the results into activity actions. startInstall and
 * installAndRunGame register installStatusListener for the main-package task and arm a 60-second
 * timeout message on the handler. On success the installed manifest is parsed and the game is run.
 * A failure is retried through a delayed handler message while retryLeft allows it, and otherwise
 * maps its error code to a load failure or an update screen. loadGameSubPackage stores the
 * caller's handle under the task key so subPkgListener can forward progress and the result to it.
 */
package com.nearme.instant.quickgame.game;

import app.instant.ExtraParams2;
import app.instant.GameInfo;
import app.instant.GamePackageManager;
import app.instant.QGLog;
import app.instant.UpdateInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nearme.instant.UpdateProvider;
import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.distribution.PackageInstallChecker;
import com.nearme.instant.quickgame.distribution.PreviewInfo;
import com.nearme.instant.quickgame.update.QgCheckUpdateActivity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.runtime.ProviderManager;

public class GameDistributionManager {

    private GameActivity activity;

    /**
     * Subpackage handles keyed by UpdateInfo.toKey(). An entry is removed only on success, so
     * after a failure later results for the same key still reach the handle.
     */
    private final Map<String, InstantGameHandle.GameLoadSubpackageHandle> subpackageHandles = new ConcurrentHashMap<>();

    /**
     * Carries the main-package timeout (what 1000) and the delayed retry (what 1001). It is
     * created in the constructor with the default Handler constructor, so it runs on that thread's
     * looper.
     */
    private InstallMessageHandler handler;

    /**
     * Timeout of 60 000 ms, re-armed by every startInstall and installAndRunGame call.
     */
    private final int installTimeoutMs = 60 * 1000;

    /**
     * Cached main-package task, reused while the package name stays the same, so the same
     * UpdateInfo instance is registered, timed and retried.
     */
    private UpdateInfo installTask;

    /**
     * Automatic retries left after a failed install. startInstall sets it to 2 and each scheduled
     * retry decrements it, so at most two retries follow one startInstall.
     */
    private int retryLeft = 0;

    public GameDistributionManager(GameActivity activity) {
        this.activity = activity;
        this.handler = new InstallMessageHandler(this.activity, this);
        // Obtains the checker singleton up front, before any listener is registered on it.
        PackageInstallChecker.getInstance();
    }

    /**
     * Cancels the pending timeout and unregisters first, so a late timeout can't report a failure
     * for a package that already installed. The game runs only if the installed manifest parses; a
     * null GameInfo only logs.
     */
    private void onPackageInstalled(UpdateInfo gameApp) {
        handler.removeMessages(1000);
        QGLog.logDebug("GameDistributionManager", "packageInstallSuccess");
        PackageInstallChecker.getInstance().unregisterListener(gameApp, installStatusListener);
        String gamePackageName = gameApp.getPkg();
        GamePackageManager gameManager = GamePackageManager.getInstance();
        GameInfo gameInfo = gameManager.parseManifest(gamePackageName);
        if (gameInfo != null) {
            activity.runGame(gameInfo);
            QGLog.logDebug("GameDistributionManager", "start to run game");
        } else {
            QGLog.logError("GameDistributionManager", " game info is null ,no game run ");
        }
    }

    /**
     * Maps the error code to the activity's reaction: 111 launches the update provider, 1000 gives
     * onLoadFailed(103), 30101 gives 106, 30102 opens the update-check screen, and any other code
     * gives 102. Example: the timeout passes 3, which matches none of these, so the activity gets
     * onLoadFailed(102).
     */
    private void onInstallFailed(final UpdateInfo gameApp, int errorCode) {
        this.handler.removeMessages(1000);
        PackageInstallChecker.getInstance().unregisterListener(gameApp, installStatusListener);

        if (errorCode == 111) {
            UpdateProvider updateProvider = (UpdateProvider) org.brivirel.runtime.ProviderManager.getDefault().getProvider("update_provider");
            updateProvider.launch(activity, null);
        } else {
            if (1000 == errorCode) {
                activity.onLoadFailed(103);
            } else if (30101 == errorCode) {
                activity.onLoadFailed(106);
            } else if (30102 == errorCode) {
                QgCheckUpdateActivity.start(activity, activity.gamePackage);
            } else {
                activity.onLoadFailed(102);
            }
        }
    }

    /**
     * Static, and holding only weak references, so queued delayed messages don't keep the activity
     * or the manager alive.
     */
    private static class InstallMessageHandler extends Handler {
        private final WeakReference<GameActivity> activityRef;
        private WeakReference<GameDistributionManager> managerRef;

        InstallMessageHandler(GameActivity activity, GameDistributionManager manager) {
            activityRef = new WeakReference<>(activity);
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            GameActivity activity = activityRef.get();
            GameDistributionManager manager = managerRef.get();
            // Messages arriving for a finishing or destroyed activity are dropped, so a timeout
            // that fires after the user has left does nothing.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (msg.what == 1000) {
                QGLog.logDebug("GameDistributionManager", "customHandler.handleMessage; install timeout");
                // Timeout path; msg.obj is the UpdateInfo that startInstall or installAndRunGame
                // put into the message.
                manager.onInstallFailed((UpdateInfo) msg.obj, 3);

            } else if (msg.what == 1001) {
                if (msg.obj != null) {
                    // Drops any duplicate queued retry, then reinstalls. The string passed on (the
                    // package name put there by the listener) becomes installAndRunGame's source,
                    // which is only used when the intent's EXTRA_SOURCE doesn't parse.
                    removeMessages(1001);
                    manager.installAndRunGame(msg.obj.toString());
                }
            }
        }
    }

    /**
     * Listener for the main package. Results are ignored after the activity has ended or when they
     * are for a different package.
     */
    private PackageInstallChecker.InstallListener installStatusListener = new PackageInstallChecker.InstallListener() {
        @Override
        public void onInstallResult(UpdateInfo gameApp, int status, int errorCode) {
            String pkg = gameApp.getPkg();
            QGLog.logDebug("GameDistributionManager", "installStatusListener.installResult; pkg=" + pkg + ", statusCode=" + status + ",errorCode=" + errorCode);
            if (activity.isFinishing() || activity.isDestroyed()) {
                QGLog.logDebug("GameDistributionManager", "installStatusListener.installResult; game activity is finished");
                return;
            }
            if (!TextUtils.equals(pkg, activity.gamePackage)) {
                QGLog.logDebug("GameDistributionManager", "installStatusListener.installResult; Package is different: " + "EXTRA_APP=" + pkg + ", pkg=" + activity.gamePackage);
                return;
            }
            // Statuses 0 and 6 both count as installed, 1 means in progress and is only logged,
            // and any other status is a failure.
            if (status == 0 || status == 6) {
                QGLog.logDebug("GameDistributionManager", "installStatusListener.installResult;; game install success");
                onPackageInstalled(gameApp);
            } else {
                if (status == 1) {
                    QGLog.logDebug("GameDistributionManager", "installStatusListener.installResult; game installing");
                } else {
                    QGLog.logDebug("GameDistributionManager", "installStatusListener.installResult; game install fail : " + errorCode);
                    // With retryLeft 2, the first failure schedules message 1001 one second later
                    // and leaves 1, and the second leaves 0. The third failure goes to
                    // onInstallFailed and removes the task from the checker. installAndRunGame,
                    // run by that message, also resets the 60-second timeout.
                    if (retryLeft > 0 && activity.gamePackage.equals(pkg)) {
                        retryLeft--;
                        QGLog.logDebug("GameDistributionManager", "installStatusListener.installResult; retry soon, leftCount=" + retryLeft);
                        handler.removeMessages(1001);
                        Message msg = handler.obtainMessage(1001, pkg);
                        handler.sendMessageDelayed(msg, 1000L);
                    } else {
                        onInstallFailed(gameApp, errorCode);
                        PackageInstallChecker.getInstance().removeTask(gameApp);
                    }
                }
            }
        }

        @Override
        public void onProgress(final UpdateInfo gameApp, long progress, long effectiveLen) {
            // Integer percent; for example, progress 512 of effectiveLen 2048 gives 25.
            final int percent = (int) ((progress * 100L) / effectiveLen);
            activity.updateLoadingProgress(percent);
        }

        @Override
        public void onPreviewInfo(UpdateInfo gameApp, PreviewInfo previewInfo) {
            // The loading screen's name and icon change only when the preview info is for this
            // package and carries both a name and an icon URL.
            if (previewInfo == null) {
                return;
            }
            if (!activity.gamePackage.equals(gameApp.getPkg())) {
                return;
            }
            if (TextUtils.isEmpty(previewInfo.getName())
                    || TextUtils.isEmpty(previewInfo.getIconUrl())) {
                return;
            }
            String gameName = previewInfo.getName();
            String iconUrl = previewInfo.getIconUrl();
            activity.updateLoading("from preview info", gameName, iconUrl);
        }
    };

    /**
     * Listener for subpackage tasks (type 4) of the running game; results go to the handle stored
     * by loadGameSubPackage.
     */
    private PackageInstallChecker.InstallListener subPkgListener = new PackageInstallChecker.InstallListener() {
        @Override
        public void onInstallResult(UpdateInfo installTask, int status, int errorcode) {
            if (installTask.getType() != 4) {
                return;
            }
            String pkg = installTask.getPkg();
            QGLog.logDebug("GameDistributionManager", "subPkgListener.onInstallResult;" + pkg + "," + status + "," + errorcode);
            PackageInstallChecker checker = PackageInstallChecker.getInstance();
            // Unregisters itself once the activity is gone, so the checker stops calling into it.
            if (activity.isFinishing() || activity.isDestroyed()) {
                checker.unregisterListener(installTask, subPkgListener);
                QGLog.logDebug("GameDistributionManager", "subPkgListener.onInstallResult; game activity is finished");
                return;
            }
            if (!TextUtils.equals(pkg, activity.gamePackage)) {
                QGLog.logDebug("GameDistributionManager", "subPkgListener.onInstallResult; Package is different: " + "EXTRA_APP=" + pkg + ", pkg=" + activity.gamePackage);
                return;
            }
            // A result with no stored handle is ignored, for example after a success has already
            // removed the entry.
            InstantGameHandle.GameLoadSubpackageHandle taskHandle = subpackageHandles.get(installTask.toKey());
            if (taskHandle == null) {
                return;
            }
            // On success the entry is removed and the listener unregistered, so the handle hears
            // success once. A failure keeps both, so the handle can receive further results.
            if (status == 0 || status == 6) {
                QGLog.logDebug("GameDistributionManager", "subPkgListener.onInstallResult; install success");
                subpackageHandles.remove(installTask.toKey());
                taskHandle.success();
                checker.unregisterListener(installTask, subPkgListener);
            } else {
                if (status == 1) {
                    QGLog.logDebug("GameDistributionManager", "subPkgListener.onInstallResult; installing");
                } else {
                    QGLog.logDebug("GameDistributionManager", "subPkgListener.onInstallResult; install fail");
                    taskHandle.failure(String.valueOf(errorcode));
                }
            }
        }

        @Override
        public void onProgress(final UpdateInfo gameApp, long progress, long effectiveLen) {
            InstantGameHandle.GameLoadSubpackageHandle taskHandle = subpackageHandles.get(gameApp.toKey());
            if (taskHandle != null) {
                taskHandle.progress(progress, effectiveLen);
            }
        }

        @Override
        public void onPreviewInfo(UpdateInfo gameApp, PreviewInfo previewInfo) {
        }
    };

    /**
     * Arms watching for the main package: it resets retries to 2, registers the listener and
     * schedules the timeout, but does not call install itself.
     */
    public void startInstall() {
        retryLeft = 2;
        UpdateInfo task = getInstallTask(activity.gamePackage);
        PackageInstallChecker.getInstance().registerListener(task, installStatusListener);
        handler.removeMessages(1000);
        Message message = handler.obtainMessage(1000, task);
        handler.sendMessageDelayed(message, installTimeoutMs);
    }

    /**
     * The handle is stored per subpackage task, so subPkgListener reports to the caller that
     * started that task.
     */
    public void loadGameSubPackage(String source, InstantGameHandle.GameLoadSubpackageHandle f, String subPackageName) {
        Intent intent = activity.getIntent();
        String extraSource = intent.getStringExtra("EXTRA_SOURCE");
        Bundle extraAppExtra = intent.getBundleExtra("EXTRA_APP_EXTRA");
        PackageInstallChecker checker = PackageInstallChecker.getInstance();

        // Type 4 marks a subpackage task; subPkgListener filters on this type.
        UpdateInfo task = new UpdateInfo(4, activity.gamePackage, subPackageName);
        // The handle is stored before the install is requested, so the listener can find it for
        // any result.
        subpackageHandles.put(task.toKey(), f);
        QGLog.logDebug("GameDistributionManager", "loadGameSubPackage;  " + activity.gamePackage + "--" + subPackageName);
        // A source parsed from the launching intent wins. The passed source, with source type "2",
        // is used only when EXTRA_SOURCE doesn't parse.
        ExtraParams2 extra = ExtraParams2.parse(extraSource);
        if (extra == null) {
            extra = new ExtraParams2();
            extra.setSource(source);
            extra.setSourceType("2");
        }
        checker.install(task, extra, extraAppExtra);
        checker.registerListener(task, subPkgListener);
    }


    public void installAndRunGame(String source) {
        Intent intent = activity.getIntent();
        String extraSource = intent.getStringExtra("EXTRA_SOURCE");
        Bundle extraAppExtra = intent.getBundleExtra("EXTRA_APP_EXTRA");
        PackageInstallChecker checker = PackageInstallChecker.getInstance();

        UpdateInfo task = getInstallTask(activity.gamePackage);
        // Forces the update whatever the activity's forceUpdate flag is, overriding the value
        // getInstallTask has just set.
        task.setForceUpdate(true);
        // Same source fallback as in loadGameSubPackage.
        ExtraParams2 extra = ExtraParams2.parse(extraSource);
        if (extra == null) {
            extra = new ExtraParams2();
            extra.setSource(source);
            extra.setSourceType("2");
        }
        checker.install(task, extra, extraAppExtra);
        // Clears a pending retry and the old timeout before re-arming, so only one timeout stays
        // queued for the task.
        handler.removeMessages(1001);
        handler.removeMessages(1000);
        Message message = handler.obtainMessage(1000, task);
        handler.sendMessageDelayed(message, installTimeoutMs);
        checker.registerListener(task, installStatusListener);
    }

    /**
     * Returns the cached task for pkg, creating a new type-2 task only when the name differs. It
     * resets forceUpdate from the activity on every call, which undoes a force set by an earlier
     * installAndRunGame.
     */
    private UpdateInfo getInstallTask(String pkg) {
        if (installTask == null || !installTask.getPkg().equals(pkg)) {
            installTask = new UpdateInfo(2, pkg);
        }
        installTask.setForceUpdate(activity.forceUpdate);
        return installTask;
    }

}
