/*
 * Deletes cached files under a directory that the used-file list no longer references, and reports
 * each one to an optional availability callback. setListener must be called before cleanCacheDir
 * for that run to report anything, and the callback stays set for later calls.
 */
package com.nearme.instant.game;

import app.instant.FileLister;
import app.instant.FileUtils2;

import android.text.TextUtils;

import java.util.ArrayList;

class CacheCleaner {
    private InstantGameRuntime.FileAvailabilityCallback listener = null;

    void cleanCacheDir(String cachePath) {
        ArrayList<String> cacheFiles = new ArrayList<>();
        FileLister.listFiles(cachePath, cacheFiles, false);

        // When nothing is cached there is nothing to compare, so the used-file lookup is skipped.
        if (cacheFiles.size() <= 0) {
            return;
        }

        ArrayList<String> fileList = new ArrayList<>();
        FileLister.listUsedFiles(cachePath, fileList);

        // An empty used list means every cached file goes, e.g. three cached and zero used deletes
        // all three.
        if (fileList.size() <= 0) {
            deleteFiles(cacheFiles);
        } else {
            for (String file : cacheFiles) {
                if (!FileLister.containsFile(file, fileList)) {
                    FileUtils2.deleteFile(file);
                    if (listener != null) {
                        listener.onUnavailable(file);
                    }
                }
            }
        }
    }

    void setListener(InstantGameRuntime.FileAvailabilityCallback callback) {
        this.listener = callback;
    }

    private void deleteFiles(ArrayList<String> files) {
        if (files == null) {
            return;
        }

        for (String file : files) {
            if (TextUtils.isEmpty(file)) {
                continue;
            }

            FileUtils2.deleteFile(file);
            if (listener != null) {
                listener.onUnavailable(file);
            }
        }
    }
}
