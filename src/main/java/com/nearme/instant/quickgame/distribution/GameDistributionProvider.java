/*
 * Contract through which the distribution service checks, installs and previews a game package;
 * the service treats an install result of 0 as success and receives download progress through
 * ProgressListener.
 */
package com.nearme.instant.quickgame.distribution;

import app.instant.UpdateInfo;

import android.os.Bundle;

import com.nearme.instant.cache.CacheException;

public interface GameDistributionProvider {
    boolean isInstalled(UpdateInfo updateInfo) throws CacheException;

    int getVersionCode(UpdateInfo updateInfo);

    int install(UpdateInfo updateInfo, Bundle extra, ProgressListener listener);

    PreviewInfo getPreviewInfo(UpdateInfo updateInfo, Bundle extra);

    interface ProgressListener {
        void onProgress(String packageName, long currentLength, long fileLength);
    }
}
