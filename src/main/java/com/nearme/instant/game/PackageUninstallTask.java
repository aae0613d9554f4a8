/*
 * Removes installed core versions on a background thread, one version directory at a time, and
 * reports each removal to the callback as it happens. Removal stops at the first directory that
 * cannot be deleted: its error goes to onError and the versions after it are left untouched. When
 * every listed version is gone, CacheCleaner purges unreferenced files in the core directory, and
 * onRemovedAll receives the versions actually removed.
 */
package com.nearme.instant.game;

import app.instant.FileUtils2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Locale;

class PackageUninstallTask extends AsyncTask<String[], Bundle, Throwable> {
    /**
     * May be null; progress and results are then dropped.
     */
    private final InstantGameRuntime.CoreRemoveCallback listener;

    PackageUninstallTask(InstantGameRuntime.CoreRemoveCallback callback) {
        this.listener = callback;
    }

    @Override
    protected Throwable doInBackground(String[]... multi_params) {
        return uninstallPackages(multi_params);
    }

    @Override
    protected void onProgressUpdate(Bundle... values) {
        dispatchProgress(values);
    }

    @Override
    protected void onPostExecute(Throwable throwable) {
        notifyResult(throwable);
    }

    protected Throwable uninstallPackages(String[]... multi_params) {
        // Only the first array is read. An empty array removes nothing but still runs the cache
        // purge and reports an empty list; blank entries are skipped and never reported.
        String[] needDeleted = multi_params[0];

        // [01] check param
        if (needDeleted == null) {
            return new InvalidParameterException("list is null");
        }

        // [02] check runtime
        InstantGameRuntimeImpl core;
        try {
            core = InstantGameRuntimeImpl.getInstance();
        } catch (Exception e) {
            return new RuntimeException("instant runtime hasn't been loaded");
        }

        // [03]uninstall
        Exception exception = null;

        // Each version is published once its deletion is done, with the flag true after a
        // successful deletion and false after a failed one. dispatchProgress sends true to
        // onRemoved and false to onRemoveFailed. A missing flag counts as true.
        for (String version : needDeleted) {
            if (TextUtils.isEmpty(version)) continue;

            Bundle bundle = new Bundle();
            bundle.putString("rt_core_package_version", version);

            exception = deletePackageDir(version);
            bundle.putBoolean("rt_run_opt_extend", exception == null);
            publishProgress(bundle);
            if (exception != null) {
                return exception;
            } else {
                addedPackages.add(version);
            }
        }

        // [04]clean cache
        File corePdiBucket = core.getCoreDir();

        // The cleaner has no listener, so purged files are not reported; the purge runs only when
        // every deletion succeeded.
        CacheCleaner cleaner = new CacheCleaner();
        cleaner.cleanCacheDir(corePdiBucket.getAbsolutePath());

        return null;
    }

    protected void notifyResult(Throwable throwable) {
        if (throwable == null) {
            if (listener != null) {
                listener.onRemovedAll(addedPackages.toArray(new String[addedPackages.size()]));
            }
        } else {
            if (listener != null) {
                listener.onError(throwable);
            }
        }
    }

    /**
     * Runs on the main thread once for each publishProgress call.
     */
    protected void dispatchProgress(Bundle... values) {
        Bundle bundle = values[0];
        String version = bundle.getString("rt_core_package_version", null);
        boolean progress = bundle.getBoolean("rt_run_opt_extend", true);

        if (TextUtils.isEmpty(version)) return;

        if (listener == null) return;

        if (progress) {
            listener.onRemoved(version);
        } else {
            listener.onRemoveFailed(version);
        }
    }

    /**
     * Versions deleted so far, in input order; written on the background thread and read in
     * notifyResult after it ends.
     */
    private final ArrayList<String> addedPackages = new ArrayList<>();


    /**
     * Returns null on success, otherwise a FileNotFoundException naming the directory that could
     * not be deleted.
     */
    private Exception deletePackageDir(final String version) {
        Exception exception = null;

        if (TextUtils.isEmpty(version)) {
            return new IOException("Node is empty");
        }

        InstantGameRuntimeImpl core = InstantGameRuntimeImpl.getInstance();

        File target = core.getCoreGameDir(version);
        if (!FileUtils2.deleteFile(target.getAbsolutePath())) {
            exception = new FileNotFoundException(String.format(Locale.US, "%s delete failure", target.getAbsolutePath()));
        }
        return exception;
    }
}
