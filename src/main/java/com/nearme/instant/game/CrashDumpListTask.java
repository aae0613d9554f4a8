/*
 * Scans a root directory for files named "rt-crash…dmp" and turns each into a bundle of app id,
 * modification time and absolute path, which the callback receives as one array. Dumps whose names
 * are 50 characters or shorter are deleted with their .js and .java siblings instead of listed. A
 * root path that listFiles cannot read yields an empty list rather than an error; only an empty
 * root path reaches onError.
 */
package com.nearme.instant.game;

import app.instant.FileUtils2;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.security.InvalidParameterException;
import java.util.ArrayList;

class CrashDumpListTask extends
        AsyncTask<String, Object, Object> {

    private final InstantGameRuntime.CrashDumpListCallback callback;

    /**
     * Filled in doInBackground and read in notifyResult on the main thread once the scan finishes.
     */
    private final ArrayList<Bundle> dumpBundles = new ArrayList<Bundle>();

    @Override
    protected Object doInBackground(String... params) {
        return collectCrashDumps(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Throwable) o);
    }

    CrashDumpListTask(InstantGameRuntime.CrashDumpListCallback callback) {
        this.callback = callback;
    }

    protected Throwable collectCrashDumps(String... items) {
        // 1. Collect crash dump list
        String rootCrashDumpPath = items[0];
        if (TextUtils.isEmpty(rootCrashDumpPath)) {
            return new InvalidParameterException("crash dump root path is null");
        }
        File rootDir = new File(rootCrashDumpPath);
        File[] crashFiles = rootDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return name.startsWith("rt-crash") && name.endsWith(".dmp");
            }
        });

        // the root directory may not exist yet
        if (crashFiles == null) {
            // listFiles returns null when the path is not a readable directory; returning null
            // here means success with an empty array.
            return null;
        }

        for (File crashFile : crashFiles) {
            Bundle bundle = new Bundle();
            String fileName = crashFile.getName();

            // The 9-character prefix plus the 41-character tail make 50 characters, so a name this
            // short has no room for an app id and the dump is discarded.
            if (fileName.length() <= 50) {
				FileUtils2.delete(crashFile.getAbsolutePath());
				FileUtils2.delete(String.format("%s.js", crashFile.getAbsolutePath()));
                FileUtils2.delete(String.format("%s.java", crashFile.getAbsolutePath()));
                continue;
            }

            // For example, a 60-character name gives substring(9, 19): the 10 characters after the
            // prefix.
            String appId = fileName.substring(9, fileName.length() - 36 - 1 - 4); // app id lies between the 9-character prefix and the 41-character tail ending in .dmp
            bundle.putString("rt_game_item_app_id", appId);
            // lastModified returns 0 if the file has vanished or cannot be read.
            bundle.putLong("rt_crash_occur_time", crashFile.lastModified());

			// add dump path
			bundle.putString("rt_crash_dump_path", crashFile.getAbsolutePath());
			dumpBundles.add(bundle);
        }
        return null;
    }

    protected void notifyResult(Throwable exception) {
        if (exception == null) {
            if (callback != null) {
                callback.onDumpListLoaded(dumpBundles.toArray(new Bundle[dumpBundles.size()]));
            }
        } else {
            if (callback != null) {
                callback.onError(exception);
            }
        }
    }
}
