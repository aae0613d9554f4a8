/*
 * Handle to one running game. The host Activity forwards its lifecycle calls, new intents, focus
 * changes, activity results and permission results to it, and can run script in the game with a
 * result listener. For features the game asks the host to provide, such as permission prompts, the
 * settings screen, subpackage loading, custom commands, user info and image preview or choice, the
 * host registers a listener that receives a handle and reports the outcome through that handle.
 */
package com.nearme.instant.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 即使游戏运行时
 * <p>
 * 负责运行游戏
 */
public interface InstantGameHandle {

    /**
     * GameView onResume生命周期调用
     */
    void onResume();

    /**
     * Like onResume, these belong in the matching lifecycle callbacks of the host that shows
     * getGameView.
     */
    void onPause();

    void onStop();

    /**
     * GameView OnDestroy生命周期调用
     */
    void onDestroy();

    /**
     * GameView onNewIntent生命周期调用
     */
    void updateOnNewIntent(Bundle intent);

    /**
     * GameView onWindowFocusChanged生命周期调用
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * 获取游戏视图
     * 
     * @return View
     */
    View getGameView();

    /**
     * 获取appId
     * 
     * @return 获取appId
     */
    String getAppID();

    /**
     * get versionInfo from app detail info.
     * 
     * @return current app's version info
     */
    String getVersionInfo();

    /**
     * get versionDesc from app detail info.
     * 
     * @return current app's versionDesc info
     */
    String getVersionDesc();

    /**
     * Forwarded from the host Activity with its requestCode, resultCode and Intent unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    /**
     * 执行脚本
     * 
     * @param script 脚本内容
     */
    void runScript(String script, GameRunScriptListener callback);

    /**
     * Called with the number of frames skipped; registered through setSkippedFrameWarningListener.
     */
    interface SkippedFrameWarningListener {
        void onFramesSkipped(int skippedFrames);
    }

    void setSkippedFrameWarningListener(SkippedFrameWarningListener listener);

    /**
     * 游戏接口调用结果回调接口
     * 
     */
    public interface GameRunScriptListener {
        /**
         * 发生异常
         * @param ex 异常
         */
        void onFailure(Throwable ex);

        /**
         * 调用成功
         * 
         * @param method 调用方法
         * @param data 返回数据
         */
        void onSuccess(String method, Bundle data);
    }

    /**
     * 游戏权限类型
     * 
     */
    public enum Permission {
        /**
         * The six constants line up by name with the six PERMISSION_* scope strings declared in
         * GameHandleInternal.
         */
        LOCATION, RECORD, USER_INFO, WRITE_PHOTOS_ALBUM, CAMERA, READ_PHONE_STATE
    }

    /**
     * The four request codes run from 8401 to 8404; a host should keep its own request codes apart
     * from them so results forwarded to onActivityResult and onRequestPermissionsResult are not
     * mixed up.
     */
    public static final int QUERY_PERMISSION_REQUEST_CODE = 8401;

    public static final int QUERY_PERMISSION_SETTING_REQUEST_CODE = 8402;

    public static final int OPEN_SETTING_REQUEST_CODE = 8403;
    
    public static final int OPEN_SETTING_SETTING_REQUEST_CODE = 8404;
    
    /**
     * As in the Android Activity callback, permissions and grantResults are index-aligned arrays.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void setGameQueryPermissionDialogListener(GameQueryPermissionDialogListener listener);

    void setGameOpenSettingDialogListener(GameOpenSettingDialogListener listener);

    void setGameOpenSysPermTipDialogListener(GameOpenSysPermTipDialogListener listener);

    // 权限授权前查询提示询问对话框
    public interface GameQueryPermissionDialogListener {
        /**
         * The host shows its prompt for the given permission and reports the user's answer through
         * the handle it receives.
         */
        void onAuthDialogShow(GameAuthDialogHandle handle, Permission permission);
    }

    // 系统权限开启提示对话框
    public interface GameOpenSysPermTipDialogListener {
        void onAuthDialogShow(GameAuthDialogHandle handle, Permission permission);
    }

    // 游戏权限设置界面
    public interface GameOpenSettingDialogListener {
        /**
         * 权限位设置界面显示
         *
         * @param permissions 权限位
         */
        void onSettingDialogOpen(GameAuthoritySettingHandle handle,
                Map<Permission, Boolean> permissions);

        /**
         * 游戏权限变化
         */
        void onPermissionChanged(Permission permission, boolean enabled);
    }

    // 权限授权对话框
    public interface GameAuthDialogHandle {
        /**
         * 处理用户对系统权限的授权结果
         */
        void handleSystemPermission(Permission permission, boolean isOK);

        /**
         * 处理用户对游戏权限的授权
         */
        void handleGamePermission(Permission permission, boolean isOK);
    }

    // 游戏权限设置界面
    public interface GameAuthoritySettingHandle {
        /**
         * The settings screen opened through onSettingDialogOpen reports each switch change here.
         */
        void changePermission(Permission permission, boolean enabled);

        void finish();
    }

    void setGameLoadSubpackageListener(GameLoadSubpackageListener listener);

    // 加载分包
    public interface GameLoadSubpackageListener {
        /**
         * Names the subpackage to load and the app package it belongs to; the host answers through
         * the handle, where progress gives a done amount against a total, so progress(512, 2048)
         * means a quarter.
         */
        void onLoadSubpackage(GameLoadSubpackageHandle handle, String appPackageName, String name);
    }

    public interface GameLoadSubpackageHandle {
        void progress(long progress, long total);

        void failure(String errMsg);

        void success();
    }

    // 游戏自定义命令
    void setCustomCommandListener(GameCustomCommandListener listener);

    public interface GameCustomCommandListener {
        /**
         * Custom parameters arrive in a Bundle; the handle collects results through the pushResult
         * overloads for scalars, strings, null and primitive or string arrays, and closes with
         * success or with failure carrying a message.
         */
        void onCallCustomCommand(GameCustomCommandHandle handle, Bundle customPara);
    }

    public interface GameCustomCommandHandle {
        void pushResult(boolean v);

        void pushResult(double v);

        void pushResult(long v);

        void pushResult(String v);

        void pushResultNull();

        void pushResult(byte[] v);

        void pushResult(short[] v);

        void pushResult(int[] v);

        void pushResult(float[] v);

        void pushResult(double[] v);

        void pushResult(boolean[] v);

        void pushResult(String[] v);

        void success();

        void failure(String errMsg);
    }

    // 用户信息获取
    void setGameUserInfoListener(GameUserInfoListener listener);

    public interface GameUserInfoListener {
        /**
         * The host fills a Bundle for setUserInfo and answers with success, cancel or failure.
         */
        void queryUserInfo(GameUserInfoHandle handle);
    }

    public interface GameUserInfoHandle {
        void setUserInfo(Bundle userInfo);

        void success();

        void cancel();

        void failure();
    }

    // 图片预览
    void setPreviewImageListener(GamePreviewImageListener listener);

    public interface GamePreviewImageListener {
        void onPreviewImage(GamePreviewImageHandle handle, int index, ArrayList<String> urls);
    }

    public interface GamePreviewImageHandle {
        void success();

        void cancel();

        void failure();
    }

    // 选择图片
    void setChooseImageListener(GameChooseImageListener listener);

    public interface GameChooseImageListener {
        void onChooseImage(GameChooseImageHandle handler, int maxCount);
    }

    /**
     * Because it extends GameChooseImageListener, an implementation must provide both the maxCount
     * form and this Bundle options form.
     */
    public interface GameChooseImageListenerV2 extends GameChooseImageListener {
        void onChooseImage(GameChooseImageHandle handler, Bundle options);
    }

    public interface GameChooseImageHandle {
        void success(ArrayList<HashMap<String, String>> imageInfos);

        void cancel();

        void failure();
    }

    /**
     * Strings used as Bundle keys for user info, alongside the gender ints declared below: 0
     * unknown, 1 male, 2 female.
     */
    String KEY_GAME_USERINFO_USER_ID = "rt_game_userinfo_user_id";
    String KEY_GAME_USERINFO_NICK_NAME = "rt_game_userinfo_nick_name";
    String KEY_GAME_USERINFO_AVATAR_URL = "rt_game_userinfo_avatar_url";
    String KEY_GAME_USERINFO_CITY = "rt_game_userinfo_city";
    String KEY_GAME_USERINFO_COUNTRY = "rt_game_userinfo_country";
    String KEY_GAME_USERINFO_PROVINCE = "rt_game_userinfo_province";
    String KEY_GAME_USERINFO_GENDER = "rt_game_userinfo_gender";

    int GAME_USERINFO_GENDER_UNKNOWN = 0;
    int GAME_USERINFO_GENDER_MALE = 1;
    int GAME_USERINFO_GENDER_FEMALE = 2;

}
