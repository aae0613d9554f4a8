/*
 * Serves WebView file-upload requests by launching the camera, a video recorder or an image
 * picker, then passing the chosen Uri back to the page's pending callback. A chooser hook enters
 * through openFileChooserLegacy or handleFileChooser, which store the callback. The hosting
 * activity must then forward onRequestPermissionsResult and onActivityResult to onPermissionResult
 * and handleActivityResult so that callback gets answered. The album path first checks the system
 * permission, then an in-app consent flag kept in SharedPreferences, and shows a rationale dialog
 * when the flag is unset. Request codes 1, 2 and 3 mark camera, video and album results, and 4
 * marks the permission request.
 */
package com.nearme.play.sdk.webview;

import app.instant.QGLog;
import app.instant.XGameDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.util.LogUtility;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class H5ImagePicker {
    public static String logTag = "H5ImagePickPresenter";

    /**
     * Pending callback of the single-Uri chooser hook. handleActivityResult answers and clears it
     * below API 21, and cancelCallbacks sends it null.
     */
    private ValueCallback<Uri> uriCallback;
    /**
     * Pending callback of the Uri-array chooser hook. handleActivityResult answers and clears it
     * on API 21 and up.
     */
    private ValueCallback<Uri[]> uriArrayCallback;
    /**
     * createImageFile sets this to a bare absolute path. The branches at API M and below then
     * replace it with a "file:"-prefixed form, which handleActivityResult parses back into a Uri.
     */
    private String cameraPhotoPath;
    /**
     * Content Uri from H5MediaProvider for the temp image. Above API M it is used both as the
     * camera output and as the delivered result.
     */
    private Uri cameraPhotoUri;

    /**
     * The full flag key is the prefix plus "_" plus the type code, so the album flag is the prefix
     * followed by "_1".
     */
    private String permissionPrefsName = "xgame_h5_media_permission_config";
    private String permissionKeyPrefix = "xgame_h5_media_permission_key";

    /**
     * These type codes feed the flag key, typeToPermission and launchPickerForType.
     * permissionToType returns -1 for any other permission.
     */
    private final int typeCamera = 0;
    private final int typeAlbum = 1;

    private Activity activity;
    private XGameDialog permissionDialog;

    public H5ImagePicker(Activity activity) {
        this.activity = activity;
    }

    // request album permission
    public void requestAlbumPermission() {
        checkPermission(typeAlbum);
    }

    public void openFileChooserLegacy(ValueCallback<Uri> uploadFileCallback, String acceptType, String capture) {
        QGLog.logDebug(logTag, "openFileChooser----> acceptType：" + acceptType);
        Intent intent = null;

        // Any earlier legacy callback is answered with null first, so it does not stay waiting
        // once it is replaced. The array callback is left untouched here.
        if (this.uriCallback != null) {
            this.uriCallback.onReceiveValue(null);
        }

        this.uriCallback = uploadFileCallback;
        if ("image/*".equals(acceptType)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            // If no camera app resolves, the intent is still passed on. startOrCancel then catches
            // ActivityNotFoundException and cancels the callbacks.
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // This extra carries the bare path that createImageFile just stored, before
                    // the "file:" prefix is added below.
                    intent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException ex) {
                    QGLog.logError(logTag, "Unable to create Image File", ex);
                }
                // Without a file there is no output target, so the intent is dropped and
                // startOrCancel answers the callbacks with null.
                if (photoFile != null) {
                    this.cameraPhotoPath = "file:"
                            + photoFile.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    QGLog.logDebug(logTag, "mCameraPhotoPath：" + this.cameraPhotoPath);
                } else {
                    intent = null;
                }
            }
            startOrCancel(intent, 1);
        } else if ("video/*".equals(acceptType)) {
            try {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                // Video capture is started directly. Any exception cancels both pending callbacks.
                this.activity.startActivityForResult(intent,
                        2);
            } catch (Exception e) {
                e.printStackTrace();
                cancelCallbacks();
            }
        } else {
            // Returns before any picker opens: the consent check may run in the background and end
            // in a dialog, openAlbum or a system permission request.
            requestAlbumPermission();
        }
    }

    /**
     * Uri-array counterpart of openFileChooserLegacy that branches on the first accept type only.
     * Every branch returns true, so the WebView waits for uriArrayCallback to be answered.
     */
    public boolean handleFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
    {
        Intent intent = null;

        if (this.uriArrayCallback != null) {
            this.uriArrayCallback.onReceiveValue(null);
        }

        this.uriArrayCallback = filePathCallback;
        String []acceptTypes = fileChooserParams.getAcceptTypes();
        QGLog.logDebug(logTag, "onShowFileChooser----> acceptType：" + acceptTypes[0]);
        if (acceptTypes[0].equals("image/*")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    intent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (Exception ex) {
                    QGLog.logError(logTag, "Unable to create Image File", ex.toString());
                }

                // Above API M the camera writes to a content Uri with a read grant. Otherwise a
                // file Uri is used and the path gets a "file:" prefix. Above M, a missing file
                // still launches the camera, just without an output extra.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (photoFile != null) {
                        this.cameraPhotoUri = FileProvider.getUriForFile(this.activity, H5MediaProvider.getProviderAuthority(this.activity),photoFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraPhotoUri);
                    }
                }
                else {
                    if (photoFile != null) {
                        this.cameraPhotoPath = "file:"
                                + photoFile.getAbsolutePath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                        QGLog.logDebug(logTag, "mCameraPhotoPath：" + this.cameraPhotoPath);
                    } else {
                        intent = null;
                    }
                }
            }
            startOrCancel(intent, 1);
        } else if (acceptTypes[0].equals("video/*")) {
            try {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                this.activity.startActivityForResult(intent, 2);
            } catch (Exception e) {
                QGLog.logError(logTag, "Unable to create video File", e.toString());
                cancelCallbacks();
            }
        }
        else {
            requestAlbumPermission();
            return true;
        }
        return true;
    }

    /**
     * Only request code 4 from checkPermission is handled. A grant maps the permission back to its
     * type, launches that picker and saves the consent flag, so later checks skip the rationale
     * dialog. A denial answers the callbacks with null.
     */
    public void onPermissionResult(int requestCode,
                                   String[] permissions,
                                   int[] grantResults) {
        if (requestCode == 4 && permissions != null && permissions.length != 0 && grantResults.length != 0) {
            QGLog.logDebug(logTag, " user choose " + grantResults[0] + " , for permission " + permissions[0]);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchPickerForType(permissionToType(permissions[0]));
                savePermissionFlag(permissionToType(permissions[0]), true);
            } else {
                cancelCallbacks();
            }
        }
    }

    /**
     * Builds both a single Uri and a one-element array from the result. It then delivers the one
     * matching the API level, the legacy callback below 21 and the array callback otherwise, and
     * clears that callback after one use.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri []results = null;
        Uri result = null;

        QGLog.logDebug(logTag, " on activity result, resultCode：" + (resultCode == Activity.RESULT_OK ? " result ok " : " result not ok") + " , " +resultCode);
        // -1 is Activity.RESULT_OK and code 1 is the camera. When the returned intent carries no
        // data Uri, the output Uri stored before launch (above M) or the prefixed path is used
        // instead.
        if (resultCode == -1 && requestCode == 1) {
            if (intent == null || intent.getData() == null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    result = this.cameraPhotoUri;
                    results = new Uri[] {this.cameraPhotoUri};
                    LogUtility.debug(logTag, "select photo uri = " + result);
                } else {
                    if (cameraPhotoPath != null) {
                        result = Uri.parse(this.cameraPhotoPath);
                        results = new Uri[]{Uri.parse(this.cameraPhotoPath)};
                        LogUtility.debug(logTag, "select camera photo uri = " + result);

                    }
                }
            }
            else {
                result = intent.getData();
                results = new Uri[]{result};
                LogUtility.debug(logTag, "select file uri = " + result);
            }
        } else if (resultCode == -1 && requestCode == 2) {
            if (intent != null) {
                result = intent.getData();
            }
            // The array is built even when result is null, so the page then receives an array
            // holding one null element.
            results = new Uri[]{result};
            LogUtility.debug(logTag, "select video uri = " + result);
        } else if (resultCode == -1 && requestCode == 3) {
            if (intent != null) {
                result = intent.getData();
                LogUtility.debug(logTag, "select pic from album uri = " + result);
            }
            results = new Uri[]{result};
        }

        // A cancel or an unmatched code leaves both values null. The callback is still answered
        // with null and cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (this.uriCallback != null) {
                this.uriCallback.onReceiveValue(result);
                this.uriCallback = null;
            }
            else {
                QGLog.logError(logTag, "on activity result call back is null ");
            }
        } else {
            if (this.uriArrayCallback != null) {
                this.uriArrayCallback.onReceiveValue(results);
                this.uriArrayCallback = null;
            }
            else {
                QGLog.logError(logTag, "on activity result call back is null ");
            }
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory, named "JPEG_" plus a
     * yyyyMMdd_HHmmss stamp, "_" and the random part added by createTempFile. Two calls in the
     * same second therefore still get distinct files. The bare absolute path is stored in
     * cameraPhotoPath as a side effect.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.activity
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        this.cameraPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * When the system permission is already granted, the consent flag is read on a background
     * thread. Control then hops back to the main thread to either launch the picker or show the
     * rationale. Otherwise the system is asked with request code 4, and onPermissionResult
     * continues from there.
     */
    private void checkPermission(int type) {
        int ret = ContextCompat.checkSelfPermission(this.activity, typeToPermission(type));
        QGLog.logDebug(logTag, " check sys permission " + typeToPermission(type) + " , ret = " +ret);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            // sys permission has granted, need check the saved in-app permission flag
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        final boolean
                            granted = AppContextHolder.getAppContext().getSharedPreferences(
                                    permissionPrefsName,
                                    Context.MODE_PRIVATE
                        ).getBoolean(permissionKeyPrefix + "_" + type, false);
                        QGLog.logDebug(logTag, " check permission key =" +permissionKeyPrefix + "_" + type + " value = " + granted);
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (granted) {
                                    launchPickerForType(type);
                                }
                                else {
                                    showPermissionRationale(type);
                                }
                            }
                        });
                    } catch (Exception e) {
                        QGLog.logError(logTag, " check permission key e " + e.toString());
                    }
                }
            });
        }
        else {
            String permission = typeToPermission(type);
            String []permissions = new String[]{permission};
            ActivityCompat.requestPermissions(this.activity, permissions, 4);
            QGLog.logDebug(logTag, " to request sys permission " + permission);
        }
    }

    private void showPermissionRationale(int type) {
        // While a rationale dialog is already showing, a second request returns here without
        // touching either callback.
        if (this.permissionDialog != null && this.permissionDialog.isShowing()) {
            QGLog.logError(logTag, " h5 image pick permission dialog is showing ");
            return;
        }

        this.permissionDialog = new XGameDialog(this.activity);
        this.permissionDialog.setTitle(SdkResourceIds.StringRes.mediaPermissionTitle);
        // Not cancelable, so the dialog can only be closed through one of the two buttons below,
        // and each button settles the pending request.
        this.permissionDialog.setCancelable(false);
        this.permissionDialog.setMessage(this.activity.getString(SdkResourceIds.StringRes.mediaPermissionMessage));
        this.permissionDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.activity.getString(SdkResourceIds.StringRes.mediaPermissionConfirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                savePermissionFlag(type, true);
                launchPickerForType(type);
                dialog.dismiss();
            }
        });

        this.permissionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.activity.getString(SdkResourceIds.StringRes.mediaPermissionCancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelCallbacks();
                dialog.dismiss();
            }
        });

        this.permissionDialog.show();
    }

    /**
     * Reached from launchPickerForType after a grant or a confirmed dialog. It builds the same
     * camera intent as the chooser entry points, and its result comes back with request code 1.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            File photoFile = null;
            Uri photoUri = null;
            try {
                photoFile = createImageFile();
                intent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                QGLog.logError(logTag, "Unable to create Image File", ex);
            }

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (photoFile != null) {
                    this.cameraPhotoUri = FileProvider.getUriForFile(this.activity, H5MediaProvider.getProviderAuthority(this.activity),photoFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraPhotoUri);
                    photoUri = this.cameraPhotoUri;
                    QGLog.logDebug(logTag, " open camera photo uri = " + photoUri);
                }
            }
            else {
                if (photoFile != null) {
                    this.cameraPhotoPath = "file:"
                            + photoFile.getAbsolutePath();
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    QGLog.logDebug("nimei", "mCameraPhotoPath：" + this.cameraPhotoPath);
                } else {
                    intent = null;
                }
            }
        }
        startOrCancel(intent, 1);
        QGLog.logDebug(logTag, "handle open camera ");
    }

    /**
     * With no intent, or no activity able to handle it, both pending callbacks are answered with
     * null rather than left waiting.
     */
    private void startOrCancel(Intent intent, int requestCode) {
        if (intent == null) {
            cancelCallbacks();
            return;
        }
        try {
            this.activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            cancelCallbacks();
        }
    }

    /**
     * Wraps an openable image GET_CONTENT in a chooser. handleActivityResult reads the picked Uri
     * from request code 3.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent,
                "Image Chooser");
        this.activity.startActivityForResult(chooserIntent, 3);
        QGLog.logDebug(logTag, "handle open ablum ");
    }

    /**
     * Album maps to READ_EXTERNAL_STORAGE and camera to CAMERA. Unknown types give an empty
     * string.
     */
    private String typeToPermission(int type) {
        switch (type) {
            case typeAlbum:
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            case typeCamera:
                return Manifest.permission.CAMERA;
            default:
                return "";
        }
    }

    /**
     * Unknown types, such as -1 from permissionToType, match no case and launch nothing.
     */
    private void launchPickerForType(int type) {
        switch (type) {
            case typeAlbum:
                openAlbum();
                break;
            case typeCamera:
                openCamera();
                break;
        }
    }

    private int permissionToType(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return typeCamera;
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return typeAlbum;
        }
        return -1;
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously.
     * Failures are only logged.
     */
    private void savePermissionFlag(int type, boolean granted) {
        try {
            AppContextHolder.getAppContext().getSharedPreferences(
                    permissionPrefsName,
                    Context.MODE_PRIVATE
            ).edit().putBoolean(
                    permissionKeyPrefix + "_" + type,
                    granted
            ).apply();
            QGLog.logDebug(logTag, " save permission key =" + permissionKeyPrefix + "_" + type);
        } catch (Exception e) {
            QGLog.logError(logTag, " save permission e =" + e.toString());
        }
    }

    /**
     * Answers both callbacks, because either chooser hook may be the pending one, and nulls each
     * so a later result cannot deliver to it again.
     */
    private void cancelCallbacks() {
        // 我们必须调用一次
        // null，否则它将永远不会第二次被调用。
        if (this.uriCallback != null) {
            this.uriCallback.onReceiveValue(null);
            this.uriCallback = null;
        }
        if (this.uriArrayCallback != null) {
            this.uriArrayCallback.onReceiveValue(null);
            this.uriArrayCallback = null;
        }
    }

}
