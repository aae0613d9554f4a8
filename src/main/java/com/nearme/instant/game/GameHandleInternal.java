/*
 * Internal contract of the game runtime: a caller registers an exit-query listener and a
 * permission listener, starts a game in an Activity with a Bundle of parameters and a
 * RunGameCallback, later exits it by app id, and releases it with done. The string constants name
 * keys for that Bundle, which carry the package name, file and storage paths, core locations and a
 * loading start time. Further constants give permission scope names and int permission states.
 */
package com.nearme.instant.game;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.Map;

/**
 * 游戏运行时实现内部数据
 */
public interface GameHandleInternal {

    interface GameExitListener {
        void onExit();

        void onExitError(Throwable e);
    }

    interface GamePermissionListener {

        /**
         * Takes a scope such as PERMISSION_CAMERA together with the key of the request it belongs
         * to, and is declared to throw IllegalStateException to its caller.
         */
        int checkPermission(String permissionScope, String requestKey) throws IllegalStateException;

        /**
         * Scopes and their results arrive as two separate string arrays under one request key.
         */
        void onPermissionsResult(
                String requestKey, String[] permissionScopes, String[] permissionResults);

        Map<String, Boolean> getPermissionStates(String requestKey);
    }

    interface QueryExitCallback {
        /**
         * 退出游戏时调用
         * 
         * @param message
         *            退出消息
         */
        void onQueryExit(String message);
    }

    interface RunGameCallback {
        /**
         * 开始执行
         */
        void onStarted();

        /**
         * 执行成功
         * 
         * @param gameView
         *            游戏视图
         */
        void onReady(RelativeLayout gameView);

        /**
         * 执行发生错误
         */
        void onError(Throwable e);
    }

    // 游戏运行参数
    String APP_PARAM_PACKAGE_NAME = "_rt_package_name";
    String APP_PARAM_FILE_APP_PACKAGE_PATH = "_rt_file_app_package_path";
    String APP_PARAM_FILE_APP_DETAIL_PATH = "_rt_file_app_detail_path";
    String APP_PARAM_FILE_USER_DATA_PATH = "_rt_file_user_data_path";
    String APP_PARAM_FILE_USER_TEMP_PATH = "_rt_file_user_temp_path";
    String APP_PARAM_LOCAL_STORAGE_PATH = "_rt_local_storage_path";
    String APP_PARAM_FILE_CORE_PACKAGE_PATH = "_rt_file_core_package_path";
    String APP_PARAM_CORE_DIR_PATH = "_rt_core_dir_path";
    String APP_PARAM_CORE_SO_DIR_PATH = "_rt_core_so_dir_path";
    String APP_PARAM_GAME_LOADING_START_TIME = "_rt_game_loading_start_time";

    // 权限类型
    String PERMISSION_LOCATION = "location";

    String PERMISSION_RECORD = "record";

    String PERMISSION_USERINFO = "userInfo";

    String PERMISSION_WRITE_PHOTOS_ALBUM = "writePhotosAlbum";

    String PERMISSION_CAMERA = "camera";

    String PERMISSION_READ_PHONE_STATE = "readPhoneState";

    // 授权状态值
    int PERMISSION_DEFAULT = 0; // 状态，默认

    int PERMISSION_GRANTED = 1; // 状态，已授权

    int PERMISSION_DENIED = 2; // 状态，未授权

    void setOnGameQueryExitListener(QueryExitCallback listener);

    void setOnGamePermissionListener(GamePermissionListener l);

    /**
     * Differs from the overload below only in also taking the host's Resources.
     */
    void runGame(Activity activity, Resources hostResource, String packageName,
            Bundle intent, RunGameCallback cb);

    void runGame(Activity activity, String packageName, Bundle intent, RunGameCallback cb);

    /**
     * Exits by app id, whereas runGame identifies the game by package name.
     */
    void exitGame(String appId, GameExitListener cb);

    void done();
}
