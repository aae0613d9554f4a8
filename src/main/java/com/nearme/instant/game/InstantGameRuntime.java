/*
 * Asynchronous runtime contract for managing engine (core) and game packages: each kind has
 * version check, download and install calls, plus cancel, list and remove calls. The runtime also
 * lists, reads and removes crash dumps, runs and exits games, sets game data and checks file
 * availability. Long-running operations report through the callback interfaces declared here
 * instead of return values, and many take a Bundle of options keyed by the string constants at the
 * top. runGame hands back an InstantGameHandle through InstantGameRunCallback.onReady, and done
 * releases the runtime.
 */
package com.nearme.instant.game;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * 即使游戏运行时
 * <p>
 * 负责下载，安装引擎和游戏
 */
public interface InstantGameRuntime {

    /**
     * 运行参数key，引擎SECRET KEY
     */
    String KEY_RUN_OPT_CORE_SECRET_KEY = "rt_run_opt_core_secret_key";

    /**
     * 运行参数key，运行时SDK版本
     */
    String KEY_RUN_OPT_VERSION = "rt_run_opt_version";

    // 运行参数
    String KEY_RUN_OPT_CORE_VERSION = "rt_run_opt_core_version";
    /**
     * Further run option keys; like KEY_RUN_OPT_CORE_VERSION they name entries in a Bundle of run
     * options.
     */
    String KEY_RUN_OPT_CORE_VERSION_DESC = "rt_run_opt_core_version_desc";
    String KEY_RUN_OPT_DEFAULT_CERT_PATH = "rt_run_opt_default_cert_path";
    String KEY_RUN_OPT_EXTEND_DATA = "rt_run_opt_extend";
    String KEY_RUN_OPT_LIMIT_USER_STORAGE = "rt_run_opt_limit_user_storage";
    String KEY_RUN_OPT_SCREEN_MODE = "rt_run_opt_screen_mode";
    String KEY_RUN_OPT_APP_LAUNCH_OPTIONS = "rt_run_opt_app_launch_options";
    /**
     * Unlike its neighbours, its string value carries the rt_game_ prefix, so refer to it through
     * the constant rather than rebuilding the string from the rt_run_opt_ pattern.
     */
    String KEY_RUN_OPT_APP_NAVIGATE_OPTIONS = "rt_game_navigate_options";

    // 调试参数
    String KEY_RUN_DEBUG_DEBUGGER_PORT = "rt_run_debug_debugger_port";
    /**
     * Debug keys; the skipped-frame limit key shares its subject with
     * InstantGameHandle.SkippedFrameWarningListener.
     */
    String KEY_RUN_DEBUG_ENABLE_DEBUGGER = "rt_run_debug_enable_debugger";
    String KEY_RUN_DEBUG_SHOW_DEBUG_VIEW = "rt_run_debug_show_debug_view";
    String KEY_RUN_DEBUG_SHOW_GAME_LOADING_TIME_LOG = "rt_run_debug_show_game_loading_time_log";
    String KEY_RUN_DEBUG_SKIPPED_FRAME_WARNING_LIMIT = "rt_run_debug_skipped_frame_warning_limit";

    // 文件检测参数
    String KEY_CHECK_FILE_EXTENSION_NAME_ARRAY = "rt_check_file_extension_name_array";
    String KEY_CHECK_FILE_KEEP_TIME = "rt_check_file_keep_time";

    /**
     * 本地存储路径
     */
    String KEY_STORAGE_PATH_CORE = "rt_storage_path_core";
    /**
     * Separate storage roots for core, app, user, cache and crash data, each under its own key.
     */
    String KEY_STORAGE_PATH_APP = "rt_storage_path_app";
    String KEY_STORAGE_PATH_USER = "rt_storage_path_user";
    String KEY_STORAGE_PATH_CACHE = "rt_storage_path_cache";
    String KEY_STORAGE_PATH_CRASH = "rt_storage_path_crash";

    /**
     * 包名
     */
    String KEY_PACKAGE_NAME = "rt_plugin_pkg_name";

    // 引擎信息
    String KEY_CORE_PACKAGE_URL = "rt_core_package_url";
    /**
     * Core package keys: where to fetch it, which version, where it lies locally and its hash.
     */
    String KEY_CORE_PACKAGE_VERSION = "rt_core_package_version";
    String KEY_CORE_PACKAGE_VERSION_DESC = "rt_core_package_version_desc";
    String KEY_CORE_PACKAGE_PATH = "rt_core_package_path";
    String KEY_CORE_PACKAGE_HASH = "rt_core_package_hash";
    /**
     * Location key for the core's qg assets, kept with the core package keys.
     */
    String KEY_CORE_QG_ASSETS_PATH = "rt_core_qg_assets_path";

    // 游戏信息
    String KEY_GAME_PACKAGE_URL = "rt_game_package_url";
    /**
     * Game package keys mirror the core ones for URL, version, path and hash, and add app id,
     * extend data and subpackage root.
     */
    String KEY_GAME_PACKAGE_VERSION = "rt_game_package_version";
    String KEY_GAME_PACKAGE_PATH = "rt_game_package_path";
    String KEY_GAME_PACKAGE_HASH = "rt_game_package_hash";
    String KEY_GAME_PACKAGE_APP_ID = "rt_game_package_app_id";
    String KEY_GAME_PACKAGE_EXTEND_DATA = "rt_game_package_extend_data";
    String KEY_GAME_PACKAGE_SUBPACKAGE_ROOT = "rt_game_package_subpackage_root";
    String KEY_GAME_ITEM_EXTEND = "rt_game_item_extend";
    String KEY_GAME_ENTER_DATA = "rt_game_enter_data";
    String KEY_USER_GAME_DATA = "rt_game_user_data";

    // 是否开启捕获crash
    String KEY_ENABLE_CRASH_CAPTURE = "rt_enable_crash_capture";

    /**
     * CrashDump信息
     */
    String KEY_CRASH_DUMP_PATH = "rt_crash_dump_path";
    /**
     * Crash dump keys grouped with KEY_CRASH_DUMP_PATH, covering dump data, the dump list and when
     * the crash occurred.
     */
    String KEY_CRASH_DUMP_DATA = "rt_crash_dump_data";
    String KEY_CRASH_DUMP_LIST = "rt_crash_dump_list";
    String KEY_CRASH_OCCUR_TIME = "rt_crash_occur_time";

    /**
     * 游戏信息
     */
    String KEY_GAME_ITEM_APP_ID = "rt_game_item_app_id";

    /**
     * 检查游戏版本
     */
    void checkGameVersion(Bundle options, VersionCheckCallback callback);

    /**
     * 下载游戏包
     * @param options 下载参数
     */
    void downloadGamePackage(Bundle options, DownloadCallback callback);

    /**
     * 安装游戏包
     * @param options 安装参数，见KEY_XXX常量
     */
    void installGamePackage(Bundle options, InstallCallback callback);

    /**
     * 检查引擎版本
     */
    void checkCoreVersion(Bundle options, VersionCheckCallback callback);

    /**
     * 下载引擎文件
     */
    void downloadCorePackage(Bundle options, DownloadCallback callback);

    /**
     * 安装引擎文件
     */
    void installCorePackage(Bundle options, InstallCallback callback);

    /**
     * 取消游戏文件下载
     */
    void cancelGamePackageRequest();

    /**
     * 取消核心引擎文件下载
     */
    void cancelCorePackageRequest();

    /**
     * 列出所有核心引擎
     */
    void listCore(ListCallback callback);

    /*
     * 列出所有游戏信息
     */
    void listGame(ListCallback callback);

    /**
     * 删除引擎列表
     * 
     * @param packageIds
     *            引擎包id列表
     */
    void removeCoreList(String[] packageIds, CoreRemoveCallback callback);

    /**
     * 删除游戏列表
     * 
     * @param packageIds
     *            游戏包id列表
     */
    void removeGameList(String[] packageIds, GameRemoveCallback callback);

    /**
     * 删除所有游戏游戏包
     */
    void removeGameAll(GameRemoveCallback callback);

    /**
     * 列出所有CrashDump信息
     */
    void listCrashDump(CrashDumpListCallback callback);

    /*
     * 删除CrashDump列表信息
     * 
     * @param dumpIds dumpId列表
     */
    void removeCrashDumpList(Bundle[] dumpIds, RemoveCrashDumpCallback callback);

    /*
     * 获取CrashDump信息
     *
     * @param dumpId dumpId
     */
    void getCrashDump(String dumpId, CrashDumpCallback callback);

    /**
     * 执行游戏
     * 
     * @param packageName
     *            执行游戏所在APP包名
     * @param options
     *            游戏参数
     */
    void runGame(Activity context, String packageName,
            Bundle options, InstantGameRunCallback callback);

    /**
     * 执行游戏
     * 
     * @param activity
     *            执行游戏的activity
     * @param hostResource
     *            宿主资源
     * @param packageName
     *            执行游戏所在APP包名
     * @param options
     *            游戏参数
     */
    void runGame(Activity activity, Resources hostResource, String packageName,
            Bundle options,
            InstantGameRunCallback callback);

    /**
     * 结束游戏
     * 
     * @param packageName
     *            游戏appId
     * @param callback
     *            callback
     */
    void exitGame(String packageName, GameExitCallback callback);

    /**
     * 设置游戏数据
     * 
     * @param packageName
     *            执行游戏所在APP包名
     * @param options
     *            游戏参数
     * @param callback
     *            callback
     */
    void setGameData(String packageName, Bundle options, GameDataCallback callback);

    /**
     * 设置退出回调方法
     */
    void setGameQueryExitListener(GameQueryExitListener callback);

    /**
     * 释放运行时
     */
    void done();

    /**
     * 检测通用文件可使用状态
     */
    void checkFileAvailability(Bundle options, FileAvailabilityCallback callback);

    /**
     * 获取当前版本号
     *
     * @return 当前版本
     */
    String getVersionInfo();

    /**
     * Counterpart of getVersionInfo giving a version description.
     */
    String getVersionDesc();

    boolean isCoreDynamic();

    /**
     * 资源下载回调接口
     */
    interface DownloadCallback {
        /**
         * 下载开始
         */
        void onStart();

        /**
         * 下载完成时回调此方法
         *
         * @param path
         *            文件本地存储路径
         */
        void onSuccess(String path);

        /**
         * 下载失败时回调此方法
         *
         * @param ex
         *            下载失败时回调此方法
         */
        void onError(Throwable ex);

        /**
         * 下载进度回调
         *
         */
        void onProgress(int progress);

        /**
         * 文件下载的进度(字节)
         * 
         * @param readedBytes
         *            已下载
         * @param totalBytes
         *            总共
         */
        void onProgressBytes(long readedBytes, long totalBytes);
    }

    /**
     * 更新相关接口
     */
    interface VersionCheckCallback {

        /**
         * 版本检查无需更新时回调
         */
        void onChecked();

        /**
         * 有新版本更新时回调此方法
         *
         * @param options
         *            更新版本信息
         */
        void onNeedUpdate(Bundle options);

        /**
         * 版本检查失败时回调
         *
         * @param ex
         *            版本检查失败时回调
         */
        void onError(Throwable ex);
    }

    /**
     * 安装接口回调方法
     */
    public interface InstallCallback {

        /**
         * 文件安装成功回调
         */
        void onSuccess();

        /**
         * 安装失败回调
         *
         * @param ex
         *            安装失败时回调
         */
        void onError(Throwable ex);

        /**
         * 安装完成回调
         */
        void onComplete();
    }

    /**
     * 查询列表时回调
     */
    public interface ListCallback {
        /**
         * 查询列表结果回调
         *
         * @param coreInfos
         *            信息列表
         */
        void onListLoaded(Bundle[] coreInfos);

        /**
         * 查询列表错误时回调
         *
         * @param ex
         *            查询列表错误
         */
        void onError(Throwable ex);
    }

    /**
     * 执行结果回调接口
     */
    public interface InstantGameRunCallback {
        /**
         * 开始执行
         */
        void onStarted();

        /**
         * 执行成功
         *
         * @param gameHandle
         *            游戏执行时句柄
         */
        void onReady(InstantGameHandle gameHandle);

        /**
         * 执行发生错误
         *
         * @param ex
         *            执行发生错误
         */
        void onError(Throwable ex);
    }

    /**
     * Result of setGameData: onSuccess, or onError with the cause.
     */
    public interface GameDataCallback {
        /**
         * 设置成功回调
         */
        void onSuccess();

        void onError(Throwable ex);
    }

    /**
     * Unlike GameHandleInternal.QueryExitCallback, which gets only the message, this listener also
     * receives the app id of the game asking to exit.
     */
    public interface GameQueryExitListener {
        /**
         * 退出游戏时调用
         *
         * @param appId
         *            当前游戏包app id
         * @param message
         *            退出消息
         */
        void onQueryExit(String appId, String message);
    }

    /**
     * Same shape as GameHandleInternal.GameExitListener: onExit on success, onExitError with the
     * cause.
     */
    public interface GameExitCallback {
        /**
         * 游戏退出回调
         */
        void onExit();

        void onExitError(Throwable e);
    }

    public interface InitCallback {
        /**
         * InstantGame.initRuntime calls onReady synchronously on its own calling thread once init
         * returns, and routes any Exception from init or from onReady into onError.
         */
        void onReady(InstantGameRuntime runtime);

        void onError(Throwable ex);
    }

    /**
     * Result of checkFileAvailability: onAvailable, onUnavailable naming a path, or onError, plus
     * a separate onComplete.
     */
    public interface FileAvailabilityCallback {

        void onAvailable();

        void onUnavailable(String path);

        void onError(Throwable ex);

        void onComplete();
    }

    /**
     * Removal results come per id through onRemoved or onRemoveFailed, and as a whole array
     * through onRemovedAll.
     */
    public interface CoreRemoveCallback {
        void onRemoved(String appId);

        void onError(Throwable ex);

        void onRemovedAll(String[] appIdList);

        /**
         * Called with the id whose removal failed, while onError carries a Throwable instead of an
         * id.
         */
        void onRemoveFailed(String appId);
    }

    /** 游戏删除回调 */
    public interface GameRemoveCallback {
        /**
         * Same pattern as CoreRemoveCallback, but the per-item calls carry both package name and
         * app id.
         */
        void onRemoved(String packageName, String appId);

        void onRemovedAll(String[] appIdList);

        void onError(Throwable ex);

        void onRemoveFailed(String packageName, String appId);
    }

    /**
     * Result of listCrashDump: the dumps as an array of Bundles, or an error.
     */
    public interface CrashDumpListCallback {
        void onError(Throwable ex);

        void onDumpListLoaded(Bundle[] args);
    }

    /**
     * Same per-id and all-at-once pattern as the remove callbacks above, keyed by dump id, though
     * removeCrashDumpList takes Bundles.
     */
    public interface RemoveCrashDumpCallback {
        void onRemoved(String dumpId);

        void onError(Throwable ex);

        void onRemovedAll(String[] dumpIds);

        void onRemoveFailed(String dumpId);
    }

    /**
     * Result of getCrashDump: one dump as a Bundle, or an error.
     */
    public interface CrashDumpCallback {
        void onDumpLoaded(Bundle args);

        void onError(Throwable ex);
    }

}
