/*
 * Packs one crash dump and whichever .js and .java companion files exist into a temporary zip,
 * loads that zip into memory and hands it to a callback. zipCrashDump runs on a background thread.
 * It validates the path, builds parallel lists of full paths and bare names, zips them, reads the
 * bytes, deletes the zip and stores the bytes and name list in the shared result bundle.
 * onPostExecute passes the returned Throwable to notifyResult, which calls onDumpLoaded with
 * result only when nothing failed, otherwise onError.
 */
package com.nearme.instant.game;

import app.instant.FileUtils2;
import app.instant.ZipUtils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;

public class CrashDumpGetTask extends
        AsyncTask<String, Object, Object> {

    private final InstantGameRuntime.CrashDumpCallback callback;
    /**
     * Written on the background thread and passed whole to onDumpLoaded; holds
     * "rt_crash_dump_data" (zip bytes) and "rt_crash_dump_list" (file names in zip order).
     */
    private final Bundle result = new Bundle();

    @Override
    protected Object doInBackground(String... params) {
        return zipCrashDump(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Throwable) o);
    }

    CrashDumpGetTask(InstantGameRuntime.CrashDumpCallback callback) {
        this.callback = callback;
    }

    /**
     * Only params[0] is used. Errors are returned rather than thrown, so AsyncTask delivers them
     * to onPostExecute as the result.
     */
    protected Throwable zipCrashDump(String... params) {
        String dumpPath = params[0];

        /* check if the parameters are legal
        1. not empty
        2. suffix name
        3. exists
         */
        if (TextUtils.isEmpty(dumpPath)) {
            return new InvalidParameterException("the path of crash dump is null");
        }

        if (!dumpPath.endsWith(".dmp")) {
            return new InvalidParameterException("suffix name does not exist");
        }

        File dumpFile = new File(dumpPath);
        if (!dumpFile.exists()) {
            return new InvalidParameterException("dump file does not exist");
        }

        ArrayList<String> fileArray = new ArrayList<String>();
        // Parallel to fileArray: index i holds the short name of the file at fileArray[i], with
        // the dump itself first.
        ArrayList<String> fileNameArray = new ArrayList<String>();
        File jsInfo = new File(String.format("%s.js", dumpPath));
        File javaInfo = new File(String.format("%s.java", dumpPath));

        fileArray.add(dumpPath);
        fileNameArray.add(dumpFile.getName());
        if (jsInfo.exists()) {
            fileArray.add(jsInfo.getAbsolutePath());
            fileNameArray.add(jsInfo.getName());
        }

        if (javaInfo.exists()) {
            fileArray.add(javaInfo.getAbsolutePath());
            fileNameArray.add(javaInfo.getName());
        }

        // For example, "/c/rt-crash-a.dmp" gives "/c/rt-crash-a.zip", written beside the dump.
        String zipFilePath = dumpPath.replace(".dmp", ".zip");
        boolean zipResult = ZipUtils.zip(zipFilePath, fileArray.toArray(new String[fileArray.size()]), null, null);

        if (zipResult) {
            byte[] bytes = readFileBytes(new File(zipFilePath));
            // The zip is removed whether or not reading worked, so the data survives only in
            // memory.
            FileUtils2.delete(zipFilePath);

            if (bytes == null) {
                return new IOException(String.format("get data from %s failed", zipFilePath));
            }

            result.putByteArray("rt_crash_dump_data", bytes);
            result.putStringArray("rt_crash_dump_list", fileNameArray.toArray(new String[fileNameArray.size()]));
            return null;
        } else {
            // Clears any partial archive left by a failed zip.
            FileUtils2.delete(zipFilePath);
            return new IOException(String.format("zip file %s failed", zipFilePath));
        }
    }

    protected void notifyResult(Throwable exception) {
        if (exception == null) {
            if (callback != null) {
                callback.onDumpLoaded(result);
            }
        } else {
            if (callback != null) {
                callback.onError(exception);
            }
        }
    }

    /**
     * Returns null when the file is missing, on an I/O error, or when the read returns zero or
     * fewer bytes. The buffer is sized by available() and filled by a single read call.
     */
    private byte[] readFileBytes(File file) {
        if (!file.exists()) {
            return null;
        }

        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            byte[] buffer = new byte[inStream.available()];
            int read = inStream.read(buffer);
            // Closed here on the success path; the finally block closes again, and a repeated
            // close on a FileInputStream does nothing.
            inStream.close();
            if (read > 0) {
                return buffer;
            }
        } catch (IOException e) {
            Log.e("CrashDumpGetTask", e.toString());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    Log.e("CrashDumpGetTask", e.toString());
                }
            }
        }
        return null;
    }
}
