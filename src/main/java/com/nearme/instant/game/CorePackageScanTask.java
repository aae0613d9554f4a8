/*
 * Lists the core versions installed under the runtime's core directory on a background thread and
 * hands them to the list callback. A subdirectory counts only when its manifest.json passes
 * FileLister.verifyHash, names a version, and ManifestParser.checkFiles accepts it. The collected
 * Bundles reach onListLoaded on the main thread; onError gets the failure when the runtime is not
 * loaded or the directory listing is null.
 */
package com.nearme.instant.game;

import app.instant.FileLister;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Locale;

class CorePackageScanTask extends AsyncTask<Bundle, Object, Throwable> {
    /**
     * May be null, in which case results are dropped.
     */
    private final InstantGameRuntime.ListCallback listener;

    /**
     * 记录核心包中每个版本的扫描结果：每个 Bundle 包含 rt_core_package_version 和 rt_core_package_version_desc
     */
    private final ArrayList<Bundle> bundles = new ArrayList<>();

    CorePackageScanTask(InstantGameRuntime.ListCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Throwable doInBackground(Bundle... multi_params) {
        return scanPackages(multi_params);
    }

    @Override
    protected void onPostExecute(Throwable throwable) {
        notifyResult(throwable);
    }

    protected Throwable scanPackages(Bundle... multi_params) {
        InstantGameRuntimeImpl core;
        try {
            core = InstantGameRuntimeImpl.getInstance();
        } catch (Exception e) {
            return new RuntimeException("instant runtime hasn't been loaded");
        }

        // [01]scan dir
        String[] list = FileLister.listSubDirs(core.getCoreDir());
        // A null listing is an error, while an empty one reports an empty array.
        if (list == null) {
            return new InvalidParameterException("Parameter is empty");
        }

        // [02]scan files
        for (String dir : list) {
            if (TextUtils.isEmpty(dir)) {
                continue;
            }

            String manifest = String.format(Locale.US, "%s%s%s", dir, File.separator, "manifest.json");
            //check hash
            if (!TextUtils.isEmpty(manifest) && FileLister.verifyHash(null, manifest) == null) {
                //check files
                ManifestParser parser = new ManifestParser(manifest);
                String version = parser.getCoreVersion();
                if (!TextUtils.isEmpty(version) && parser.checkFiles(version, manifest) == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("rt_core_package_version", version);
                    bundle.putString("rt_core_package_version_desc", parser.getVersionDesc());
                    bundles.add(bundle);
                }
            }
        }

        return null;
    }

    protected void notifyResult(Throwable throwable) {
        if (throwable == null) {
            if (listener != null) {
                // The array is a snapshot of bundles, filled on the background thread before
                // onPostExecute runs.
                listener.onListLoaded(bundles.toArray(new Bundle[bundles.size()]));
            }
        } else {
            if (listener != null) {
                listener.onError(throwable);
            }
        }
    }
}
