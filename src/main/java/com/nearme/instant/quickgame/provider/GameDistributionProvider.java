/*
 * Fetches, downloads and installs a game package from the platform in three steps that share the
 * packageInfos map, keyed by UpdateInfo.toKey(). getPreviewInfo queries the app info and caches
 * it. install downloads the package file chosen from that info. isInstalled parses, verifies,
 * unpacks and registers the downloaded file, then deletes it. If install or isInstalled runs
 * before getPreviewInfo for the same key, it finds nothing cached and gives 30101 or false.
 * install also passes a plugin decision to isInstalled through UpdateInfo.setHandled.
 */
package com.nearme.instant.quickgame.provider;

import app.instant.AppInfoTransaction;
import app.instant.DistributionHub;
import app.instant.EngineConfigManager;
import app.instant.GameInfo;
import app.instant.GamePackageManager;
import app.instant.InstantUrlHelper;
import app.instant.Logger2;
import app.instant.PackageParser;
import app.instant.PluginInfo2;
import app.instant.QuickGameDownloadListener;
import app.instant.RemoteAppInfo;
import app.instant.ResourceCacheEntry;
import app.instant.StatisticInfoProvider;
import app.instant.TaskManager;
import app.instant.UpdateInfo;
import app.instant.ZipUtils;

import android.content.Context;
import android.os.Bundle;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.FileUtil;
import com.nearme.instant.base.download.DownloadAgent;
import com.nearme.instant.base.download.DownloadTask;
import com.nearme.instant.cache.CacheException;
import com.nearme.instant.quickgame.distribution.PreviewInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.runtime.ProviderManager;

public class GameDistributionProvider implements com.nearme.instant.quickgame.distribution.GameDistributionProvider{

    final String logTag = "qg." + GameDistributionProvider.class.getSimpleName();
    int count = 0;
    /**
     * Holds one RemoteAppInfo per update key. getPreviewInfo writes it even when the info is not
     * ready, install and isInstalled read it, and a later preview for the same key replaces it.
     */
    private Map<String, RemoteAppInfo> packageInfos = new ConcurrentHashMap<>();

    public GameDistributionProvider(Context context) {
    }

    /**
     * Despite its name, downloads the package file and returns a result code: 0 on success or when
     * the same version is already present; 301 when the info is not ready or the download fails;
     * 30101, 30102 or 111 for the rejections below; 1 when anything throws. Every path except the
     * same-version shortcut reports onDownloadResult.
     */
    @Override
    public int install(UpdateInfo updateInfo, Bundle extra,
            com.nearme.instant.quickgame.distribution.GameDistributionProvider.ProgressListener listener) {
        Logger2.debug(logTag, "fetch;" + updateInfo);
        RemoteAppInfo appInfo = null;
        try {

            String key = updateInfo.toKey();
            appInfo = packageInfos.get(key);
            // A missing entry, or a failed one whose app id and version id are both zero, is
            // treated as offline. A failed entry with a nonzero id falls through to the readiness
            // check instead.
            if (appInfo == null || (appInfo.isFailed() && appInfo.getAppId() == 0 && appInfo.getVersionId() == 0)) {
                getReporter().onDownloadResult(appInfo, updateInfo, false);
                Logger2.error(logTag, "fetch; PACKAGE_GAME_OFFLINE");
                return 30101;
            }
            if (!appInfo.isReady()) {
                getReporter().onDownloadResult(appInfo, updateInfo, false);
                Logger2.error(logTag, "fetch; PACKAGE_UNAVAILABLE");
                return 301;
            }
            Logger2.debug(logTag, "fetch; plat code  = 1098");
            // The package's minimum plat code is compared with the fixed 1098 logged above; for
            // example a minimum of 1100 gives 30102, while 1098 passes.
            if (appInfo.getMinPlatCode() > 1098) {
                getReporter().onDownloadResult(appInfo, updateInfo, false);
                Logger2.error(logTag, "fetch; PACKAGE_GAME_NEED_UPGRADE_PLAT");
                return 30102;
            }

            if (appInfo.requiresNewPlatform()) {
                getReporter().onDownloadResult(appInfo, updateInfo, false);
                Logger2.error(logTag, "fetch; PACKAGE_INCOMPATIBLE");
                return 111;
            }

            long localVersion = TaskManager.getInstance().getTask(updateInfo.getPkg()).getSize();
            // With force update set, a nonzero local version equal to the remote version id and
            // the app present, nothing is downloaded and 0 is returned without a download report.
            if (updateInfo.isForceUpdate() && localVersion != 0
                    && appInfo.getVersionId() == localVersion
                    && GamePackageManager.getInstance().hasApp(updateInfo.getPkg())) {
                Logger2.error(logTag, "fetch; local version is the same as svr. return ok.");
                return 0;
            }

            // The download lands at the package file for this package name and version id, which
            // is the same path isInstalled later reads and deletes.
            File rpkFile = GamePackageManager.getInstance().getRpkFile(appInfo.getPackageName(), appInfo.getVersionId());
            String downloadPath = rpkFile.getAbsolutePath();
            String url = null;
            long md5Size = 0;

            boolean isInstalledPlugin = PluginInfo2.isInstalled(appInfo.getGamePluginInfo());
            Logger2.error(logTag, "plugin-info is null: " +
                    (appInfo.getGamePluginInfo() == null) +
                    ", installed=" + isInstalledPlugin +
                    ", hasSubPkg=" + appInfo.hasGameSubInfo() +
                    ", server-control=" + EngineConfigManager.getInstance().isUsePluginLibraryEmpty());
            // Chooses what to fetch. With no plugin info, it takes the "main" sub-package if sub
            // info exists, else the whole package. With plugin info, it takes "main" unless the
            // server flag is set and the plugin is already installed, in which case it takes the
            // slim package. For example, plugin info present, flag true and plugin not installed
            // gives "main".
            if (appInfo.getGamePluginInfo() == null) {
                if (appInfo.hasGameSubInfo()) {
                    String subPackage = "main";
                    url = appInfo.getGameSubUrl(subPackage);
                    md5Size = appInfo.getGameSubSize(subPackage);
                } else {
                    url = appInfo.getUrl();
                    md5Size = appInfo.getSize();
                }
            } else if (!EngineConfigManager.getInstance().isUsePluginLibraryEmpty() ||
                    !isInstalledPlugin) {
                String subPackage = "main";
                url = appInfo.getGameSubUrl(subPackage);
                md5Size = appInfo.getGameSubSize(subPackage);
            } else {
                // 下载不含插件的精简包，安装时再应用已安装的插件
                String subPackage = "main_slim";
                url = appInfo.getGameSubUrl(subPackage);
                md5Size = appInfo.getGameSubSize(subPackage);
                // Tells isInstalled to copy the installed plugin into the unpacked game instead of
                // installing the plugin from the package.
                updateInfo.setHandled(true);
            }
            Logger2.debug(logTag, "fetch; begin to download url = " + url + ", size=" + md5Size);
            DownloadTask task = new DownloadTask.DownloadTaskBuilder()
                    .setUrl(url)
                    .setSavePath(downloadPath)
                    .setSize(md5Size)
                    .setName(updateInfo.toKey())
                    .setMd5(appInfo.getMd5())
                    .build();
            getReporter().setProgressListener(updateInfo, listener);
            // The task carries the app info's MD5 but the size of the chosen package; a false
            // result from DownloadAgent maps to 301.
            int code = DownloadAgent.download(task, getReporter())
                    ? 0 : 301;

            getReporter().onDownloadResult(appInfo, updateInfo, code == 0);
            return code;

        } catch (Exception e) {
            // Any exception is reported as a failed download, possibly with appInfo still null,
            // and returns 1.
            getReporter().onDownloadResult(appInfo, updateInfo, false);
            Logger2.error(logTag, "fetch; error:", e);
            return 1;
        }
    }

    /**
     * This call performs the installation: verify, unzip, handle the plugin, record the cache
     * entry, update the manifest. With no package file left to install it answers whether the
     * platform's latest version is the one installed; false when no info is cached for the key.
     * Every install failure surfaces as a CacheException.
     */
    @Override
    public boolean isInstalled(UpdateInfo updateInfo) throws CacheException {
        Logger2.debug(logTag, "install; " + updateInfo);

        String key = updateInfo.toKey();
        RemoteAppInfo appInfo = packageInfos.get(key);
        if (appInfo != null) {
            long localVersion = TaskManager.getInstance().getTask(updateInfo.getPkg()).getSize();
            // The remote version is the platform's latest answer (TaskManager's record), not the
            // one cached here by the last getPreviewInfo.
            long remoteVersion = TaskManager.getInstance().getItem(updateInfo.getPkg()).getVersionId();
            // Same shortcut as in install, but against the platform's latest version id. Because
            // it returns before the try block, a downloaded file is left in place.
            if (updateInfo.isForceUpdate() && localVersion != 0
                    && remoteVersion == localVersion
                    && GamePackageManager.getInstance().hasApp(updateInfo.getPkg())) {
                Logger2.error(logTag,
                        "force update to install remote version is the same as old version; " + updateInfo);
                return true;
            }
            // The package file is gone once installed: then whether the remote version is the one
            // installed answers.
            if (!GamePackageManager.getInstance().getRpkFile(appInfo.getPackageName(), appInfo.getVersionId()).exists()) {
                return remoteVersion == localVersion && GamePackageManager.getInstance().hasApp(updateInfo.getPkg());
            }
            String localRpkPath = null;
            try {

                String packageName = appInfo.getPackageName();
                File rpkFile = GamePackageManager.getInstance()
                        .getRpkFile(packageName, appInfo.getVersionId());
                localRpkPath = rpkFile.getAbsolutePath();
                // Packages in the InstantUrlHelper set keep their stored update time in the cache
                // entry below; all others get it stamped with the current time.
                boolean strictUpdate = InstantUrlHelper.isInSet(packageName);
                getReporter().onInstallStart(appInfo, updateInfo);
                GameInfo gameInfo = PackageParser.parse(localRpkPath);
                // The install directory is keyed by the version code parsed from the package
                // itself, not by the version id the package file was stored under.
                long gameVersionCode = gameInfo.getVersionCode();
                // Verification runs after parsing and before unzipping, so a package that fails it
                // is never unpacked into the version directory.
                PackageParser.verifyPackage(AppContextHolder.getContext(),
                        packageName,
                                rpkFile,
                        GamePackageManager.getInstance().getSignatureFile(packageName));
                String installDirPath = GamePackageManager.getInstance()
                        .getVersionDir(packageName, gameVersionCode).getAbsolutePath();
                ZipUtils.unzip(localRpkPath, installDirPath, false, null);
                Logger2.debug(logTag, "install path =  " + installDirPath + " save path = " + localRpkPath);
                PluginInfo2 plugin = appInfo.getGamePluginInfo();   // 后台下发plugin的处理
                if (null == plugin)
                    plugin = gameInfo.getLibraryPlugin();           // 否则使用包内声明的plugin
                if (null != plugin) {
                    boolean pluginInstalled = PluginInfo2.isInstalled(plugin);
                    Logger2.error(logTag, "pluginInstalled=" + pluginInstalled + ", shouldApplyPlugin=" + updateInfo.isHandled());
                    if (updateInfo.isHandled()) {   // need apply plugin
                        // Applying requires the plugin to be installed already. If it is not, or
                        // the copy fails, the thrown exception becomes a CacheException with code
                        // 1000 in the generic catch.
                        boolean ret = pluginInstalled && PluginInfo2.copyToRpkDir(installDirPath, plugin);
                        Logger2.error(logTag, "apply plugin[" + plugin + "], result=" + ret);
                        if (!ret) {
                            throw new Exception("plugin apply error:" + plugin);
                        }
                    } else {                        // need install plugin
                        // A failed plugin install is only logged, so the game still installs
                        // without the plugin.
                        if (!pluginInstalled) {
                            boolean ret = PluginInfo2.copyToPluginDir(installDirPath, plugin);
                            Logger2.error(logTag, "install plugin[" + plugin + "], result=" + ret);
                            if (!ret) {
                                Logger2.warn(logTag, "ignore install plugin error:" + plugin);
                            }
                        }
                    }
                }


                // The entry is built from the cached app info but takes its URL from the task
                // entry TaskManager already holds.
                ResourceCacheEntry entry = ResourceCacheEntry.fromRemoteAppInfo(appInfo);

                entry.setUrl(TaskManager.getInstance().getTask(packageName).getUrl());
                if (strictUpdate && entry.getUpdateTime() == 0) {
                    entry.setRetryCount(1);
                }
                if (!strictUpdate) {
                    entry.setUpdateTime(System.currentTimeMillis());
                }

                // The entry is stored before the manifest swap. If the copy or move fails, the
                // cache already holds the new entry while the app manifest still names the old
                // version.
                TaskManager.getInstance().putTask(entry);
                // Copied last, so the app-level manifest points at the new version only when every
                // step above succeeded. Copied beside it and moved over it in one step: a reader
                // (GameInfo.load deletes a manifest it cannot parse) never finds it half written.
                File manifest = GamePackageManager.getInstance().getAppManifestFile(packageName);
                File copy = new File(manifest.getPath() + ".new");
                FileUtil.copy(GamePackageManager.getInstance().getVersionManifestFile(packageName, gameVersionCode), copy);
                Files.move(copy.toPath(), manifest.toPath(), StandardCopyOption.ATOMIC_MOVE);
                // install done. report
                getReporter().onInstallResult(appInfo, updateInfo, 0, -1, null);
                return true;
            } catch (CacheException e) {
                getReporter().onInstallResult(appInfo, updateInfo, 2,
                        e.getErrorCode(), e.getMessage());
                Logger2.error(logTag, "fetch; "+" CODE_INSTALL_ERROR e="+e.getMessage());
                throw e;
            } catch (Throwable e) {
                getReporter().onInstallResult(appInfo, updateInfo, 2,
                        1000, e.getMessage());
                Logger2.error(logTag, "fetch; "+" GAME_INSTALL_ERROR e="+e.getMessage());
                throw new CacheException(1000, e.getMessage(), e);
            } finally {
                // Runs on success and failure alike, so the next call for this key takes the
                // file-missing branch above.
                FileUtil.delete(localRpkPath);
            }
        }
        return false;
    }

    /**
     * Reports the state of TaskManager's entry rather than a version: 0 when not loaded, 1 when it
     * needs an update, 2 otherwise. getPreviewInfo treats 1 as an update start.
     */
    @Override
    public int getVersionCode(UpdateInfo updateInfo) {
        Logger2.debug(logTag, "getAppStatus; isAppReady:" + updateInfo);
        ResourceCacheEntry entry = TaskManager.getInstance().getTask(updateInfo.getPkg());
        if (!entry.isLoaded()) {
            return 0;
        }

        if (entry.needsUpdate()) {
            return 1;
        }

        return 2;
    }

    /**
     * Reports the download start, fetches and caches the app info for install and isInstalled, and
     * returns a preview only when that info is ready, otherwise null.
     */
    @Override
    public PreviewInfo getPreviewInfo(UpdateInfo updateInfo, Bundle extra) {
        RemoteAppInfo appInfo = null;
        String pkg = updateInfo.getPkg();
        getReporter()
                .onDownloadStart(updateInfo,
                        getVersionCode(updateInfo) == 1,
                        InstantUrlHelper.isInSet(pkg));
        appInfo = fetchRemotePackage(updateInfo, extra);

        Logger2.error(logTag, "requestRemoteInfo; " + appInfo);
        // Stored even when not ready, so install then rejects the entry with 30101 or 301 rather
        // than finding nothing.
        packageInfos.put(updateInfo.toKey(), appInfo);
        PreviewInfo previewInfo = null;
        if (appInfo.isReady()) {
            previewInfo = new PreviewInfo();
            previewInfo.setId(pkg);
            previewInfo.setName(appInfo.getName());
            previewInfo.setIconUrl(appInfo.getIconUrl());
            // Only "landscape", in any letter case, maps to 1; any other or missing orientation
            // gives 0.
            previewInfo.setOrientation("landscape".equalsIgnoreCase(appInfo.getAppOrientation()) ? 1 : 0);

        }
        return previewInfo;
    }

    /**
     * When key_pkg_fetched is set in the bundle, the platform's cached item is reused unless it is
     * missing or not ready, in which case the server is queried as on the default path. The query
     * result is reported as successful only for ready info.
     */
    private RemoteAppInfo fetchRemotePackage(UpdateInfo updateInfo, Bundle bundle) {
        getReporter().onRequestStart(updateInfo);


        RemoteAppInfo appInfo;
        if (bundle != null && bundle.getBoolean("key_pkg_fetched")) {
            appInfo = TaskManager.getInstance().getItem(updateInfo.getPkg());
            if (appInfo == null || !appInfo.isReady()) {
                Logger2.warn(logTag, " rpk cache is not valid. request..");
                appInfo = new AppInfoTransaction(updateInfo.getPkg(), 0).queryAppInfo();
            }
            Logger2.warn(logTag, " use rpk cache.");
        } else {
            Logger2.warn(logTag, " request remote info.");
            appInfo = new AppInfoTransaction(updateInfo.getPkg(), 0).queryAppInfo();
        }

        // 录入所启动app包名
        String columnNameEngine = null;
        final StatisticInfoProvider sInfoProvider = (StatisticInfoProvider) ProviderManager.getDefault().getProvider("StatisticInfoProvider");
        if (null != sInfoProvider) {
            sInfoProvider.recordPackage(appInfo.getPackageName(), columnNameEngine);
        }

        getReporter()
                .onQueryResult(appInfo, updateInfo, appInfo != null && appInfo.isReady());
        return appInfo;
    }


    /**
     * Every instance reports to the DistributionHub singleton, so all progress listeners and
     * results go through one hub.
     */
    private QuickGameDownloadListener getReporter() {
        return DistributionHub.getInstance();
    }
}
