/*
 * Handles a named sub-package of a game through the same preview, download and install sequence as
 * its parent. It keeps its own packageInfos map, so entries cached here are never seen by the
 * parent's methods. getPreviewInfo only caches the app info and always returns null. install
 * downloads the sub-package named by UpdateInfo.getSubPackage, and isInstalled verifies that file,
 * unzips it into the sub-package's version location and deletes it.
 */
package com.nearme.instant.quickgame.provider;

import app.instant.AppInfoTransaction;
import app.instant.DistributionHub;
import app.instant.GameInfo;
import app.instant.GamePackageManager;
import app.instant.InstantUrlHelper;
import app.instant.Logger2;
import app.instant.PackageParser;
import app.instant.QuickGameDownloadListener;
import app.instant.RemoteAppInfo;
import app.instant.StatisticInfoProvider;
import app.instant.TaskManager;
import app.instant.UpdateInfo;
import app.instant.ZipUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.FileUtil;
import com.nearme.instant.base.download.DownloadAgent;
import com.nearme.instant.base.download.DownloadTask;
import com.nearme.instant.cache.CacheException;
import com.nearme.instant.cache.utils.CacheUtils;
import com.nearme.instant.quickgame.distribution.PreviewInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.runtime.ProviderManager;

public class LocalGameDistributionProvider extends GameDistributionProvider {
    /**
     * Shadows the parent's map of the same name; it is keyed by UpdateInfo.toKey() and filled only
     * by this class's getPreviewInfo.
     */
    private Map<String, RemoteAppInfo> packageInfos = new ConcurrentHashMap<>();

    public LocalGameDistributionProvider(Context context) {
        super(context);
    }

    @Override
    public int install(UpdateInfo updateInfo, Bundle extra,
            ProgressListener listener) {
        RemoteAppInfo appInfo = null;
        try {
            String key = updateInfo.toKey();
            appInfo = packageInfos.get(key);
            // Unlike the parent, there is no offline code, plat code check or same-version
            // shortcut: any missing, unready or failed info gives 301.
            if (appInfo == null || !appInfo.isReady() || appInfo.isFailed()) {
                getReporter().onDownloadResult(appInfo, updateInfo, false);
                return 301;
            }
            if (appInfo.requiresNewPlatform()) {
                getReporter().onDownloadResult(appInfo, updateInfo, false);
                return 111;
            }

            String subPackage = updateInfo.getSubPackage();
            // The target file is looked up by package name, sub-package and version id, and
            // isInstalled looks it up the same way to find the download.
            File rpkFile = GamePackageManager.getInstance()
                    .getNamedRpkFile(appInfo.getPackageName(),
                            subPackage,
                            appInfo.getVersionId());
            String downloadPath = rpkFile.getAbsolutePath();

            String url = appInfo.getGameSubUrl(subPackage);
            long size = appInfo.getGameSubSize(subPackage);

            // No MD5 is set on this task, unlike the parent's download.
            DownloadTask task = new DownloadTask.DownloadTaskBuilder()
                    .setUrl(url)
                    .setSavePath(downloadPath)
                    .setSize(size)
                    .setName(updateInfo.toKey())
                    .build();
            getReporter().setProgressListener(updateInfo, listener);
            boolean ret = DownloadAgent.download(task, getReporter());
            int resultCode = ret ? 0 : 301;
            getReporter().onDownloadResult(appInfo, updateInfo, resultCode == 0);
            return resultCode;
        } catch (Exception e) {
            e.printStackTrace();
            getReporter().onDownloadResult(appInfo, updateInfo, false);
            Logger2.error(logTag, "fetch error:", e);
            return 1;
        }
    }

    @Override
    public boolean isInstalled(UpdateInfo updateInfo) throws CacheException {
        String key = updateInfo.toKey();
        RemoteAppInfo appInfo = packageInfos.get(key);
        if (appInfo != null) {
            String packageName = appInfo.getPackageName();
            String subPackage = updateInfo.getSubPackage();
            File rpkFile = GamePackageManager.getInstance()
                    .getNamedRpkFile(packageName, subPackage, appInfo.getVersionId());
            String installDirPath = rpkFile.getAbsolutePath();
            try {
                getReporter().onInstallStart(appInfo, updateInfo);
                // Verified against the package's cached signature as well as its signature file.
                PackageParser.verifyPackage(AppContextHolder.getContext(),
                        rpkFile,
                        GamePackageManager.getInstance().getSignatureFile(packageName),
                        CacheUtils.getCacheSignature(packageName));

                // The version comes from the app-level manifest already installed, not from the
                // sub-package, and defaults to 1 when parsing returns null. The sub-package is
                // then unpacked into the version file for that version.
                GameInfo gameInfo = PackageParser.parse(GamePackageManager
                        .getInstance().getAppManifestFile(packageName));
                long version = 1;
                if (gameInfo != null) {
                    version = gameInfo.getVersionCode();
                }
                ZipUtils.unzip(installDirPath,
                        GamePackageManager.getInstance().getVersionFile(packageName, subPackage, version)
                                .getAbsolutePath(), false, null);
                getReporter().onInstallResult(appInfo, updateInfo, 0, -1, null);

                return true;
            } catch (CacheException e) {
                getReporter().onInstallResult(appInfo, updateInfo, 2,
                        e.getErrorCode(), e.getMessage());
                throw e;
            } catch (Throwable e) {
                getReporter().onInstallResult(appInfo, updateInfo, 2,
                        1000, e.getMessage());

                throw new CacheException(1000, e.getMessage(), e);
            } finally {
                // The downloaded sub-package file is deleted after every attempt, whether it
                // succeeded or failed.
                FileUtil.delete(installDirPath);
            }
        }
        return false;
    }

    @Override
    public PreviewInfo getPreviewInfo(UpdateInfo updateInfo, Bundle extra) {
        // Always reported as a start that is not an update.
        getReporter()
                .onDownloadStart(updateInfo, false,
                        InstantUrlHelper.isInSet(updateInfo.getPkg()));
        RemoteAppInfo appInfo = fetchLocalPackage(updateInfo);
        packageInfos.put(updateInfo.toKey(), appInfo);
        return null;
    }

    /**
     * Reuses TaskManager's item for the package unless it is not ready, or lacks a URL or a
     * nonzero size for the requested sub-package. Only then is the server queried, and only then
     * are request start and query result reported.
     */
    private RemoteAppInfo fetchLocalPackage(UpdateInfo updateInfo) {
        String subPackage = updateInfo.getSubPackage();

        RemoteAppInfo appInfo = TaskManager.getInstance().getItem(updateInfo.getPkg());
        if (!appInfo.isReady()
                || TextUtils.isEmpty(appInfo.getGameSubUrl(subPackage))
                || 0 == appInfo.getGameSubSize(subPackage)) {
            getReporter().onRequestStart(updateInfo);
            appInfo = new AppInfoTransaction(updateInfo.getPkg(), 0).queryAppInfo();
            getReporter()
                    .onQueryResult(appInfo, updateInfo, appInfo != null && appInfo.isReady());
        }
        // 录入所启动app包名
        String columnNameEngine = null;
        final StatisticInfoProvider sInfoProvider = (StatisticInfoProvider) ProviderManager.getDefault().getProvider("StatisticInfoProvider");
        if (null != sInfoProvider) {
            sInfoProvider.recordPackage(appInfo.getPackageName(), columnNameEngine);
        }
        return appInfo;
    }

    private QuickGameDownloadListener getReporter() {
        return DistributionHub.getInstance();
    }

    /**
     * Always 0 for these packages, whatever TaskManager holds.
     */
    @Override
    public int getVersionCode(UpdateInfo updateInfo) {
        return 0;
    }
}
