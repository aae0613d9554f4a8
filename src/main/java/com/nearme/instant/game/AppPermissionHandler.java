/*
 * Persists and answers per-app permission choices for one user, stored as AppRow records through
 * AppRowStore. Each permission key maps to an int field where 1 means allowed, 2 means denied and
 * 0 means not yet decided, and "readPhoneState" and "userInfo" share the authUserInfo field.
 * onPermissionsResult saves a row built from the granted and denied key lists. checkPermission
 * reads one key and first stores an all-zero row when none exists. getPermissionStates reports
 * only decided keys, as booleans.
 */
package com.nearme.instant.game;

import app.instant.AppRow;

import com.nearme.instant.game.content.AppRowStore;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppPermissionHandler implements GameHandleInternal.GamePermissionListener {

    private static final String TAG = "ad";

    /**
     * 用户id
     */
    private String user;


    AppPermissionHandler(String user) {
        this.user = user;
    }


    /**
     * 尝试将权限的赋值
     *
     * @param appRow 标识用户、标识应用
     * @param pers   要设置的权限
     * @param value  1 允许 2 拒绝
     */
    private AppRow applyPermissionFlags(AppRow appRow, String[] pers, int value) {
        // Writes value into the field of each recognised key and returns the same row object;
        // unknown keys are skipped, and a null or empty array leaves the row unchanged.
        if (pers == null || pers.length == 0) {
            return appRow;
        }

        for (String key : pers) {
            switch (key) {
                case "writePhotosAlbum":
                    appRow.authWritePhotosAlbum = value;
                    break;
                case "camera":
                    appRow.authCamera = value;
                    break;
                case "record":
                    appRow.authRecord = value;
                    break;
                case "location":
                    appRow.authLocation = value;
                    break;
                case "readPhoneState":
                // Both names write the same field, so granting one of them also grants the other.
                case "userInfo":
                    appRow.authUserInfo = value;
                    break;
                default:
                    break;
            }
        }
        return appRow;
    }

    @Override
    public void onPermissionsResult(final String appId, String[] grantedPers, String[] deniedPers) {

        if (TextUtils.isEmpty(appId)) {
            Log.e(TAG, "updatePermission appID is empty");
            return;
        }
        // Nothing is saved unless at least one of the two arrays has entries.
        if ((grantedPers == null || grantedPers.length == 0) && (deniedPers == null || deniedPers.length == 0)) {
            Log.e(TAG, "updatePermission grantedPers and deniedPers empty");
            return;
        }

        // Starts from a new row holding only the ids, so only keys named in the two arrays are set
        // by this call.
        AppRow appRow = new AppRow();
        appRow.userId = user;
        appRow.appId = appId;
        appRow = applyPermissionFlags(appRow, grantedPers, 1);
        // Denied flags are applied after granted ones, so a key present in both arrays ends up
        // stored as 2.
        appRow = applyPermissionFlags(appRow, deniedPers, 2);
        //保存
        AppRowStore.saveAppRow(appRow);
    }

    @Override
    public int checkPermission(final String appId, final String key) throws IllegalStateException {
        // A missing row is replaced by a default one with every permission at 0, version 1 and
        // synced false, which is saved so later lookups find it.
        AppRow appRow = AppRowStore.getAppRow(user, appId);
        if (appRow == null) {
            try {
                long startTime = System.currentTimeMillis();
                appRow = new AppRow();
                appRow.userId = user;
                appRow.appId = appId;
                appRow.version = 1;
                appRow.synced = false;
                appRow.authCamera = 0;
                appRow.authLocation = 0;
                appRow.authRecord = 0;
                appRow.authUserInfo = 0;
                appRow.authWritePhotosAlbum = 0;
                // updateTime is stored in seconds, e.g. 12,345 ms becomes 12.
                appRow.updateTime = System.currentTimeMillis() / 1000;
                AppRowStore.saveAppRow(appRow);
                long endTime = System.currentTimeMillis();
                Log.w(TAG, " get single permission  user = " + user + " appid = " + appId + " cost = " + (endTime - startTime));
            } catch (Exception e) {
                // A failed save is only logged; the in-memory default row is still used for the
                // answer below.
                Log.e(TAG, " get single permission  e = " + e.toString());
            }

        }
        // Returns the raw stored int for the key; a key not listed here throws
        // IllegalStateException.
        switch (key) {
            case "writePhotosAlbum":
                return appRow.authWritePhotosAlbum;
            case "camera":
                return appRow.authCamera;
            case "record":
                return appRow.authRecord;
            case "location":
                return appRow.authLocation;
            case "readPhoneState":
            case "userInfo":
                return appRow.authUserInfo;
            default:
                throw new IllegalStateException("getSinglePermission per param is error data");

        }
    }


    /**
     * 获取目前所有的授权情况
     *
     * @return 权限对应着是否授权  true 授权通过 false授权拒绝
     */
    @Override
    public Map<String, Boolean> getPermissionStates(String id) {
        Map<String, Boolean> permissionStates = new HashMap<>();
        AppRow appRow = AppRowStore.getAppRow(user, id);

        if (appRow == null) {
            // No stored row yields an empty map rather than null.
            return permissionStates;
        }

        // Keys still at 0 are left out, so an absent key means undecided; 1 maps to true and any
        // other nonzero value to false, and both user-info keys get the same answer.
        if (appRow.authUserInfo != 0) {
            permissionStates.put("userInfo", appRow.authUserInfo == 1);
            permissionStates.put("readPhoneState", appRow.authUserInfo == 1);
        }
        if (appRow.authLocation != 0) {
            permissionStates.put("location", appRow.authLocation == 1);
        }
        if (appRow.authRecord != 0) {
            permissionStates.put("record", appRow.authRecord == 1);
        }
        if (appRow.authWritePhotosAlbum != 0) {
            permissionStates.put("writePhotosAlbum", appRow.authWritePhotosAlbum == 1);
        }
        if (appRow.authCamera != 0) {
            permissionStates.put("camera", appRow.authCamera == 1);
        }


        return permissionStates;
    }
}
