/*
 * Connects the game's permission settings with Android runtime permissions and reports the outcome
 * to native code and to host listeners. openSettingDialog stores the permission listener, builds a
 * map of which permissions are authorized and hands it to the setting dialog listener. That dialog
 * calls changePermission, which records the choice and, when a permission is enabled, asks the
 * system for it. Results come back through onRequestPermissionsResult, which either notifies the
 * dialog listener or offers the system app-settings screen, and onActivityResult checks the
 * permission again on return. internalCallback is set only in openSettingDialog, so that method
 * must run before changePermission or finish.
 */
package com.nearme.instant.game;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixHelper;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionManager
        implements
        InstantGameHandle.GameAuthDialogHandle,
        InstantGameHandle.GameAuthoritySettingHandle {

    /**
     * These request codes separate the runtime permission prompt, handled in
     * onRequestPermissionsResult, from the return from the settings screen, handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 8403;
    private static final int REQUEST_CODE_SYS_PERMISSION = 8404;
    private static final String PERMS_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String PERMS_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PERMS_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    private static final String PERMS_CAMERA = Manifest.permission.CAMERA;
    private static final String PERMS_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * The same name is used on the JS side and the Android side. It is not a system permission,
     * and hasPermissions treats it as granted.
     */
    private static final String PERMS_USER_INFO = "userInfo";
    private static String tag = "ac";
    /**
     * The Android permission last sent to the system prompt or to the settings screen;
     * onActivityResult checks it again.
     */
    private String pendingPermission;
    private GameHandleInternal.GamePermissionListener internalCallback;
    private InstantGameHandle.GameOpenSettingDialogListener settingDialogListener;
    private InstantGameHandle.GameOpenSysPermTipDialogListener sysPermTipListener;
    /**
     * Title, text and button labels of the default dialog, shown when a denied permission goes the
     * settings route and no sysPermTipListener is set.
     */
    private String tipMessage = "如果没有请求的权限，这个应用程序可能无法正常工作。打开app设置界面，修改app权限。";
    private String dialogTitle = "权限要求";
    private String positiveLabel = "允许";
    private String negativeLabel = "拒绝";

    void setSysPermTipDialogListener(InstantGameHandle.GameOpenSysPermTipDialogListener listener) {
        sysPermTipListener = listener;
    }

    public void setSettingDialogListener(InstantGameHandle.GameOpenSettingDialogListener settingDialogListener) {
        this.settingDialogListener = settingDialogListener;
    }

    private boolean hasPermissions(Context ctx, String... perms) {
        // Below API 23, permissions are granted at install time, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(tag, "_hasPermissions: API version < M, returning true by default");
            return true;
        }

        // Checking stops at the first missing permission, and "userInfo" anywhere returns true at
        // once. For example, ("userInfo", CAMERA) is true even without camera access. An empty
        // list is true.
        for (String c_perm : perms) {
            // userInfo 不是系统权限，视为已授权
            if (c_perm.equals(PERMS_USER_INFO)) {
                return true;
            }

            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(ctx, c_perm)) {
                return false;
            }
        }
        return true;
    }

    private void updatePermission(InstantGameHandle.Permission perm, boolean isAsk) {
        String androidPermission = toAndroidPermission(perm);
        // Enabling records state 1 and prompts only if the permission is not already granted.
        // Disabling records state 2 and reports the permission as not authorized, without touching
        // the system permission.
        if (isAsk) {
            updateAuthorityState(androidPermission, 1);

            if (hasPermissions(ElrarixActivity.getContext(), androidPermission)) {
                notifyPermissionChanged(perm, true);
            } else {
                requestPermission(androidPermission, perm);
            }
        } else {
            updateAuthorityState(androidPermission, 2);
            notifyPermissionChanged(perm, false);
        }
    }

    private void requestPermission(String perm, InstantGameHandle.Permission jsPerm) {
        // Checked again here so that an already granted permission is reported at once. Otherwise
        // only this one permission is requested, which is why result handling reads index 0.
        if (hasPermissions(ElrarixHelper.getActivity(), perm)) {
            notifyPermissionChanged(jsPerm, true);
        } else {
            pendingPermission = perm;
            ActivityCompat.requestPermissions(ElrarixHelper.getActivity(),
                    new String[]{
                            perm
                    },
                    REQUEST_CODE_PERMISSION
            );
        }
    }

    /**
     * Without a setting dialog listener, changes are not passed on.
     */
    private void notifyPermissionChanged(InstantGameHandle.Permission permission, boolean authorized) {
        if (null != settingDialogListener) {
            settingDialogListener.onPermissionChanged(permission, authorized);
        }
    }

    private void notifyPermissionResult(String permission, boolean authorized) {
        notifyPermissionChanged(fromAndroidPermission(permission), authorized);
    }

    /**
     * toAndroidPermission and fromAndroidPermission map the same six pairs in opposite directions,
     * as do toJsPermissionName and fromJsPermissionName. An input none of them matches gives null.
     */
    private String toAndroidPermission(InstantGameHandle.Permission perm) {
        switch (perm) {
            case LOCATION:
                return PERMS_ACCESS_FINE_LOCATION;
            case RECORD:
                return PERMS_RECORD_AUDIO;
            case CAMERA:
                return PERMS_CAMERA;
            case WRITE_PHOTOS_ALBUM:
                return PERMS_WRITE_EXTERNAL_STORAGE;
            case USER_INFO:
                return PERMS_USER_INFO;
            case READ_PHONE_STATE:
                return PERMS_READ_PHONE_STATE;
        }

        return null;
    }

    private String toJsPermissionName(InstantGameHandle.Permission permission) {
        switch (permission) {
            case LOCATION:
                return "location";
            case RECORD:
                return "record";
            case CAMERA:
                return "camera";
            case WRITE_PHOTOS_ALBUM:
                return "writePhotosAlbum";
            case USER_INFO:
                return "userInfo";
            case READ_PHONE_STATE:
                return "readPhoneState";
        }

        return null;
    }

    private InstantGameHandle.Permission fromAndroidPermission(String perm) {
        switch (perm) {
            case PERMS_ACCESS_FINE_LOCATION:
                return InstantGameHandle.Permission.LOCATION;
            case PERMS_RECORD_AUDIO:
                return InstantGameHandle.Permission.RECORD;
            case PERMS_CAMERA:
                return InstantGameHandle.Permission.CAMERA;
            case PERMS_WRITE_EXTERNAL_STORAGE:
                return InstantGameHandle.Permission.WRITE_PHOTOS_ALBUM;
            case PERMS_USER_INFO:
                return InstantGameHandle.Permission.USER_INFO;
            case PERMS_READ_PHONE_STATE:
                return InstantGameHandle.Permission.READ_PHONE_STATE;
        }

        return null;
    }

    private InstantGameHandle.Permission fromJsPermissionName(String name) {
        switch (name) {
            case "location":
                return InstantGameHandle.Permission.LOCATION;
            case "record":
                return InstantGameHandle.Permission.RECORD;
            case "camera":
                return InstantGameHandle.Permission.CAMERA;
            case "writePhotosAlbum":
                return InstantGameHandle.Permission.WRITE_PHOTOS_ALBUM;
            case "userInfo":
                return InstantGameHandle.Permission.USER_INFO;
            case "readPhoneState":
                return InstantGameHandle.Permission.READ_PHONE_STATE;
        }

        return null;
    }

    /**
     * State 1 puts the permission in the granted array of onPermissionsResult, and any other state
     * puts it in the denied array; the other array is passed as null.
     */
    private void updateAuthorityState(String androidPermission, int state) {
        String gameId = GameHandle.getInstance().getAppID();
        if (state == 1) {
            // open, -- > true
            internalCallback.onPermissionsResult(gameId, new String[]{
                    androidPermission
            }, null);
        } else {
            // close, -- > false|unknown
            internalCallback.onPermissionsResult(gameId, null, new String[]{
                    androidPermission
            });
        }
    }

    /**
     * Returns true as soon as one permission has no rationale to show, which the system reports
     * for example after the user chose not to be asked again. It returns false only when every
     * permission still has a rationale.
     */
    @TargetApi(23)
    private boolean shouldShowRationale(List<String> permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ElrarixHelper.getActivity(), permission)) {
                return true;
            }
        }

        return false;
    }

    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only the prompt started by requestPermission is handled; other request codes are
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                List<String> approvedPermissionList = new ArrayList<>();
                List<String> deniedPermissionList = new ArrayList<>();
                // The two arrays run in parallel. A cancelled request gives empty arrays; then
                // neither list is filled and nothing is reported.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        approvedPermissionList.add(permission);
                    } else {
                        deniedPermissionList.add(permission);
                    }
                }

                // A denial takes priority over an approval, and only the first entry of either
                // list is reported, which matches the single permission requested.
                if (!deniedPermissionList.isEmpty()) {
                    String[] denied = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
                    // When the system would not show a rationale, the user is steered to the
                    // settings screen. The game handle is told first; then an external tip
                    // listener takes over if one is set, and otherwise the default dialog is
                    // shown.
                    if (shouldShowRationale(deniedPermissionList)) {
                        GameHandle gameHandle = GameHandle.getInstance();
                        if (null != gameHandle) {
                            gameHandle.onGameOpenSystemPermTipDialog();
                        }

                        // 有外部提示框监听时交由其处理，否则弹出默认提示对话框
                        if (null != sysPermTipListener) {
                            InstantGameHandle.Permission jsPerm = fromAndroidPermission(permissions[0]);
                            sysPermTipListener.onAuthDialogShow(this, jsPerm);
                            return;
                        }

                        // The dialog cannot be cancelled, so the user must pick a button: allow
                        // opens the app settings through handleSystemPermission, and refuse
                        // reports the permission as denied.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ElrarixActivity.getContext());
                        dialogBuilder.setIcon(null);
                        dialogBuilder.setTitle(dialogTitle);
                        dialogBuilder.setMessage(tipMessage);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InstantGameHandle.Permission jsPerm = fromAndroidPermission(permissions[0]);
                                handleSystemPermission(jsPerm, true);
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                InstantGameHandle.Permission jsPerm = fromAndroidPermission(permissions[0]);
                                handleSystemPermission(jsPerm, false);
                                dialog.dismiss();
                            }
                        });

                        dialogBuilder.setCancelable(false);
                        dialogBuilder.show();
                    } else {
                        // A rationale can still be shown, so only the denial is reported.
                        notifyPermissionResult(denied[0], false);
                    }
                } else if (!approvedPermissionList.isEmpty()) {
                    String[] granted = approvedPermissionList.toArray(new String[approvedPermissionList.size()]);
                    notifyPermissionResult(granted[0], true);
                }
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Back from the app settings screen, where the user may have changed the permission, so it
        // is checked again and reported whatever the outcome.
        if (requestCode == REQUEST_CODE_SYS_PERMISSION) {
            // Resume any pending request
            if (pendingPermission != null) {
                if (hasPermissions(ElrarixHelper.getActivity(), pendingPermission)) {
                    notifyPermissionResult(pendingPermission, true);
                } else {
                    notifyPermissionResult(pendingPermission, false);
                }
            }
        }
    }

    @Override
    public void changePermission(InstantGameHandle.Permission jsPermission, boolean open) {
        String gameId = GameHandle.getInstance().getAppID();
        String jsPerm = toJsPermissionName(jsPermission);
        // The listener receives the JS name here; updatePermission then records the Android
        // permission string through updateAuthorityState. So onPermissionsResult is called twice
        // for each change, once with each name.
        if (open) {
            // open, -- > true
            internalCallback.onPermissionsResult(gameId, new String[]{
                    jsPerm
            }, null);
        } else {
            // close, -- > false
            internalCallback.onPermissionsResult(gameId, null, new String[]{
                    jsPerm
            });
        }

        updatePermission(jsPermission, open);
    }

    @Override
    public void handleGamePermission(InstantGameHandle.Permission permission, boolean open) {
    }

    @Override
    public void handleSystemPermission(InstantGameHandle.Permission jsPermission, boolean open) {
        // Opening sends the user to this app's details page in system settings. The result comes
        // back through onActivityResult with REQUEST_CODE_SYS_PERMISSION, provided the host
        // forwards it there.
        if (open) {
            String perm = toAndroidPermission(jsPermission);
            pendingPermission = perm;
            Activity activity = ElrarixHelper.getActivity();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", ElrarixHelper.getActivity().getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_CODE_SYS_PERMISSION);
        } else {
            // Refusing reports the permission as not authorized, without any system call.
            String androidPermission = toAndroidPermission(jsPermission);
            notifyPermissionResult(androidPermission, false);
        }
    }

    @Override
    public void finish() {

        // Permissions stored as enabled are checked again against the system, and disabled ones
        // are reported as false. Example: {camera: true, record: false} with camera granted yields
        // {"camera":true,"record":false}; if camera was revoked in settings, camera is false.
        String gameId = GameHandle.getInstance().getAppID();
        Map<String, Boolean> stateMap = internalCallback.getPermissionStates(gameId);
        JSONObject permJo;
        try {
            permJo = new JSONObject();
            for (String key : stateMap.keySet()) {
                if (stateMap.get(key)) {
                    String androidPermission = toAndroidPermission(fromJsPermissionName(key));
                    permJo.put(key, hasPermissions(ElrarixActivity.getContext(), androidPermission));
                } else {
                    permJo.put(key, false);
                }
            }

            // JNI.onOpenSetting receives 0 with the JSON, or 1 with an error text if building the
            // JSON fails.
            JNI.onOpenSetting(0, permJo.toString());
        } catch (JSONException e) {
            JNI.onOpenSetting(1, "map convert jsonObject error");
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as finish, but it uses the listener passed in and reports through
     * JNI.onGetSetting; the listener is not stored.
     */
    public void getSetting(GameHandleInternal.GamePermissionListener listener) {
        Map<String, Boolean> stateMap = listener.getPermissionStates(GameHandle.getInstance().getAppID());
        JSONObject permJo;
        try {
            permJo = new JSONObject();
            for (String key : stateMap.keySet()) {
                if (stateMap.get(key)) {
                    String androidPermission = toAndroidPermission(fromJsPermissionName(key));
                    permJo.put(key, hasPermissions(ElrarixActivity.getContext(), androidPermission));
                } else {
                    permJo.put(key, false);
                }
            }

            JNI.onGetSetting(0, permJo.toString());
        } catch (JSONException e) {
            JNI.onGetSetting(1, "map convert jsonObject error");
            e.printStackTrace();
        }

    }

    public void openSettingDialog(GameHandleInternal.GamePermissionListener listener) {
        // The only place internalCallback is set; changePermission, updateAuthorityState and
        // finish depend on it later.
        internalCallback = listener;
        Map<String, Boolean> stateMap = listener.getPermissionStates(GameHandle.getInstance().getAppID());
        Map<InstantGameHandle.Permission, Boolean> authMap = new HashMap<>();
        // Same check as finish, but keyed by enum for the dialog listener; an enabled userInfo
        // counts as authorized.
        for (String key : stateMap.keySet()) {
            InstantGameHandle.Permission perm = fromJsPermissionName(key);
            if (stateMap.get(key)) {
                String androidPermission = toAndroidPermission(perm);
                if (hasPermissions(ElrarixActivity.getContext(), androidPermission)) {
                    authMap.put(perm, true);
                } else {
                    authMap.put(perm, false);
                }
            } else {
                authMap.put(perm, false);
            }
        }

        // Without a setting dialog listener, native code gets 1 with a failure text instead of a
        // dialog.
        if (null != settingDialogListener) {
            settingDialogListener.onSettingDialogOpen(this, authMap);
        } else {
            JNI.onOpenSetting(1, "open setting dialog fail");
        }
    }
}
