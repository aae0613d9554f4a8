/*
 * Implements the instant-game runtime: it lays out per-app, per-user, cache, core and crash
 * directories, starts background tasks for core and game packages, launches and exits games
 * through the loaded core handle, and keeps per-user game records in AppRowStore. init must run
 * before any path helper is used, because every path is built from the directories and userId it
 * sets. Each kind of task lives in its own field, and a new request cancels the previous one of
 * that kind, so at most one of each runs at a time. Results reach callers only through the
 * callbacks passed in. GameHandleLoader.isLoadFailed() picks the dynamic-core path (downloaded
 * core files) or the static path (core already linked).
 */
package com.nearme.instant.game;

import app.instant.AppRow;
import com.nearme.scheduler.Cancellable;
import app.instant.AbiHelper;
import app.instant.FileUtils2;
import app.instant.MainThreadPoster;
import com.nearme.instant.game.content.AppRowStore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the core's exit-query listener: runGame registers this object with the internal
 * handle, so the core calls onQueryExit when a game asks to quit.
 */
class InstantGameRuntimeImpl implements GameHandleInternal.QueryExitCallback, InstantGameRuntime {
    private static final String LOG_TAG = "v";

    /**
     * Weak reference, so a cached instance does not keep the runtime alive; done() sets it to
     * null.
     */
    private static WeakReference<InstantGameRuntimeImpl> instance;
    private Context context;
    private String userId;

    /**
     * Post-incremented by nextSeq, so the first sequence handed out is 0.
     */
    private int seqCounter;
    private Cancellable pendingRequest;

    private PackageVersionCheckTask gameVersionTask;
    private CorePackageVerifyTask coreVersionTask;
    private CoreDownloader corePackageDownloadTask;
    private PackageDownloader gamePackageDownloadTask;
    private CorePackageInstallTask corePackageInstallTask;
    private PackageInstallTask gamePackageInstallTask;
    private CorePackageScanTask coreListTask;
    private PackageUninstallTask coreRemoveTask;
    private FileCheckTask fileCheckTask;
    private CrashDumpListTask crashDumpListTask;
    private CrashDumpGetTask crashDumpTask;
    private CrashDumpDeleteTask crashDumpRemoveTask;

    /**
     * The five directories below are set once in init, each from a config path or a default under
     * the context's files or cache dir.
     */
    private File appStorageDir;
    private File userStorageDir;
    private File cacheDir;
    private File coreStorageDir;
    private File crashDir;

    private String pluginPkgName;
    private AppPermissionHandler gamePermissionListener;
    /**
     * Sequence of the latest installGamePackage call; cancelGamePackageRequest resets it to 0.
     */
    private int installSeq;
    private int lastSeq;
    private InstantGameRuntime.GameQueryExitListener gameQueryExitListener;

    private boolean showLoadingTimeLog;
    private long launchStartTime;

    private boolean crashCaptureEnabled;

    /**
     * Held from runGame until exitGame reports either success or an error.
     */
    private Activity activity;

    /**
     * Throws if no instance was ever built or done() has run since. It can still return null when
     * the weakly held runtime has already been collected.
     */
    static InstantGameRuntimeImpl getInstance() {
        if (instance == null) {
            throw new IllegalStateException("uninitialized InstantGameRuntime");
        }
        return instance.get();
    }

    /**
     * Each construction overwrites the static reference, so getInstance returns the most recently
     * built runtime.
     */
    InstantGameRuntimeImpl() {
        gameVersionTask = null;
        coreVersionTask = null;
        corePackageDownloadTask = null;
        gamePackageDownloadTask = null;
        corePackageInstallTask = null;
        gamePackageInstallTask = null;
        coreListTask = null;
        coreRemoveTask = null;
        fileCheckTask = null;
        crashDumpListTask = null;
        crashDumpTask = null;
        crashDumpRemoveTask = null;
        showLoadingTimeLog = false;
        launchStartTime = 0;
        crashCaptureEnabled = false;
        instance = new WeakReference<>(this);
    }

    /**
     * A null config is treated as an empty Bundle, so every directory takes its default. A
     * directory that cannot be made throws FileNotFoundException out of init, and the fields
     * assigned before that point stay set.
     */
    void init(Context ctx, String userId, Bundle config, InstantGameRuntime.InitCallback callback)
            throws FileNotFoundException {
        this.context = ctx;
        this.userId = userId;
        gamePermissionListener = new AppPermissionHandler(userId);

        if (null == config) {
            config = new Bundle();
        }

        pluginPkgName = config.getString("rt_plugin_pkg_name");
        AppRowStore.setCurrentUserId(pluginPkgName);

        appStorageDir = null;
        String s = config.getString("rt_storage_path_app");
        if (s != null) {
            appStorageDir = new File(s);
        } else {
            // Default app storage is <filesDir>/app; each game is installed below it as
            // <appID>/<version>.
            appStorageDir = new File(context.getFilesDir(), "app");
        }
        FileUtils2.ensureDir(appStorageDir);

        userStorageDir = null;
        s = config.getString("rt_storage_path_user");
        if (s != null) {
            userStorageDir = new File(s);
        } else {
            userStorageDir = new File(context.getFilesDir(), "user");
        }
        FileUtils2.ensureDir(userStorageDir);

        cacheDir = null;
        s = config.getString("rt_storage_path_cache");
        if (s != null) {
            cacheDir = new File(s);
        } else {
            // With no explicit path, cacheDir is the context cache dir itself, and downloaded
            // packages are saved straight into it.
            cacheDir = context.getCacheDir();
        }
        FileUtils2.ensureDir(cacheDir);

        coreStorageDir = null;
        s = config.getString("rt_storage_path_core");
        if (s != null) {
            coreStorageDir = new File(s);
        } else {
            coreStorageDir = new File(context.getFilesDir(), "core");
        }
        FileUtils2.ensureDir(coreStorageDir);

        // Only when this is true does runGame hand crashDir to the core as the dump location.
        crashCaptureEnabled = config.getBoolean("rt_enable_crash_capture", false);

        crashDir = null;
        s = config.getString("rt_storage_path_crash");
        if (s != null) {
            crashDir = new File(s);
        } else {
            // The crash directory also defaults to the context cache dir, so crash dumps and
            // cached packages can share one folder.
            crashDir = context.getCacheDir();
        }
        FileUtils2.ensureDir(crashDir);
    }

    @Override
    public String getVersionInfo() {
        // Formats the fixed components with Locale.US, giving "1.3.2".
        return String.format(Locale.US, "%d.%d.%d", 1, 3, 2);
    }

    @Override
    public String getVersionDesc() {
        return "release";
    }

    @Override
    public boolean isCoreDynamic() {
        // Reports the loader's load-failed flag, which is the same flag the core and run methods
        // use to choose the dynamic-core path.
        return GameHandleLoader.isLoadFailed();
    }

    /**
     * Resets lastSeq, cancels the game-side requests, tells the internal core handle to finish if
     * one exists, and finally clears the singleton so later getInstance calls throw.
     */
    @Override
    public void done() {
        lastSeq = 0;
        cancelGamePackageRequest();
        GameHandleInternal handle = GameHandleLoader.getInternalHandle();
        if (handle != null) {
            handle.done();
        }
        instance = null;
    }

    /**
     * Re-creates the cache directory on each call. A failure is only logged, and the File is
     * returned anyway.
     */
    File getCacheDir() {
        File f = cacheDir;
        try {
            FileUtils2.ensureDir(f);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, e.toString());
        }
        return f;
    }

    /**
     * Builds the path without creating it; getAppDir is the variant that also makes the directory.
     */
    private File getAppFile(String appID) {
        return new File(appStorageDir, appID);
    }

    private File getAppDir(String appID) {
        File file = getAppFile(appID);
        try {
            FileUtils2.ensureDir(file);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, e.toString());
        }
        return file;
    }

    /**
     * The per-app manifest sits beside the version folders, e.g. <app>/g7/manifest.json next to
     * <app>/g7/2.0.
     */
    private File getAppManifest(String appID) {
        return new File(getAppDir(appID), "manifest.json");
    }

    /**
     * For appID "g7" and version "2.0" the file is <cache>/g7.2.0.cpk.
     */
    private File getPackageFile(String appID, String version) {
        String fileName = String.format(Locale.US, "%s.%s.cpk", appID, version);
        return new File(getCacheDir(), fileName);
    }

    /**
     * Creates <app>/<appID>/<version> as a side effect; a failure is logged and the path is still
     * returned.
     */
    private File getAppSubFile(String appID, String version) {
        File file = new File(getAppDir(appID), version);
        try {
            FileUtils2.ensureDir(file);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, e.toString());
        }
        return file;
    }

    /**
     * Per-user game folder: userId "u1" and appID "g7" give <user>/u1_g7, so different users of
     * the same game get separate data.
     */
    private String getUserGameDir(String appID) {
        return userStorageDir.getAbsolutePath() + File.separator + String.format("%s_%s", userId, appID);
    }

    /**
     * Temp files go under the cache tree, e.g. <cache>/u1_g7/temp, while persistent data goes
     * under the user tree.
     */
    private String getTempDir(String appID) {
        return getCacheGameDir(appID) + File.separator + "temp";
    }

    private String getCacheGameDir(String appID) {
        return cacheDir.getAbsolutePath() + File.separator + String.format("%s_%s", userId, appID);
    }

    private String getUserDataDir(String appID) {
        return getUserGameDir(appID) + File.separator + "data";
    }

    private String getLocalStorageDbPath(String appID) {
        return getUserGameDir(appID) + File.separator + "local_storage.db";
    }

    private String getRuntimeLocalStorageDbPath(String appID) {
        return getUserGameDir(appID) + File.separator + "rt_local_storage.db";
    }

    File getCoreDir() {
        return coreStorageDir;
    }

    /**
     * Cores are stored per version, e.g. <core>/1.3.2, with manifest.json inside.
     */
    File getCoreGameDir(String version) {
        return new File(coreStorageDir, version);
    }

    File getCoreManifest(String version) {
        return new File(getCoreGameDir(version), "manifest.json");
    }

    File getCacheFile(String name) {
        return new File(cacheDir, name);
    }

    private String getUserId() {
        return userId;
    }

    /**
     * Returns the current counter and then advances it, recording the value in lastSeq; successive
     * calls give 0, 1, 2 and so on.
     */
    private int nextSeq() {
        int seq = seqCounter++;
        lastSeq = seq;
        return seq;
    }

    @Override
    public void setGameQueryExitListener(InstantGameRuntime.GameQueryExitListener l) {
        gameQueryExitListener = l;
    }

    @Override
    public void checkCoreVersion(Bundle options, final InstantGameRuntime.VersionCheckCallback callback) {
        // Static path: the core is already loaded, so the check compares the requested version
        // with the cached handle's version and needs an exact string match.
        if (!GameHandleLoader.isLoadFailed()) {
            InstantGameHandle handle = GameHandleLoader.getCachedHandle();
            if (handle == null) {
                // On the static path a missing cached handle means the core never loaded, so the
                // check cannot run.
                callback.onError(new RuntimeException("instant runtime core hasn't been loaded for static linked core?"));
                return;
            }
            String coreVersion = options.getString("rt_core_package_version");
            if (TextUtils.isEmpty(coreVersion)) {
                callback.onError(new InvalidParameterException("missing info: KEY_CORE_PACKAGE_VERSION"));
            } else {
                if (coreVersion.equals(handle.getVersionInfo())) {
                    callback.onChecked();
                } else {
                    callback.onError(new Throwable("Error:Version is not the same as local version"));
                }
            }
            return;
        }
        // Dynamic path: the version key is still required before the verify task starts.
        String coreVersion = options.getString("rt_core_package_version");
        if (TextUtils.isEmpty(coreVersion)) {
            callback.onError(new InvalidParameterException("missing info: KEY_CORE_PACKAGE_VERSION"));
            return;
        }
        // Replacing a running verify task cancels it first, so only the newest check can report
        // back.
        if (coreVersionTask != null) {
            coreVersionTask.cancel(true);
            coreVersionTask = null;
        }
        // The dynamic path leaves the answer to the verify task.
        coreVersionTask = new CorePackageVerifyTask(callback);
        coreVersionTask.execute(options);
    }

    @Override
    public void downloadCorePackage(Bundle corePackage,
            final InstantGameRuntime.DownloadCallback callback) {
        // Version and URL are read with null defaults and passed unchecked; the downloader
        // receives them as they are.
        final String version = corePackage.getString("rt_core_package_version", null);
        final String uri = corePackage.getString("rt_core_package_url", null);
        // Cancels a core download still in progress before starting the new one.
        if (corePackageDownloadTask != null) {
            corePackageDownloadTask.cancelDownload();
            corePackageDownloadTask = null;
        }
        corePackageDownloadTask = new CoreDownloader(callback, version, uri);
        // The download begins with the manifest; the rest of the transfer happens inside
        // CoreDownloader.
        corePackageDownloadTask.downloadManifest();
    }

    /**
     * Cancels every core-side task plus the file check. Game package tasks and crash dump tasks
     * are left alone.
     */
    @Override
    public void cancelCorePackageRequest() {
        if (corePackageDownloadTask != null) {
            corePackageDownloadTask.cancelDownload();
            corePackageDownloadTask = null;
        }
        if (corePackageInstallTask != null) {
            corePackageInstallTask.cancel(true);
            corePackageInstallTask = null;
        }
        if (coreVersionTask != null) {
            coreVersionTask.cancel(true);
            coreVersionTask = null;
        }
        if (coreListTask != null) {
            coreListTask.cancel(true);
            coreListTask = null;
        }
        if (coreRemoveTask != null) {
            coreRemoveTask.cancel(true);
            coreRemoveTask = null;
        }
        if (fileCheckTask != null) {
            fileCheckTask.cancel(true);
            fileCheckTask = null;
        }
    }

    @Override
    public void installCorePackage(Bundle corePackage,
            final InstantGameRuntime.InstallCallback callback) {
        // The version is required on both paths, but the package path only on the dynamic path.
        String coreVersion = corePackage.getString("rt_core_package_version");
        String coreFile = corePackage.getString("rt_core_package_path");
        if (TextUtils.isEmpty(coreVersion)) {
            callback.onError(new InvalidParameterException("missing options: KEY_RUN_OPT_CORE_VERSION"));
            return;
        }
        // With a static core nothing is installed, and completion is reported at once without
        // reading coreFile.
        if (!GameHandleLoader.isLoadFailed()) {
            callback.onComplete();
        } else {
            if (TextUtils.isEmpty(coreFile)) {
                callback.onError(new InvalidParameterException("missing options: KEY_CORE_PACKAGE_PATH"));
                return;
            }
            if (corePackageInstallTask != null) {
                corePackageInstallTask.cancel(true);
                corePackageInstallTask = null;
            }
            corePackageInstallTask = new CorePackageInstallTask(callback);
            // The whole corePackage Bundle goes to the task, which reads the version and path
            // itself.
            corePackageInstallTask.execute(corePackage);
        }
    }

    @Override
    public void listCore(final InstantGameRuntime.ListCallback callback) {
        // A new scan cancels the previous one, so only the latest list reaches a callback.
        if (coreListTask != null) {
            coreListTask.cancel(true);
            coreListTask = null;
        }
        coreListTask = new CorePackageScanTask(callback);
        coreListTask.execute();
    }

    @Override
    public void removeCoreList(final String[] coreVersions,
            final InstantGameRuntime.CoreRemoveCallback callback) {
        if (coreRemoveTask != null) {
            coreRemoveTask.cancel(true);
            coreRemoveTask = null;
        }
        // The task receives the raw version array; how each entry maps to a directory is decided
        // inside the task.
        coreRemoveTask = new PackageUninstallTask(callback);
        coreRemoveTask.execute(coreVersions);
    }

    @Override
    public void checkFileAvailability(Bundle params,
            final InstantGameRuntime.FileAvailabilityCallback callback) {
        if (fileCheckTask != null) {
            fileCheckTask.cancel(true);
            fileCheckTask = null;
        }
        // The check task reports the result on the callback.
        fileCheckTask = new FileCheckTask(callback);
        fileCheckTask.execute(params);
    }

    @Override
    public void checkGameVersion(Bundle packageData, final InstantGameRuntime.VersionCheckCallback callback) {
        if (gameVersionTask != null) {
            gameVersionTask.cancel(true);
            gameVersionTask = null;
        }
        // Uses getAppFile rather than getAppDir, so checking a game that was never installed does
        // not create its directory.
        File appDir = getAppFile(packageData.getString("rt_game_package_app_id"));
        String packageDataFile = appDir.getAbsolutePath() + File.separator +
                "manifest.json";
        // Whatever the task decides arrives later through the callback.
        gameVersionTask = new PackageVersionCheckTask(callback, packageDataFile);
        gameVersionTask.execute(packageData);
    }

    @Override
    public void downloadGamePackage(Bundle packageData, final InstantGameRuntime.DownloadCallback callback) {
        if (gamePackageDownloadTask != null) {
            gamePackageDownloadTask.cancelDownload();
            gamePackageDownloadTask = null;
        }
        // The package is saved to <cache>/<appID>.<version>.cpk, the same name getPackageFile
        // gives later.
        String appID = packageData.getString("rt_game_package_app_id");
        String version = packageData.getString("rt_game_package_version");
        File f = getPackageFile(appID, version);
        String saveFileName = f.getAbsolutePath();
        String uri = packageData.getString("rt_game_package_url");
        // onStart fires synchronously, before the downloader exists, so it is reported even if
        // startDownload fails straight away.
        callback.onStart();
        gamePackageDownloadTask = new PackageDownloader(callback, uri, saveFileName);
        gamePackageDownloadTask.startDownload(packageData);
    }

    @Override
    public void installGamePackage(Bundle packageData,
            final InstantGameRuntime.InstallCallback callback) {
        // The sequence is stored in the field and also captured in a local, so the task keeps its
        // own number even after cancelGamePackageRequest resets the field to 0.
        final int installSeq = this.installSeq = nextSeq();
        // Both the app directory and the version directory are created here, before the task
        // starts.
        File destDir = getAppDir(packageData.getString("rt_game_package_app_id"));
        String destDirName = destDir.getAbsolutePath();
        File destFIle = getAppSubFile(
                packageData.getString("rt_game_package_app_id"),
                packageData.getString("rt_game_package_version"));
        String destFileName = destFIle.getAbsolutePath();
        // The app-level manifest.json is handed to the task as the file marking a finished
        // install; checkGameVersion and runGame read the same path.
        final File installFinishFile = getAppManifest(packageData.
                getString("rt_game_package_app_id"));
        if (gamePackageInstallTask != null) {
            gamePackageInstallTask.cancel(true);
            gamePackageInstallTask = null;
        }
        // The install task gets the callback for its own results.
        gamePackageInstallTask = new PackageInstallTask(callback, userId, installSeq,
                destDirName, destFileName, installFinishFile);
        gamePackageInstallTask.execute(packageData);
    }

    /**
     * Clears installSeq, cancels pendingRequest and every package task for both game and core,
     * including core listing and removal. The file check and crash dump tasks keep running.
     */
    @Override
    public void cancelGamePackageRequest() {
        installSeq = 0;
        if (gameVersionTask != null) {
            gameVersionTask.cancel(true);
            gameVersionTask = null;
        }
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (gamePackageInstallTask != null) {
            gamePackageInstallTask.cancel(true);
            gamePackageInstallTask = null;
        }
        if (coreVersionTask != null) {
            coreVersionTask.cancel(true);
            coreVersionTask = null;
        }
        if (corePackageDownloadTask != null) {
            corePackageDownloadTask.cancelDownload();
            corePackageDownloadTask = null;
        }
        if (gamePackageDownloadTask != null) {
            gamePackageDownloadTask.cancelDownload();
            gamePackageDownloadTask = null;
        }
        if (corePackageInstallTask != null) {
            corePackageInstallTask.cancel(true);
            corePackageInstallTask = null;
        }
        if (gamePackageInstallTask != null) {
            gamePackageInstallTask.cancel(true);
            gamePackageInstallTask = null;
        }
        if (coreListTask != null) {
            coreListTask.cancel(true);
            coreListTask = null;
        }
        if (coreRemoveTask != null) {
            coreRemoveTask.cancel(true);
            coreRemoveTask = null;
        }
    }

    /**
     * Convenience overload that takes the Resources from the activity itself.
     */
    @Override
    public void runGame(Activity activity, String appID,
            Bundle packageData, final InstantGameRunCallback callback) {
        runGame(activity, activity.getResources(), appID, packageData, callback);
    }

    /**
     * Note that the options Bundle is mutated: internal paths, timing and user keys are added to
     * the caller's Bundle before it is passed to the core.
     */
    @Override
    public void runGame(final Activity activity, Resources resources, final String appID,
                        Bundle options, final InstantGameRunCallback callback) {
        // Start time for logTiming and for the loading start time passed to the core.
        launchStartTime = System.currentTimeMillis();
        Log.i("RT_LAUNCH_GAME", "[runGame] begin ...");
        this.activity = activity;

        final String coreVersion = options.getString("rt_run_opt_core_version");
        if (coreVersion == null) {
            callback.onError(new InvalidParameterException("missing options: KEY_RUN_OPT_CORE_VERSION"));
            return;
        }
        String secretKey = options.getString("rt_run_opt_core_secret_key", null);
        final InstantGameHandle handle;
        try {
            // Loading uses the core version plus an optional secret key. Any Throwable, not just
            // exceptions, is reported to the callback instead of escaping.
            handle = GameHandleLoader.loadGameHandle(coreVersion, secretKey);
        } catch (Throwable e) {
            callback.onError(e);
            return;
        }
        // Loading can succeed yet leave no internal handle; the game cannot start without one.
        GameHandleInternal hi = GameHandleLoader.getInternalHandle();
        if (null == hi) {
            String s = String.format("init runtime core failure(dynamic: %b, coreVersion: %s, coreKey: %s",
                    GameHandleLoader.isLoadFailed(), coreVersion, secretKey);
            callback.onError(new RuntimeException(s));
            return;
        }

        showLoadingTimeLog = options.getBoolean("rt_run_debug_show_game_loading_time_log", false);
        logTiming("[runGame] initRuntimeCore ");

        final String version = options.getString("rt_run_opt_version");
        if (version == null) {
            callback.onError(new InvalidParameterException("missing run option: KEY_RUN_OPT_VERSION"));
            return;
        }

        // Core files live in <core>/<coreVersion>. The three keys set below only on the dynamic
        // path tell the core where its native libraries, root folder and assets are.
        String coreDir = getCoreGameDir(coreVersion).getAbsolutePath();
        String sep = File.separator;

        if (GameHandleLoader.isLoadFailed()) {
            // Native libraries are expected in <coreDir>/jni/ followed by the ABI name from
            // AbiHelper.
            String coreSoDir = String.format("%s%s%s", coreDir, sep, String.format("jni%s%s", sep, AbiHelper.getAbi()));
            options.putString("_rt_core_so_dir_path", coreSoDir);
        }

        if (GameHandleLoader.isLoadFailed()) {
            options.putString("_rt_core_dir_path", coreDir);
        }

        options.putString("_rt_game_loading_start_time", String.valueOf(launchStartTime));

        if (GameHandleLoader.isLoadFailed()) {
            String corePackageFile = String.format("assets%s", sep);
            File f = new File(coreDir, corePackageFile);
            options.putString("_rt_file_core_package_path", f.getAbsolutePath());
        }

        // The app-level manifest path is always passed, even though it may not exist yet.
        options.putString("_rt_file_app_detail_path",
                getAppManifest(appID).getAbsolutePath());

        String appDir = getAppSubFile(appID, version).getAbsolutePath();
        String tempDir = getTempDir(appID);
        String persistDir = getUserDataDir(appID);
        // getAppSubFile has already tried to create the version directory, so existence alone
        // rarely fails. The empty-directory check below is what normally detects a missing
        // install.
        if (!FileUtils2.exists(appDir)) {
            callback.onError(new FileNotFoundException("game not installed"));
            return;
        }

        try {
            if (FileUtils2.isEmptyDir(appDir)) {
                callback.onError(new FileNotFoundException("game not installed"));
                return;
            }
        } catch (IllegalStateException e) {
            callback.onError(e);
            return;
        }

        // Temp and persistent data folders are created on each launch, and a failure names the
        // path that could not be made.
        if (!FileUtils2.makeDirs(tempDir)) {
            callback.onError(new FileNotFoundException(tempDir));
            return;
        }
        if (!FileUtils2.makeDirs(persistDir)) {
            callback.onError(new FileNotFoundException(persistDir));
            return;
        }
        options.putString("_rt_file_app_package_path", appDir);
        options.putString("_rt_file_user_temp_path", tempDir);
        options.putString("_rt_file_user_data_path", persistDir);

        options.putString("_rt_local_storage_path", getLocalStorageDbPath(appID));
        options.putString("rt_runtime_local_storage_path", getRuntimeLocalStorageDbPath(appID));
        options.putString("rt_user_id", userId);
        // The dump location is only passed when crash capture was enabled in init.
        if (crashCaptureEnabled) {
            options.putString("rt_crash_dump_save_path", crashDir.getAbsolutePath());
        }

        if (!TextUtils.isEmpty(pluginPkgName)) {
            options.putString("_rt_package_name", pluginPkgName);
        }

        // Both listeners are registered before the game starts, so a quit request or a permission
        // query during startup already reaches this runtime.
        hi.setOnGameQueryExitListener(this);
        hi.setOnGamePermissionListener(gamePermissionListener);
        GameHandleInternal.RunGameCallback runGameCallback = new GameHandleInternal.RunGameCallback() {
            @Override
            public void onStarted() {
                logTiming("[runGame] onSuccess");
                // "extend" is read from the same mutated options Bundle when the core reports the
                // start.
                final String extend = options.getString("rt_run_opt_extend");
                // The record update is posted to the main thread, so it may run after
                // callback.onStarted below has returned.
                MainThreadPoster.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        AppRowStore.insertOrUpdateAndPlay(getUserId(), appID, extend);
                    }
                });
                callback.onStarted();
            }

            @Override
            public void onReady(RelativeLayout view) {
                logTiming("[runGame] onGameViewCreated");
                // The core's view is not forwarded; the caller gets the handle loaded at the start
                // of runGame.
                callback.onReady(handle);
            }

            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }
        };
        // dynamic cores up to 1.3.1 are started without the Resources argument
        if (GameHandleLoader.isLoadFailed() && coreVersion.compareTo("1.3.1") <= 0) {
            hi.runGame(activity, appID, options, runGameCallback);
        } else {
            hi.runGame(activity, resources, appID, options, runGameCallback);
        }
    }

    /**
     * Logs only when the run option enabled it. Elapsed milliseconds are printed as seconds, e.g.
     * 1500 ms gives "1.500000s".
     */
    private void logTiming(String msg) {
        if (!showLoadingTimeLog) {
            return;
        }

        Log.i("RT_LAUNCH_GAME", String.format("%s %fs", msg, (System.currentTimeMillis() - launchStartTime) / 1000.0f));
    }

    @Override
    public void exitGame(String appID, final InstantGameRuntime.GameExitCallback callback) {
        // No internal handle means no core was ever loaded, which is reported as no game running.
        GameHandleInternal handle = GameHandleLoader.getInternalHandle();
        if (null == handle) {
            callback.onExitError(new IllegalStateException("no game running"));
            return;
        }
        handle.exitGame(appID, new GameHandleInternal.GameExitListener() {
            @Override
            public void onExit() {
                // The activity reference is dropped on both outcomes, so a failed exit still
                // releases it.
                activity = null;
                callback.onExit();
            }

            @Override
            public void onExitError(Throwable error) {
                activity = null;
                callback.onExitError(error);
            }
        });
    }

    @Override
    public void listGame(final InstantGameRuntime.ListCallback callback) {
        List<AppRow> rows = null;
        try {
            // Rows are read for the current user; an IllegalStateException from the store is
            // reported instead of a list.
            rows = AppRowStore.getAppRowsByUserId(getUserId());
        } catch (IllegalStateException e) {
            callback.onError(e);
            return;
        }
        List<Bundle> list = new ArrayList<Bundle>();
        // A null result from the store gives an empty array, not an error.
        if (rows != null) {
            for (int i = 0, n = rows.size(); i < n; i++) {
                Bundle b = new Bundle();
                AppRow r = rows.get(i);
                b.putString("rt_game_item_app_id", r.appId);
                b.putString("rt_game_item_extend", r.extend);
                b.putInt("auth_camera", r.authCamera);
                b.putInt("auth_location", r.authLocation);
                b.putInt("auth_record", r.authRecord);
                b.putInt("auth_user_info", r.authUserInfo);
                b.putInt("auth_write_photos_album", r.authWritePhotosAlbum);
                b.putString("reserve", r.reserve);
                b.putInt("played", r.played);
                list.add(b);
            }
        }
        // Bundles keep the store's row order; each carries the app id, extend, permission flags,
        // reserve and played values.
        callback.onListLoaded(list.toArray(new Bundle[list.size()]));
    }

    @Override
    public void setGameData(String appID, Bundle game, InstantGameRuntime.GameDataCallback callback) {
        // Only keys present in the Bundle are copied, and the rest keep AppRow's defaults. A key
        // mapped to null counts as absent because of the get() != null test.
        AppRow appRow = new AppRow();
        appRow.appId = appID;
        appRow.userId = getUserId();
        if (game.get("extend") != null) {
            appRow.extend = game.getString("extend");
        }
        if (game.get("auth_write_photos_album") != null) {
            appRow.authWritePhotosAlbum = game.getInt("auth_write_photos_album");
        }
        if (game.get("auth_user_info") != null) {
            appRow.authUserInfo = game.getInt("auth_user_info");
        }
        if (game.get("auth_record") != null) {
            appRow.authRecord = game.getInt("auth_record");
        }
        if (game.get("auth_location") != null) {
            appRow.authLocation = game.getInt("auth_location");
        }
        if (game.get("auth_camera") != null) {
            appRow.authCamera = game.getInt("auth_camera");
        }
        if (game.get("reserve") != null) {
            appRow.reserve = game.getString("reserve");
        }
        if (game.get("played") != null) {
            appRow.played = game.getInt("played");
        }
        try {
            // Any exception from the update goes to onError; onSuccess runs only after the update
            // returns.
            AppRowStore.updateAppRow(appRow);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }

    @Override
    public void removeGameList(String[] appIDs, final GameRemoveCallback callback) {
        // An empty array starts nothing, and the callback is never called.
        if (appIDs.length > 0) {
            RemoveGamesParams params = new RemoveGamesParams();
            // Per app, the params carry the app storage dir, the cache game dir and the user game
            // dir in parallel arrays at the same index, alongside the raw ids and the user id.
            params.paths = appIDs;
            params.appId = getUserId();
            params.names = new String[appIDs.length];
            params.versions = new String[appIDs.length];
            params.icons = new String[appIDs.length];
            for (int i = 0, n = appIDs.length; i < n; i++) {
                params.names[i] = getAppFile(appIDs[i]).getAbsolutePath();
                params.versions[i] = getCacheGameDir(appIDs[i]);
                params.icons[i] = getUserGameDir(appIDs[i]);
            }

            new RemoveGamesTask(callback).execute(params);
        }
    }

    @Override
    public void removeGameAll(final GameRemoveCallback callback) {
        // Removes every game listed for the current user; when the list is empty, removeGameList
        // returns without calling the callback.
        listGame(new InstantGameRuntime.ListCallback() {
            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }

            @Override
            public void onListLoaded(Bundle[] games) {
                String[] appIDs = new String[games.length];
                for (int i = 0; i < games.length; i++) {
                    appIDs[i] = games[i].getString("rt_game_item_app_id");
                }
                removeGameList(appIDs, callback);
            }
        });
    }

    @Override
    public void onQueryExit(String msg) {
        // With no cached handle there is no running game to ask about, so the query is dropped.
        final InstantGameHandle handle = GameHandleLoader.getCachedHandle();
        if (null == handle) {
            return;
        }
        final String appID = handle.getAppID();
        InstantGameRuntime.GameQueryExitListener l;
        l = gameQueryExitListener;
        // A registered listener takes over the decision; its exceptions are printed and swallowed
        // so they do not reach the core.
        if (l != null) {
            try {
                l.onQueryExit(appID, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Without a listener the game is exited, and on success the whole process is killed; a
        // failed exit is only logged.
        exitGame(appID, new GameExitCallback() {
            @Override
            public void onExit() {
                Log.d(LOG_TAG, String.format(Locale.US, "exit game (appID: %s) when game query exit", appID));
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void onExitError(Throwable error) {
                Log.d(LOG_TAG, String.format(Locale.US, "exit game (appID: %s) fail: %s", appID, error.toString()));
            }
        });
    }

    @Override
    public void listCrashDump(InstantGameRuntime.CrashDumpListCallback callback) {

        // Each crash dump request cancels the previous task of its own kind. The list task scans
        // the configured crash directory.
        if (crashDumpListTask != null) {
            crashDumpListTask.cancel(true);
            crashDumpListTask = null;
        }
        crashDumpListTask = new CrashDumpListTask(callback);
        crashDumpListTask.execute(crashDir.getAbsolutePath());
    }

    @Override
    public void getCrashDump(String filePath, InstantGameRuntime.CrashDumpCallback callback) {

        if (crashDumpTask != null) {
            crashDumpTask.cancel(true);
            crashDumpTask = null;
        }
        // The path is passed through as given; it is not checked against crashDir.
        crashDumpTask = new CrashDumpGetTask(callback);
        crashDumpTask.execute(filePath);
    }

    @Override
    public void removeCrashDumpList(Bundle[] crashDumpListInfo, InstantGameRuntime.RemoveCrashDumpCallback callback) {
        if (crashDumpRemoveTask != null) {
            crashDumpRemoveTask.cancel(true);
            crashDumpRemoveTask = null;
        }
        // The Bundles are passed as given, presumably as entries returned by listCrashDump.
        crashDumpRemoveTask = new CrashDumpDeleteTask(callback);
        crashDumpRemoveTask.execute(crashDumpListInfo);
    }
}
