/*
 * Deletes crash dumps and their companion files on a background thread, and reports each removed
 * dump and then the overall outcome to a callback. deleteCrashDumps takes the first bundle array.
 * For each bundle with a non-empty path it removes the .dmp file and any .js, .java and .zip
 * siblings, then publishes a progress bundle that notifyCaptureState turns into onRemoved. The
 * first failed deletion stops the loop and becomes the task result, which notifyResult sends to
 * onError. Otherwise onRemovedAll receives every path gathered in deletedPaths.
 */
package com.nearme.instant.game;

import app.instant.FileUtils2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class CrashDumpDeleteTask extends
        AsyncTask<Bundle[], Object, Object> {

    private final InstantGameRuntime.RemoveCrashDumpCallback callback;
    /**
     * Filled on the background thread and read in onPostExecute on the main thread after
     * doInBackground returns; keeps input order.
     */
    private final ArrayList<String> deletedPaths = new ArrayList<String>();

    @Override
    protected Object doInBackground(Bundle[]... params) {
        return deleteCrashDumps(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Throwable) o);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        notifyCaptureState((Bundle[]) values);
    }

    CrashDumpDeleteTask(InstantGameRuntime.RemoveCrashDumpCallback callback) {
        this.callback = callback;
    }

    /**
     * Only params[0] is read. Bundles with a missing or empty path are skipped silently, and a
     * missing sibling file is not an error because each delete is guarded by exists.
     */
    protected Throwable deleteCrashDumps(Bundle[]... params) {
        Bundle[] dumpBundleList = params[0];

        if (dumpBundleList == null) {
            return new InvalidParameterException("list is null");
        }

        for (Bundle crashDump : dumpBundleList) {
            String dumpPath = crashDump.getString("rt_crash_dump_path");

            if (TextUtils.isEmpty(dumpPath)) {
                continue;
            }

            String dumpInfo = String.format("%s.js", dumpPath);
            String backtrace = String.format("%s.java", dumpPath);
            // replace swaps every ".dmp" occurrence, so "/d/rt-crash-x.dmp" becomes
            // "/d/rt-crash-x.zip", the archive that CrashDumpGetTask writes and removes.
            String compressedData = dumpPath.replace(".dmp", ".zip");

            // delete the dump file
            if (FileUtils2.exists(dumpPath) && !FileUtils2.delete(dumpPath)) {
                // Returning here leaves earlier dumps deleted and their progress already
                // published, while onRemovedAll is not called for them.
                return new IOException(String.format("delete file %s failed", dumpPath));
            }

            // delete js dump info if exist
            if (FileUtils2.exists(dumpInfo) && !FileUtils2.delete(dumpInfo)) {
                return new IOException(String.format("delete file %s failed", dumpInfo));
            }

            // delete java dump info if exist
            if (FileUtils2.exists(backtrace) && !FileUtils2.delete(backtrace)) {
                return new IOException(String.format("delete file %s failed", backtrace));
            }

            // delete compressed data
            if (FileUtils2.exists(compressedData) && !FileUtils2.delete(compressedData)) {
                return new IOException(String.format("delete file %s failed", compressedData));
            }

            // Recorded only after all four deletions passed, so deletedPaths lists fully removed
            // dumps.
            this.deletedPaths.add(dumpPath);
            Bundle state = new Bundle();
            state.putString("rt_crash_dump_path", dumpPath);
            // Set to true here, so notifyCaptureState takes the onRemoved branch; false would
            // route to onRemoveFailed.
            state.putBoolean("rt_enable_crash_capture", true);
            publishProgress(new Bundle[]{state});
        }
        return null;
    }

    protected void notifyResult(Throwable exception) {
        if (exception == null) {
            if (callback != null) {
                callback.onRemovedAll(deletedPaths.toArray(new String[deletedPaths.size()]));
            }
        } else {
            if (callback != null) {
                callback.onError(exception);
            }
        }
    }

    /**
     * Runs on the main thread for each publishProgress call and reads only the first bundle; an
     * absent capture flag defaults to true.
     */
    protected void notifyCaptureState(Bundle... params) {
        Bundle captureBundle = params[0];
        String path = captureBundle.getString("rt_crash_dump_path", null);
        boolean enable = captureBundle.getBoolean("rt_enable_crash_capture", true);

        if (TextUtils.isEmpty(path)) {
            return ;
        }

        if (callback == null) {
            return;
        }
        if (enable) {
            callback.onRemoved(path);
        } else {
            callback.onRemoveFailed(path);
        }
    }
}
