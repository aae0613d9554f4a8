/*
 * Supplies the activity-side callbacks the game engine reaches through InstantGameHandle: image
 * choosing and preview, user info, the permission settings dialog, authorization and
 * system-permission prompts, and custom commands, all installed by registerListeners. Each
 * callback answers through the handle object it receives, reporting success, failure or a
 * permission choice once the user acts or the work ends. A separate record-permission listener,
 * installed by registerConnectionListener, shows a styled alert and reuses one dialog instance
 * across requests. Dialog titles and messages are built from the activity's string resources and
 * the game name.
 */
package com.nearme.instant.quickgame.game;

import app.instant.ImageChooser;
import app.instant.QGLog;
import app.instant.RecordPermissionManager;
import app.instant.SimpleDialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.quickgame.AppResources;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.PermissionDialog;
import com.nearme.instant.quickgame.activity.PreviewImageActivity;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;

import java.util.ArrayList;
import java.util.Map;

public class GameListenerManager {

    /**
     * Replaced each time the settings dialog opens; onPermissionChanged always writes to the most
     * recent one.
     */
    private PermissionDialog authorizationDialog;

    private GameActivity activity;

    /**
     * Created once in the constructor; the same instance is installed on the handle and returned
     * by getChooseImageListener.
     */
    private ImageChooser chooseImageListener;

    /**
     * Cached record-permission dialog. The allow-labelled button clears it, so the next request
     * builds a new one, while the other button only dismisses and keeps it for reuse.
     */
    private com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog tipDialog;

    public GameListenerManager(GameActivity activity) {
        this.activity = activity;
        chooseImageListener = new ImageChooser(activity);
    }

    /**
     * Builds the request title: the format string receives the game name and one permission
     * phrase. USER_INFO shares the phone-state phrase, and any permission not listed leaves the
     * phrase empty.
     */
    private String buildPermissionMessage(InstantGameHandle.Permission permission) {
        StringBuilder permissionMessage = new StringBuilder();
        switch (permission) {
            case WRITE_PHOTOS_ALBUM:
                permissionMessage.append(activity.getString(AppResources.Strings.permission_photos_album));
                break;
            case CAMERA:
                permissionMessage.append(activity.getString(AppResources.Strings.permission_camera));
                break;
            case USER_INFO:
            case READ_PHONE_STATE:
                permissionMessage.append(activity.getString(AppResources.Strings.permission_phone_state));
                break;
            case LOCATION:
                permissionMessage.append(activity.getString(AppResources.Strings.permission_location));
                break;
            case RECORD:
                permissionMessage.append(activity.getString(AppResources.Strings.permission_record));
                break;
        }
        return String.format(activity.getString(AppResources.Strings.permission_request_format), activity.gameName, permissionMessage.toString());
    }

    private InstantGameHandle.GamePreviewImageListener previewImageListener = new InstantGameHandle.GamePreviewImageListener() {
        @Override
        public void onPreviewImage(final InstantGameHandle.GamePreviewImageHandle f, final int current, final ArrayList<String> urls) {
            // Fails fast when the activity is finishing, the list is null or empty, or current
            // lies outside 0..size-1. For example, current 3 with three URLs fails.
            if (activity.isFinishing() || urls == null || urls.isEmpty()) {
                f.failure();
                return;
            }
            if (current < 0 || current > urls.size() - 1) {
                f.failure();
                return;
            }
            String curUrl = urls.get(current);
            // Only the URL at current is passed on. The handle reports success only if the preview
            // activity could be started.
            if (PreviewImageActivity.startPreview(activity, curUrl)) {
                f.success();

            } else {
                f.failure();
            }

        }
    };

    private InstantGameHandle.GameUserInfoListener userInfoListener = new InstantGameHandle.GameUserInfoListener() {
        @Override
        public void queryUserInfo(InstantGameHandle.GameUserInfoHandle f) {
            try {
                // Hands on the user info the last login brought; with nobody signed in the handle
                // has no user id and reports a failure.
                org.json.JSONObject userInfo = InstantGameSdk.getUserConfig().getUserInfo();
                if (userInfo != null) {
                    Bundle data = new Bundle();
                    // Only the uid field is passed on; optString yields null when it is absent.
                    data.putString(InstantGameHandle.KEY_GAME_USERINFO_USER_ID, userInfo.optString("uid", null));
                    f.setUserInfo(data);
                }
                // success is called whether or not userInfo was found; failure comes only from a
                // thrown exception.
                f.success();

            } catch (Exception e) {
                e.printStackTrace();
                f.failure();

            }

        }
    };

    private InstantGameHandle.GameOpenSettingDialogListener openSettingDialogListener = new InstantGameHandle.GameOpenSettingDialogListener() {
        @Override
        public void onSettingDialogOpen(final InstantGameHandle.GameAuthoritySettingHandle f, Map<InstantGameHandle.Permission, Boolean> applyPermissionMap) {
            // A new dialog is made for each open and replaces the field. Dismissing it in any way
            // calls finish on that handle.
            authorizationDialog = new PermissionDialog(activity, f);
            authorizationDialog.updatePermissions(applyPermissionMap);
            authorizationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    f.finish();
                }
            });
            authorizationDialog.show();
        }

        @Override
        public void onPermissionChanged(InstantGameHandle.Permission permission, final boolean isGranted) {
            // Requires onSettingDialogOpen to have run first, since the field starts out null.
            authorizationDialog.setPermissionChecked(permission, isGranted);

        }
    };

    private InstantGameHandle.GameQueryPermissionDialogListener queryPermissionDialogListener =
            new InstantGameHandle.GameQueryPermissionDialogListener() {
                @Override
                public void onAuthDialogShow(final InstantGameHandle.GameAuthDialogHandle f, final InstantGameHandle.Permission perm) {
                    // The dialog can't be cancelled, so the handle hears back only through one of
                    // its two buttons. If building or showing the dialog throws, the permission is
                    // reported as denied.
                    try {
                        SimpleDialog authorizeDialog = new SimpleDialog(activity);
                        String messageStr = activity.getString(AppResources.Strings.permission_allow);
                        String cancelStr = activity.getString(AppResources.Strings.permission_deny);
                        authorizeDialog.setCancelable(false);
                        authorizeDialog.setTitle(buildPermissionMessage(perm));
                        authorizeDialog.addButton(DialogInterface.BUTTON_POSITIVE, messageStr,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        f.handleGamePermission(perm, true);
                                        dialog.dismiss();
                                    }
                                });
                        authorizeDialog.addButton(DialogInterface.BUTTON_NEGATIVE, cancelStr,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        f.handleGamePermission(perm, false);
                                        dialog.dismiss();

                                    }
                                });
                        authorizeDialog.show();
                    } catch (Exception e) {
                        QGLog.logError("GameListenerManager", " on auth dialog show e = " + e.toString());
                        f.handleGamePermission(perm, false);
                    }

                }
            };

    private InstantGameHandle.GameOpenSysPermTipDialogListener openSysPermTipDialogListener =
            new InstantGameHandle.GameOpenSysPermTipDialogListener() {

                @Override
                public void onAuthDialogShow(final InstantGameHandle.GameAuthDialogHandle f, final InstantGameHandle.Permission perm) {
                    // Same non-cancellable two-button pattern, but the answer goes through
                    // handleSystemPermission. Exceptions are not caught here.
                    String messageStr = activity.getString(AppResources.Strings.sys_permission_tip);
                    String goStr = activity.getString(AppResources.Strings.sys_permission_confirm);
                    String cancelStr = activity.getString(AppResources.Strings.sys_permission_cancel);
                    SimpleDialog sysPermDialog = new SimpleDialog(activity);
                    sysPermDialog.setTitle(messageStr);
                    sysPermDialog.setCancelable(false);
                    sysPermDialog.addButton(DialogInterface.BUTTON_POSITIVE, goStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    f.handleSystemPermission(perm, true);
                                    dialog.dismiss();

                                }
                            });
                    sysPermDialog.addButton(DialogInterface.BUTTON_NEGATIVE, cancelStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    f.handleSystemPermission(perm, false);
                                    dialog.dismiss();

                                }
                            });
                    sysPermDialog.show();
                }
            };

    private InstantGameHandle.GameCustomCommandListener customCommandListener = new InstantGameHandle.GameCustomCommandListener() {
        @Override
        public void onCallCustomCommand(InstantGameHandle.GameCustomCommandHandle handle, Bundle argv) {
            // Answers every custom command at once with a fixed result string followed by success;
            // argv is only logged.
            QGLog.logDebug("GameListenerManager", "onCallCustomCommand handle=" + handle + ", argv=" + argv);
            handle.pushResult("receive success!");
            handle.success();
        }
    };

    /**
     * Installs all seven callbacks on the handle, including the shared image chooser.
     */
    public void registerListeners(InstantGameHandle handle) {
        handle.setChooseImageListener(chooseImageListener);
        handle.setPreviewImageListener(previewImageListener);
        handle.setGameUserInfoListener(userInfoListener);
        handle.setGameOpenSettingDialogListener(openSettingDialogListener);
        handle.setGameQueryPermissionDialogListener(queryPermissionDialogListener);
        handle.setGameOpenSysPermTipDialogListener(openSysPermTipDialogListener);
        handle.setCustomCommandListener(customCommandListener);
    }

    /**
     * Handles record-permission requests in spite of the field's name, and does nothing once the
     * activity is finishing.
     */
    private RecordPermissionManager.Listener networkListener = new RecordPermissionManager.Listener() {
        @Override
        public void onRequest() {
            if (activity.isFinishing()) {
                return;
            }
            // The dialog and its spans are built once and reused until the allow-labelled button
            // clears tipDialog.
            if (tipDialog == null) {
                SpannableString title = new SpannableString(activity.gameName);
                title.setSpan(new ForegroundColorSpan(
                                activity.getResources().getColor(
                                        SdkResourceIds.VoucherConstants.title_color)),
                        0, title.length(), 0);
                // The message is a fixed prefix followed by the record-permission phrase, coloured
                // with the message colour.
                SpannableString message = new SpannableString(
                        "\u6b63\u5728\u5c1d\u8bd5" + activity.getString(AppResources.Strings.permission_record));
                message.setSpan(new ForegroundColorSpan(
                                activity.getResources().getColor(
                                        SdkResourceIds.VoucherConstants.message_color)),
                        0, message.length(), 0);
                SpannableString positiveText = new SpannableString(activity.getString(AppResources.Strings.permission_allow));
                positiveText.setSpan(new ForegroundColorSpan(
                                activity.getResources().getColor(
                                        SdkResourceIds.VoucherConstants.positive_color)),
                        0, positiveText.length(), 0);
                // The button labels get AbsoluteSizeSpan(14, true), which is 14dp, plus bold
                // styling.
                positiveText.setSpan(
                        new AbsoluteSizeSpan(14, true), 0,
                        positiveText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                positiveText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        positiveText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString negativeText = new SpannableString(activity.getString(AppResources.Strings.permission_deny));
                negativeText.setSpan(new ForegroundColorSpan(
                                activity.getResources().getColor(
                                        SdkResourceIds.VoucherConstants.negative_color)),
                        0, negativeText.length(), 0);
                negativeText.setSpan(
                        new AbsoluteSizeSpan(14, true), 0,
                        negativeText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                negativeText.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        negativeText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder builder = new com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity,
                        SdkResourceIds.Styles.alert_dialog_theme);
                // The allow-labelled text is given to the negative button slot and sets
                // RecordPermissionManager's allowed flag. The deny-labelled text is given to the
                // positive slot and only dismisses.
                tipDialog = builder.setTitle(title)
                        .setMessage(message).setCancelable(false)
                        .setNegativeButton(positiveText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RecordPermissionManager.getInstance().setAllowed(true);
                                dialog.dismiss();
                                tipDialog = null;
                            }
                        }).setPositiveButton(negativeText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
            }
            // A dialog already on screen is dismissed and shown again, so repeated requests never
            // stack two copies of the same instance.
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            // The background colour is set again before every show, after the dialog exists.
            tipDialog.setBackgroundColor(
                    activity.getResources().getColor(SdkResourceIds.VoucherConstants.dialog_color));
            tipDialog.show();
        }
    };

    /**
     * Routes the SDK's record-permission requests to networkListener.
     */
    public void registerConnectionListener() {
        InstantGameSdk.setRecordPermissionListener(networkListener);
    }

    public ImageChooser getChooseImageListener() {
        return chooseImageListener;
    }
}
