/*
 * Installs an APK file through the platform PackageInstaller session API and reports the outcome
 * to a legacy IPackageInstallObserver. installApk first reserves a request id and registers a
 * result callback. It then streams the file into a new session and commits it with a broadcast
 * PendingIntent that carries that id. One process-wide InstallResultReceiver, registered lazily
 * when INSTALL_PACKAGES is held, receives the commit broadcast and hands it to the shared
 * dispatcher. Observers see 1 for success and -20000 for every failure path.
 */
package com.heytap.upgrade.install;

import app.upgrade.util.ReflectUtils;
import app.instant.UpgradeLog;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkInstaller {
    /**
     * Tri-state cache: null until the first check on Android P or later, then holds the permission
     * result for the rest of the process.
     */
    private static Boolean installPermissionGranted;
    /**
     * Read and set only under the class lock, so the commit receiver is registered at most once
     * per process.
     */
    private static boolean commitReceiverRegistered;

    /**
     * Returns false before Android P without checking or caching. Otherwise it checks
     * INSTALL_PACKAGES once with double-checked locking, so later calls with other contexts reuse
     * the first answer.
     */
    public static boolean hasInstallPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }

        if (installPermissionGranted == null) {
            synchronized (ApkInstaller.class) {
                if (installPermissionGranted == null) {
                    installPermissionGranted = context.checkSelfPermission(Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;
                }
            }
        }

        return installPermissionGranted;
    }

    /**
     * Registers on the application context so the receiver outlives the caller's context. The
     * permission argument means a broadcast reaches it only if the sender holds INSTALL_PACKAGES.
     * Without that permission, nothing is registered.
     */
    private static void registerCommitReceiver(Context context) {
        if (hasInstallPermission(context)) {
            synchronized (ApkInstaller.class) {
                if (!commitReceiverRegistered) {
                    IntentFilter intentFilter = new IntentFilter(getCommitAction(context));
                    context.getApplicationContext().registerReceiver(new InstallResultReceiver(), intentFilter, Manifest.permission.INSTALL_PACKAGES, null);
                    commitReceiverRegistered = true;
                }
            }
        }
    }

    /**
     * Prefixing the package name keeps the action specific to this app; for example, package a.b
     * yields a.b.installer.ACTION_INSTALL_COMMIT.
     */
    private static String getCommitAction(Context context) {
        return context.getPackageName() + ".installer.ACTION_INSTALL_COMMIT";
    }

    /**
     * Passes an empty package name and drops a RemoteException from a dead observer, so reporting
     * a result never throws.
     */
    private static void notifyObserver(IPackageInstallObserver.Stub observer, int returnCode) {
        try {
            observer.packageInstalled("", returnCode);
        } catch (RemoteException e) {
            // ignored
        }
    }

    /**
     * The observer may be notified synchronously on early failures, or later from the commit
     * broadcast through the registered callback.
     */
    public static void installApk(final Context context, final File apkFile, final IPackageInstallObserver.Stub observer, int code)
            throws EventResultDispatcher.OutOfIdsException {

        if (apkFile == null) {
            notifyObserver(observer, -20000);
            return;
        }
        // The id is reserved and bound to the callback before any session exists, so the commit
        // result is never sent for an id that has no callback yet.
        final int requestId = InstallResultReceiver.allocateId();
        InstallResultReceiver.registerCallback(context, requestId, new EventResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int status, int legacyStatus, String message) {
                if (status == PackageInstaller.STATUS_SUCCESS) {
                    notifyObserver(observer, 1);
                } else {
                    UpgradeLog.logWarn("upgrade_install",
                            "install failed for apk " + apkFile.getAbsolutePath()
                                    + " status : " + status
                                    + " legacyStatus : " + legacyStatus
                                    + " message : " + message);
                    notifyObserver(observer, -20000);
                }
            }
        });
        PackageInstaller.Session session = null;
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Declaring the total size up front tells the installer how many bytes the session will
        // receive.
        params.setSize(apkFile.length());
        // Install location flags: 0x10 internal, 0x8 external
        if ((code & 0x10) != 0) {
            setInternalInstallFlags(params);
        } else if ((code & 0x8) != 0) {
            setExternalInstallFlags(params);
        }
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            // Create a session with the given params
            int sessionId = context.getPackageManager().getPackageInstaller().createSession(params);
            Log.w("upgrade_install", "apk " + apkFile.getAbsolutePath() + " sessionId : " + sessionId);
            session = context.getPackageManager().getPackageInstaller().openSession(sessionId);
            // The created session is abandoned so it does not linger when it cannot be opened.
            if (session == null) {
                context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
                observer.packageInstalled("", -20000);
                return;
            }

            inputStream = new FileInputStream(apkFile);
            outputStream = session.openWrite("PackageInstaller", 0, apkFile.length());
            // Copies in 1 MiB chunks; for example, a 2.5 MiB APK takes writes of 1, 1 and 0.5 MiB.
            byte[] buffer = new byte[1024 * 1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Flushes the written bytes to disk before the session is committed.
            session.fsync(outputStream);
        } catch (Exception e) {
            Log.w("upgrade_install", "installViaPackageSession error : " + e);
            // A failure in create, open or copy closes the session if it was opened and reports
            // -20000 without committing.
            if (session != null) {
                session.close();
            }
            notifyObserver(observer, -20000);
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.w("upgrade_install", "close output stream error : " + e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w("upgrade_install", "close input stream error : " + e);
                }
            }
        }

        // Register a receiver to listen for the commit result.
        registerCommitReceiver(context);

        // Create a PendingIntent and use it to generate the IntentSender
        Intent broadcastIntent = new Intent(getCommitAction(context));
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcastIntent.setPackage(context.getPackageName());
        // The request id travels in the broadcast so the receiver's dispatcher can match it to the
        // callback registered above.
        broadcastIntent.putExtra("EventResultDispatcher.EXTRA_ID", requestId);
        // Using the request id as the request code keeps each install's PendingIntent distinct;
        // with a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of an earlier pending
        // install that uses the same action.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, requestId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Commit returns at once; the install result arrives later as the broadcast built above.
        session.commit(pendingIntent.getIntentSender());
    }

    /**
     * Calls a SessionParams method named setInstallFlagsInternal reflectively, passing no
     * arguments.
     */
    private static void setInternalInstallFlags(PackageInstaller.SessionParams params) {
        ReflectUtils.invokeMethod(params, "setInstallFlagsInternal", null, null);
    }

    /**
     * Calls a SessionParams method named setInstallFlagsExternal reflectively, passing no
     * arguments.
     */
    private static void setExternalInstallFlags(PackageInstaller.SessionParams params) {
        ReflectUtils.invokeMethod(params, "setInstallFlagsExternal", null, null);
    }
}
