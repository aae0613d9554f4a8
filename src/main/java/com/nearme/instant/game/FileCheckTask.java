/*
 * Runs a package scan and two cleanup passes over the instant game runtime's directories on a
 * background thread, then reports success or an error to a FileAvailabilityCallback on the main
 * thread. The background step returns a Throwable, with null meaning success, and onPostExecute
 * passes it to notifyResult.
 */
package com.nearme.instant.game;

import android.os.AsyncTask;
import android.os.Bundle;

class FileCheckTask extends AsyncTask {
    private final InstantGameRuntime.FileAvailabilityCallback listener;
    @Override
    protected Object doInBackground(Object[] args) {
        return runFileCheck((Bundle[])args);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Throwable)result);
    }

    FileCheckTask(InstantGameRuntime.FileAvailabilityCallback listener) {
        this.listener = listener;
    }

    /**
     * Reads the extension list and keep time from the first Bundle; if the runtime is not loaded
     * yet, an error is returned without touching any files.
     */
    protected Throwable runFileCheck(Bundle... bundles) {
        Bundle bundle = bundles[0];
        String[] extensions = bundle.getStringArray("rt_check_file_extension_name_array");
        long keepTime = bundle.getLong("rt_check_file_keep_time");
        InstantGameRuntimeImpl instantGameRuntimeImpl;
        try {
            instantGameRuntimeImpl = InstantGameRuntimeImpl.getInstance();
        } catch (Exception invalid) {
            return new RuntimeException("instant runtime hasn't been loaded");
        }
        // The steps run in this order, and the first exception ends the sequence and becomes the
        // result; the final check's own return value is passed through as the outcome.
        try {
            PackageScanner packageScanner = new PackageScanner();
            packageScanner.setErrorListener(this.listener);
            packageScanner.validatePackages(instantGameRuntimeImpl.getCoreDir());
            CacheCleaner cacheCleaner = new CacheCleaner();
            cacheCleaner.setListener(this.listener);
            cacheCleaner.cleanCacheDir(instantGameRuntimeImpl.getCoreDir().getAbsolutePath());
            CoreFileCleaner coreFileCleaner = new CoreFileCleaner();
            coreFileCleaner.setListener(this.listener);
            return coreFileCleaner.checkFiles(instantGameRuntimeImpl.getCacheDir(), extensions, keepTime);
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Does nothing when no listener was given.
     */
    protected void notifyResult(Throwable throwable) {
        if (throwable == null) {
            if (this.listener != null) {
                this.listener.onComplete();
            }
        } else {
            if (this.listener != null) {
                this.listener.onError(throwable);
            }
        }
    }

}
