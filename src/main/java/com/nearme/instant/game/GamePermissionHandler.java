/*
 * Runs one runtime-permission request for a game. A JSON array of permission keys such as "camera"
 * or "location" arrives through authorize, and the first key is checked against the game-level
 * grant returned by the listener. Depending on that state and on Android's own grant, the code
 * shows the in-game query dialog, asks Android for the permission with request code 8401, or opens
 * the app settings page with request code 8402. The host must forward activity and permission
 * results into onActivityResult and onRequestPermissionsResult for the flow to go on. The request
 * ends in reportAuthorization, which sends granted and denied keys to JNI.onAuthorize as JSON and
 * clears the per-request fields.
 */
package com.nearme.instant.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nearme.instant.game.InstantGameHandle.Permission;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixHelper;
import org.json.JSONArray;
import org.json.JSONException;

class GamePermissionHandler implements InstantGameHandle.GameAuthDialogHandle {

    private static String logTag = "u";

    /**
     * Keys appended to the granted list after a settings round trip; reportAuthorization resets it
     * to null at the end of every request.
     */
    private String[] extraPermissions;
    /**
     * Keys that wait on the settings screen: set just before settings opens and read when the
     * activity result with code 8402 comes back; null otherwise.
     */
    private String[] pendingSystemPermissions;

    /**
     * Texts for the built-in AlertDialogs, which are used only when no matching dialog listener is
     * set.
     */
    private String sysPermTipMessage = "如果没有请求的权限，这个应用程序可能无法正常工作。打开app设置界面，修改app权限。";
    private String sysPermTipTitle = "权限要求";
    private String goSettingsText = "去设置";
    private String cancelText = "取消";
    private String queryPermTitle = "权限申请";
    private String allowText = "允许";
    private String denyText = "拒绝";

    /**
     * When set, this listener replaces the built-in query dialog; it receives this handler and
     * must answer through handleGamePermission so the request can finish.
     */
    private InstantGameHandle.GameQueryPermissionDialogListener queryDialogListener;
    /**
     * When set, this listener replaces the built-in "go to settings" dialog and must answer
     * through handleSystemPermission.
     */
    private InstantGameHandle.GameOpenSysPermTipDialogListener sysPermTipDialogListener;

    /**
     * Per-request listener stored by authorize and cleared by reportAuthorization, so notifyResult
     * does nothing once a request has been reported.
     */
    private GameHandleInternal.GamePermissionListener authCallback;

    void setQueryPermissionDialogListener(InstantGameHandle.GameQueryPermissionDialogListener listener) {
        queryDialogListener = listener;
    }

    void setSysPermTipDialogListener(InstantGameHandle.GameOpenSysPermTipDialogListener listener) {
        sysPermTipDialogListener = listener;
    }

    /**
     * Copies a into a longer array and then writes b after it, e.g. ["camera"] plus
     * ["record","location"] gives ["camera","record","location"].
     */
    private <T> T[] concatArrays(T[] a, T[] b) {
        int aLen = a.length;
        int bLen = b.length;
        @SuppressWarnings("unchecked")
        T[] c = Arrays.copyOf(a, aLen + bLen);
        System.arraycopy(b, 0, c, aLen, bLen);
        return c;
    }

    /**
     * Builds the query dialog message from the keys joined by commas, e.g. ["camera","record"]
     * gives "当前需要照相,语音权限"; an unknown key adds no text, but the comma before it is still written.
     */
    private String describePermissions(String[] permissions) {
        StringBuilder sb = new StringBuilder();

        if(permissions.length>0) {
            int size = permissions.length;
            int lastIndex = size - 1;
            for (int i = 0; i < size; i++) {
                if (i > 0 && i <= lastIndex) {
                    sb.append(",");
                }
                String perm = permissions[i];
                switch (perm) {
                    case "camera":
                        sb.append("照相");
                        break;
                    case "record":
                        sb.append("语音");
                        break;
                    case "readPhoneState":
                        sb.append("设备信息");
                        break;
                    case "userInfo":
                        sb.append("用户信息");
                        break;
                    case "location":
                        sb.append("定位");
                        break;
                    case "writePhotosAlbum":
                        sb.append("读写");
                        break;
                }
            }
        }

        return String.format("当前需要%s权限", sb.toString());
    }

    /**
     * Maps a game permission key to its Android manifest permission; "userInfo" and unknown keys
     * give null, which hasPermission treats as not granted.
     */
    private String toSystemPermission(String uPermission) {
        switch (uPermission) {

            case "readPhoneState":
                return Manifest.permission.READ_PHONE_STATE;

            case "writePhotosAlbum":
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;

            case "camera":
                return Manifest.permission.CAMERA;

            case "record":
                return Manifest.permission.RECORD_AUDIO;

            case "location":
                return Manifest.permission.ACCESS_FINE_LOCATION;

            default:
                return null;
        }
    }

    /**
     * Reverse of toSystemPermission; any Android permission not listed here, such as
     * ACCESS_COARSE_LOCATION, gives null.
     */
    private String toPermissionKey(String androidPermission) {
        switch (androidPermission) {

            case Manifest.permission.CAMERA:
                return "camera";

            case Manifest.permission.RECORD_AUDIO:
                return "record";

            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "location";

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "writePhotosAlbum";

            case Manifest.permission.READ_PHONE_STATE:
                return "readPhoneState";

            default:
                return null;
        }
    }

    /**
     * Converts Android permission names to keys and drops those without a key, e.g.
     * [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] becomes ["location"].
     */
    private String[] toPermissionKeys(String[] androidPermissions) {
        List<String> keys = new ArrayList<String>();
        for (String perm : androidPermissions) {
            String key = toPermissionKey(perm);
            if (key != null) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Takes a game key, not an Android name. Below API 23 (M) there are no runtime permissions, so
     * every key counts as granted.
     */
    private boolean hasPermission(Context context, String permission) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w(logTag, "_hasPermissions: API version < M, returning true by default");
            return true;
        }

        if (permission.equals("userInfo")){
            return true;
        }

        String androidPermission = toSystemPermission(permission);

        // a granted record permission is confirmed by actually opening the microphone
        if (Manifest.permission.RECORD_AUDIO.equals(androidPermission)) {
            return androidPermission != null && canRecordAudio(context);
        }

        // An unknown key maps to null and therefore counts as not granted.
        return androidPermission != null && (ContextCompat.checkSelfPermission(context, androidPermission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Tests the microphone by opening it at 44100 Hz, stereo, 16-bit PCM. A negative minimum
     * buffer size is an error code from AudioRecord, so no recorder is built. The recording state
     * is checked instead of relying on an exception. The recorder is released on each path so the
     * microphone is not held.
     */
    private boolean canRecordAudio(Context context) {

        int sampleRate = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (minBufferSize < 0) {
            return false;
        }

        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, minBufferSize);
            audioRecord.startRecording();

            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.release();
                return false;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return true;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (audioRecord != null) {
                audioRecord.release();
            }
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true as soon as one permission has no rationale to show. After a denial, Android
     * returns false there when the user chose not to be asked again, so only the settings screen
     * can still grant it.
     */
    private boolean needsSettingsRedirect(List<String> permissions) {
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(ElrarixHelper.getActivity(), permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type 1 puts the keys in the granted slot and any other type puts them in the denied slot,
     * e.g. (["camera"], 2) calls onPermissionsResult(appID, null, ["camera"]).
     */
    private void notifyResult(String[] permissions, int type) {
        if (authCallback == null) {
            return;
        }

        String appID = GameHandle.getInstance().getAppID();
        if(type==1){
            authCallback.onPermissionsResult(appID, permissions, null);
        }else{
            authCallback.onPermissionsResult(appID, null, permissions);
        }
    }

    /**
     * Tells GameHandle that the query dialog is shown, then lets the listener or a built-in dialog
     * decide. The message lists every key, but both the listener and the buttons act on the first
     * key only.
     */
    private void showQueryDialog(final String[] permissions) {
        GameHandle gameHandle = GameHandle.getInstance();
        if (gameHandle != null) {
            gameHandle.onGameQueryPermissionDialog();
        }
        if (queryDialogListener != null) {
            InstantGameHandle.Permission permission = permissionFromKey(permissions[0]);
            queryDialogListener.onAuthDialogShow(this, permission);
        } else {

            AlertDialog.Builder dialog = new AlertDialog.Builder(ElrarixActivity.getContext());
            dialog.setIcon(null);
            dialog.setTitle(queryPermTitle);
            // Not cancelable, so the user must press a button and the request reaches
            // handleGamePermission.
            dialog.setCancelable(false);
            dialog.setMessage(describePermissions(permissions));
            dialog.setPositiveButton(allowText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface thisDialog, int which) {
                    Permission permission = permissionFromKey(permissions[0]);
                    handleGamePermission(permission,true);
                    thisDialog.dismiss();
                }
            });
            dialog.setNegativeButton(denyText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface thisDialog, int which) {
                    Permission permission = permissionFromKey(permissions[0]);
                    handleGamePermission(permission,false);
                    thisDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Answer to the in-game query dialog; androidPermission holds the game key. A null permission
     * ends the request with an error. Allow first reports the key to the listener as granted, then
     * runs requestPermission again, which asks the listener for the game-level state once more.
     * Deny reports the key as denied and ends the request.
     */
    @Override
    public void handleGamePermission(Permission permission, boolean allow) {
        if (permission == null) {
            reportAuthorization("invalid permission string", null, null);
            return;
        }
        String androidPermission = permissionToKey(permission);
        if (allow) {
            notifyResult(new String[]{androidPermission},1);
            requestPermission(androidPermission);
        } else {
            notifyResult(new String[]{androidPermission},2);
            reportAuthorization(null, null, new String[]{androidPermission});
        }
    }

    /**
     * Answer to the settings tip. Allow stores the key as the only pending one and opens this
     * package's app details page with code 8402; the outcome returns through onActivityResult.
     * Deny ends the request with the key denied.
     */
    @Override
    public void handleSystemPermission(Permission permission, boolean allow) {
        String androidPermission = permissionToKey(permission);
        if (allow) {
            pendingSystemPermissions = new String[]{androidPermission};
            Activity currentActivity = ElrarixHelper.getActivity();

            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", ElrarixHelper.getActivity().getPackageName(), null);
            intent.setData(uri);
            currentActivity.startActivityForResult(intent, 8402);
        } else {
            reportAuthorization(null, null, new String[]{androidPermission});
        }
    }

    /**
     * Unknown keys give null, which handleGamePermission reports as an invalid permission.
     */
    private Permission permissionFromKey(String key) {
        Permission permission = null;

        switch (key) {
            case "camera":
                permission = Permission.CAMERA;
                break;
            case "record":
                permission = Permission.RECORD;
                break;
            case "location":
                permission = Permission.LOCATION;
                break;
            case "writePhotosAlbum":
                permission = Permission.WRITE_PHOTOS_ALBUM;
                break;
            case "userInfo":
                permission = Permission.USER_INFO;
                break;
            case "readPhoneState":
                permission = Permission.READ_PHONE_STATE;
                break;
        }

        return permission;
    }

    /**
     * Inverse of permissionFromKey; the key it returns is what is stored, sent to the listener and
     * reported.
     */
    private String permissionToKey(Permission permission) {
        String key = null;

        switch (permission) {

            case CAMERA:
                key = "camera";
                break;
            case RECORD:
                key = "record";
                break;
            case LOCATION:
                key = "location";
                break;
            case WRITE_PHOTOS_ALBUM:
                key = "writePhotosAlbum";
                break;
            case USER_INFO:
                key = "userInfo";
                break;
            case READ_PHONE_STATE:
                key = "readPhoneState";
                break;
        }

        return key;
    }


    /**
     * Runs after the settings page closes. Only the first pending key decides success, checked
     * with hasPermission, so "record" is confirmed by the microphone test. If it passes, all
     * pending keys plus any extra keys are reported granted; otherwise each pending entry is
     * checked on its own and sorted into granted and denied lists.
     */
    private void handleSettingsResult(int requestCode, int resultCode, Intent data) {

        if (requestCode != 8402) {
            return;
        }

        if (pendingSystemPermissions == null ||
                pendingSystemPermissions.length == 0) {
            return;
        }

        if (hasPermission(ElrarixActivity.getContext(), pendingSystemPermissions[0])) {
            String[] passed = (extraPermissions != null) ? concatArrays(pendingSystemPermissions,
                    extraPermissions) : pendingSystemPermissions;
            reportAuthorization(null, passed, null);
        } else {
            List<String> activePermissions = new ArrayList<String>();
            List<String> deniedPermissions = new ArrayList<String>();
            for (String permission : pendingSystemPermissions) {
                if (ContextCompat.checkSelfPermission(ElrarixActivity.getContext(), permission) ==
                        PackageManager.PERMISSION_GRANTED) {
                    activePermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }

            String[] deniedPermissionsArray = deniedPermissions.toArray(
                    new String[deniedPermissions.size()]);
            String[] activePermissionsArray = activePermissions.toArray(
                    new String[activePermissions.size()]);

            if (extraPermissions != null && extraPermissions.length > 0){
                activePermissionsArray = concatArrays(activePermissionsArray, extraPermissions);
            }
            reportAuthorization(null, activePermissionsArray, deniedPermissionsArray);
        }
    }

    /**
     * Handles the answer to the Android request with code 8401; results[i] belongs to
     * permissions[i]. Example: [ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION] with [denied,
     * granted] gives granted keys [] (coarse has no key) and denied keys ["location"].
     */
    private void handlePermissionResult(int requestCode, final String[] permissions, int[] results) {
        if (requestCode != 8401) {
            return;
        }

        List<String> deniedPermissions = new ArrayList<String>();
        List<String> activePermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int state = results[i];
            if (state != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            } else {
                activePermissions.add(permission);
            }
        }

        String[] activePermissionsA = activePermissions.toArray(
                new String[activePermissions.size()]);
        String[] activePermissionsB = toPermissionKeys(activePermissionsA);

        // When the result arrays are empty, both lists stay empty and nothing is reported here.
        if (deniedPermissions.isEmpty()) {
            if (!activePermissions.isEmpty()) {
                reportAuthorization(null, activePermissionsB, null);
            }
        } else {
            final String[] deniedPermissionsA = deniedPermissions.toArray(
                    new String[deniedPermissions.size()]);
            final String[] deniedPermissionsB = toPermissionKeys(deniedPermissionsA);
            // If every denied permission can still be asked for again, the request ends with both
            // lists; otherwise the user is sent toward the settings screen.
            if (!needsSettingsRedirect(deniedPermissions)) {
                reportAuthorization(null, activePermissionsB, deniedPermissionsB);
            } else {
                GameHandle gameHandle = GameHandle.getInstance();
                if (gameHandle != null) {
                    gameHandle.onGameOpenSystemTipDialog();
                }
                if (sysPermTipDialogListener != null) {
                    // The Android name of the first requested permission is mapped back, so fine
                    // location becomes LOCATION.
                    Permission permission = permissionFromSystemName(permissions[0]);
                    sysPermTipDialogListener.onAuthDialogShow(this, permission);
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ElrarixActivity.getContext());
                    dialog.setIcon(null);
                    dialog.setTitle(sysPermTipTitle);
                    dialog.setCancelable(false);
                    dialog.setMessage(sysPermTipMessage);
                    dialog.setPositiveButton(goSettingsText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface thisDialog, int which) {
                            pendingSystemPermissions = deniedPermissionsB;
                            Permission permission = permissionFromSystemName(permissions[0]);
                            handleSystemPermission(permission,true);
                            thisDialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface thisDialog, int which) {
                            Permission permission = permissionFromSystemName(permissions[0]);
                            handleSystemPermission(permission,false);
                            thisDialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Maps Android permission names back to Permission values; any other name, including
     * ACCESS_COARSE_LOCATION, gives null.
     */
    private Permission permissionFromSystemName(String key){
        Permission permission = null;

        switch (key) {
            case Manifest.permission.RECORD_AUDIO:
                permission = Permission.RECORD;
                break;
            case Manifest.permission.CAMERA:
                permission = Permission.CAMERA;
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permission = Permission.LOCATION;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permission = Permission.WRITE_PHOTOS_ALBUM;
                break;
            case "userInfo":
                permission = Permission.USER_INFO;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permission = Permission.READ_PHONE_STATE;
                break;
        }
        return permission;
    }

    /**
     * Takes a game key. It decides between reporting at once, asking Android, or showing the
     * in-game query dialog. A null authCallback or GameHandle makes the lookup below throw, and
     * that is caught as an error.
     */
    private void requestPermission(String permission) {
        int state = 0;

        try {
            GameHandle gameHandle = GameHandle.getInstance();
            String appID = gameHandle.getAppID();
            // A state of 1 means the game-level grant already exists. Any other value leads to the
            // in-game query dialog. If this call throws, an error is reported and the request ends.
            state = authCallback.checkPermission(appID, permission);
        } catch (Throwable theException) {
            reportAuthorization("invalid permission string", null, null);
            return;
        }

        // "userInfo" has no Android permission, so the game-level grant alone decides it.
        boolean needNativePermission = !"userInfo".equals(permission);

        // On API 29 (Q) and later, "readPhoneState" is reported granted at once, before the
        // game-level state or any Android check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            if("readPhoneState".equals(permission)){
                reportAuthorization(null, new String[]{permission}, null);
                return;
            }
        }

        if (1 == state) {
            if (!needNativePermission) {
                reportAuthorization(null, new String[]{permission}, null);
            } else if (hasPermission(ElrarixActivity.getContext(), permission)) {
                reportAuthorization(null, new String[]{permission}, null);
            } else {
                String androidPermission = toSystemPermission(permission);
                List<String> requirePermissions = new ArrayList<String>();
                requirePermissions.add(androidPermission);

                // From Android 12 (above R), fine location is requested together with coarse
                // location, because the system expects both in one request.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.R){

                    if(Manifest.permission.ACCESS_FINE_LOCATION.equals(androidPermission)){
                        requirePermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }

                String[] requirePermissionsA = requirePermissions.toArray(new String[0]);

                // The result comes back through onRequestPermissionsResult with this same code
                // 8401, which handlePermissionResult checks.
                ActivityCompat.requestPermissions(ElrarixHelper.getActivity(), requirePermissionsA, 8401);
            }
        } else {
            // Any state other than 1 asks the user in-game first; allowing there leads back into
            // this method.
            showQueryDialog(new String[]{permission});
        }
    }

    /**
     * Serialises only the six known keys, in input order; null or empty input gives "[]", and any
     * other string, such as an Android permission name, is dropped.
     */
    private String toJsonArray(String[] permissions) {
        JSONArray array = new JSONArray();
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                switch (permission) {
                    case "camera":
                        array.put("camera");
                        break;

                    case "record":
                        array.put("record");
                        break;

                    case "writePhotosAlbum":
                        array.put("writePhotosAlbum");
                        break;

                    case "location":
                        array.put("location");
                        break;

                    case "userInfo":
                        array.put(permission);
                        break;

                    case "readPhoneState":
                        array.put("readPhoneState");
                        break;
                }
            }
        }
        return array.toString();
    }

    /**
     * Ends the request: sends granted and denied keys (never null, at least "[]") and an optional
     * error text to JNI.onAuthorize. It then clears the per-request fields so the next authorize
     * starts fresh.
     */
    private void reportAuthorization(String theError, String[] all_ok_permissions, String[] all_denied_permissions) {
        JNI.onAuthorize(toJsonArray(all_ok_permissions), toJsonArray(all_denied_permissions), theError);

        // release member vars
        extraPermissions = null;
        pendingSystemPermissions = null;
        authCallback = null;
    }


    /**
     * The host activity must forward its results here; only code 8402 is handled.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleSettingsResult(requestCode, resultCode, data);
    }


    /**
     * The host activity must forward permission results here; only code 8401 is handled.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        handlePermissionResult(requestCode, permissions, results);
    }

    /**
     * Stores the listener, then requests only the first key of the JSON array, e.g.
     * '["camera","record"]' requests camera alone. Text that is not JSON, or an empty array, makes
     * getString throw JSONException, which ends the request with an error.
     */
    public void authorize(GameHandleInternal.GamePermissionListener listener, String permissions) {
        authCallback = listener;

        try {
            JSONArray permissionsArray = new JSONArray(permissions);
            String requestPermissions = permissionsArray.getString(0);
            requestPermission(requestPermissions);
        } catch (JSONException theException) {
            theException.printStackTrace();
            reportAuthorization("invalid permission string", null, null);

        }
    }
}
