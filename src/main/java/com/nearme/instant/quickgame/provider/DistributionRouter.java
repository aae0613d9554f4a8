/*
 * Routes each distribution call to one of two providers by the UpdateInfo type: type 2 goes to the
 * remote GameDistributionProvider and type 4 goes to LocalGameDistributionProvider, which extends
 * it. The router creates both providers once, and each keeps its own per-key cache. The preview,
 * download and install calls for one update must therefore carry the same type to reach the
 * provider that cached its info. Any other type gets a fixed fallback: 1 from install, false, 0 or
 * null.
 */
package com.nearme.instant.quickgame.provider;

import app.instant.UpdateInfo;

import android.content.Context;
import android.os.Bundle;

import com.nearme.instant.cache.CacheException;
import com.nearme.instant.quickgame.distribution.PreviewInfo;

public class DistributionRouter implements com.nearme.instant.quickgame.distribution.GameDistributionProvider{
    private GameDistributionProvider gameProvider;
    private LocalGameDistributionProvider localProvider;
    public DistributionRouter(Context context){
        gameProvider = new GameDistributionProvider(context);
        localProvider = new LocalGameDistributionProvider(context);
    }
    @Override
    public int install(UpdateInfo updateInfo, Bundle extra, ProgressListener listener) {
        switch (updateInfo.getType()){
            case 2:
                return gameProvider.install(updateInfo,extra,listener);
            case 4:
                return localProvider.install(updateInfo,extra,listener);
            default:
                // Unknown types are never downloaded; 1 is the same code the providers return when
                // a download throws.
                return 1;
        }
    }

    @Override
    public boolean isInstalled(UpdateInfo updateInfo) throws CacheException {
        switch (updateInfo.getType()){
            case 2:
                return gameProvider.isInstalled(updateInfo);
            case 4:
                return localProvider.isInstalled(updateInfo);
            default:
                return false;
        }
    }

    @Override
    public int getVersionCode(UpdateInfo updateInfo) {
        switch (updateInfo.getType()){
            case 2:
                return gameProvider.getVersionCode(updateInfo);
            case 4:
                return localProvider.getVersionCode(updateInfo);
            default:
                return 0;
        }
    }

    @Override
    public PreviewInfo getPreviewInfo(UpdateInfo updateInfo, Bundle extra) {
        switch (updateInfo.getType()){
            case 2:
                return gameProvider.getPreviewInfo(updateInfo,extra);
            case 4:
                return localProvider.getPreviewInfo(updateInfo,extra);
            default:
                return null;
        }
    }
}
