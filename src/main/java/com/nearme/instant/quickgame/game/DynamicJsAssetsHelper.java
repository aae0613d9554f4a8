/*
 * Resolves which directory of JavaScript assets to use. In dev-overlay mode with a debug build, a
 * qg-assets folder on external storage wins. Otherwise the first enabled server-configured item
 * whose app-version and platform-code ranges both contain the current values is picked. A picked
 * item is used only when its per-md5 directory already holds both an extracted qg-assets folder
 * and a marker file named after the md5; if not, a background download is queued and null is
 * returned. The download unzips into that md5 directory and creates the marker last, so a later
 * lookup can use the assets.
 */
package com.nearme.instant.quickgame.game;

import app.instant.CommonUtil;
import app.instant.DevInfoOverlay;
import app.instant.EngineConfigManager;
import app.instant.GamePackageManager;
import app.instant.Logger2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.download.DownloadAgent;
import com.nearme.instant.base.download.DownloadException;
import com.nearme.instant.base.download.DownloadListener;
import com.nearme.instant.base.download.DownloadTask;
import app.instant.ZipUtils;
import com.nearme.play.sdk.common.AppVersionUtil;
import com.nearme.play.sdk.model.DynamicAssetsItem;
import com.platform.usercenter.tools.io.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Has no fields; the state carried from one call to the next lives on disk in the per-md5
 * directories and the download cache.
 */
public class DynamicJsAssetsHelper {
    /**
     * Returns an override path only when the dev-overlay flag and debug mode are both on and an
     * existing qg-assets directory is found in external storage. A null from listFiles also yields
     * null, but an empty directory still counts, because only null is checked.
     */
    private static String getExternalAssetsDir(Context context) {
        if (!DevInfoOverlay.devMode) {
            return null;
        }
        if (!AppContextHolder.isDebugMode(context)) {
            return null;
        }
        File storageDir = Environment.getExternalStorageDirectory();
        if (storageDir == null) {
            return null;
        }
        File externalAssets = new File(storageDir, "qg-assets");
        if (externalAssets.exists() && externalAssets.isDirectory()) {
            File[] files = externalAssets.listFiles();
            if (files == null) {
                return null;
            }
            return externalAssets.getAbsolutePath();
        } else {
            return null;
        }
    }

    private static String findDynamicAssetsDir(final Context context) {
        // A null or empty config list returns null without starting any download.
        ArrayList<DynamicAssetsItem> items = EngineConfigManager.getInstance().getDynamicJsAssets();
        if (items == null || items.size() == 0) {
            Logger2.debug("DynamicJsAssetsHelper", "server js assets config not found..");
            return null;
        }
        int appVersionCode = AppVersionUtil.getVersionCode(context);
        // This fixed value is what each item's platformCodeRange is tested against.
        int platformCode = 1098;
        Logger2.debug("DynamicJsAssetsHelper", "platformCode=" + platformCode + ", apk-versionCode=" + appVersionCode);

        DynamicAssetsItem target = null;
        // The first match in list order wins. An item must have enable == 1, a two-element
        // inclusive apk1VersionRange containing the app version code, and a two-element inclusive
        // platformCodeRange containing the platform code. Example: range [100, 200] with version
        // code 150 passes, while a range array of any length other than 2 skips the item.
        for (int i = 0; i < items.size(); i++) {
            DynamicAssetsItem item = items.get(i);
            if (item.enable != 1) {
                continue;
            }
            if (item.apk1VersionRange == null || item.apk1VersionRange.length != 2) {
                continue;
            }
            if (item.apk1VersionRange[0] <= appVersionCode
                    && appVersionCode <= item.apk1VersionRange[1]) {
                if (item.platformCodeRange == null || item.platformCodeRange.length != 2) {
                    continue;
                }
                if (item.platformCodeRange[0] <= platformCode
                        && platformCode <= item.platformCodeRange[1]) {
                    target = item;
                    Logger2.debug("DynamicJsAssetsHelper", "find target assets item:" + target.toString());
                    break;
                }
            }
        }
        // An item without an md5 can't be located on disk, so it is treated like no match at all.
        if (target == null || TextUtils.isEmpty(target.md5)) {
            Logger2.debug("DynamicJsAssetsHelper", "this-time no js assets can be use...");
            return null;
        }
        GamePackageManager gamePackageManager = GamePackageManager.getInstance();
        File md5File = gamePackageManager.getDynamicDir(target.md5);
        File extractedDir = new File(md5File, "qg-assets");
        // The marker is created only after a successful unzip, so its presence is what separates a
        // finished install from a partial one.
        File installFinishedMarker = new File(md5File, target.md5);
        if (installFinishedMarker.exists()
                && extractedDir.exists()
                && extractedDir.listFiles() != null) {
            Logger2.debug("DynamicJsAssetsHelper", "use dynamic js:" + extractedDir.getAbsolutePath());
            return extractedDir.getAbsolutePath();
        } else {
            // The download runs in the background and this call still returns null, so newly
            // installed assets are only picked up on a later lookup.
            downloadJsAssets(target.url, target.md5, md5File);
            Logger2.debug("DynamicJsAssetsHelper", "this-time no js assets can be use...");
            return null;
        }
    }

    /**
     * Entry point that may return null. The external override takes precedence, and the
     * server-configured assets are consulted only when no override path is found.
     */
    public static String getJsAssetsPath(final Context context) {
        String jsAssetsPath = getExternalAssetsDir(context);
        if (TextUtils.isEmpty(jsAssetsPath)) {
            jsAssetsPath = findDynamicAssetsDir(context);
        }
        Logger2.debug("DynamicJsAssetsHelper", "getJsAssetsPath=" + jsAssetsPath);
        return jsAssetsPath;
    }

    private static void downloadJsAssets(final String url, final String md5, final File dir) {
        // All file and network work for the download runs off the calling thread.
        CommonUtil.postBackgroundTask(new Runnable() {
            @Override
            public void run() {
                GamePackageManager gamePackageManager = GamePackageManager.getInstance();
                File cacheDir = gamePackageManager.getCacheDir();
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // The archive is named after the md5 in the shared cache dir; the task also
                // receives the md5 and a single retry.
                final File destFile = new File(cacheDir, md5 + ".zip");
                DownloadTask task = new DownloadTask.DownloadTaskBuilder()
                        .setUrl(url)
                        .setSavePath(destFile.getAbsolutePath())
                        .setMd5(md5)
                        .setMaxRetries(1).build();

                Logger2.debug("DynamicJsAssetsHelper", "start download js assets:" + url);
                DownloadAgent.download(task, new DownloadListener() {
                    @Override
                    public void onDownloadSuccess(DownloadTask task) {
                        Logger2.debug("DynamicJsAssetsHelper", "success download js assets:" + destFile.getAbsolutePath());
                        if (!destFile.exists() || destFile.length() < 0) {
                            Logger2.error("DynamicJsAssetsHelper", "why? un-excepted error occur");
                            return;
                        }
                        // The target directory, including any old marker, is cleared before
                        // unzipping, so files from an earlier attempt can't survive into the new
                        // install.
                        FileUtils.deleteDir(dir);
                        if (!ZipUtils.unzip(destFile.getAbsolutePath(), dir.getAbsolutePath())) {
                            Logger2.error("DynamicJsAssetsHelper", "unzip failed.");
                            return;
                        }
                        // The marker is written only if the archive really produced a qg-assets
                        // directory. Without one no marker exists, and the next lookup downloads
                        // again.
                        File extractedDir = new File(dir, "qg-assets");
                        File installFinishedMarker = new File(dir, md5);
                        boolean installResult = false;
                        if (extractedDir.exists() && extractedDir.isDirectory()) {
                            try {
                                // result if created now, else false
                                installResult = installFinishedMarker.createNewFile();
                            } catch (Exception e) {
                            }
                        }
                        Logger2.debug("DynamicJsAssetsHelper", "js-assets install result:" + installResult);
                    }

                    @Override
                    public void onDownloadStart(DownloadTask task) {

                    }

                    @Override
                    public void onDownloadRetry(DownloadTask task, int retryNumber, boolean forever) {

                    }

                    @Override
                    public void onDownloadEnd(DownloadTask task) {

                    }

                    @Override
                    public void onDownloadProcess(DownloadTask task, long percent, long speed) {

                    }

                    @Override
                    public void onDownloadFail(DownloadTask task) {
                        // A failure only logs; since no marker was created, the next lookup starts
                        // the download again.
                        Logger2.error("DynamicJsAssetsHelper", "failed download js assets:" + destFile.getAbsolutePath());
                    }

                    @Override
                    public void onDownloadException(DownloadTask task, DownloadException e) {

                    }
                });
            }
        });
    }
}
