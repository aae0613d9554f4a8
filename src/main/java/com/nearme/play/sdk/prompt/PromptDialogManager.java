/*
 * Routes prompt requests by method name to builders for modal, loading, toast, action-sheet and
 * game-stuck dialogs. Outcomes go back through a ResultCallback as a code and a message, with 0
 * for success and -1 for failure. One shared instance holds the current dialog of each kind in its
 * fields. Showing a modal, loading, toast or action sheet first dismisses the previous one, and
 * loading and toast also dismiss each other. Each dialog is built in order: create, hide the title
 * divider, inflate and set the content view, bind text and buttons, size the window, then show. A
 * main-looper handler closes toasts after their duration.
 */
package com.nearme.play.sdk.prompt;

import app.instant.EventTracker;
import app.instant.StatsStore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromptDialogManager {

    /**
     * Created by the first getInstance call and reused afterwards, so every caller shares the
     * dialog fields below.
     */
    private static PromptDialogManager instance;

    /**
     * Cached game-stuck dialog; built once and reused until its dismiss listener sets it back to
     * null.
     */
    private com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog alertDialog;
    /**
     * Current dialog of each kind; the dismiss paths in this class set these back to null, and the
     * next show call replaces them.
     */
    private ModalDialog modalDialog = null;
    private LoadingDialog loadingDialog = null;
    private ToastDialog toastDialog = null;
    private ActionSheetDialog actionSheetDialog = null;

    private PromptDialogManager() {}

    public static PromptDialogManager getInstance() {
        if (instance == null) {
            instance = new PromptDialogManager();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. Message 564 is the delayed
     * toast dismissal posted by showToast, and it does nothing if the toast field is already null.
     */
    private Handler handler =
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 564:
                        try {
                            if (toastDialog != null) {
                                toastDialog.dismiss();
                                toastDialog = null;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    /**
     * Selects a builder by exact, case-sensitive method name. Any other name, e.g. "showmodal", is
     * answered at once with -1 and "unknow name:showmodal". A null method throws from the string
     * switch before any callback.
     */
    public void dispatch(Context context, String method, JSONObject args, ResultCallback callback) {
        Log.d("PromptDialogManager", "showPromoteDialog" + method);
        switch (method) {
            case "showModal":
                showModal(context, args, callback);
                break;
            case "showLoading":
                showLoading(context, args, callback);
                break;
            case "hideLoading":
                hideLoading(context, args, callback);
                break;
            case "showToast":
                showToast(context, args, callback);
                break;
            case "hideToast":
                hideToast(context, args, callback);
                break;
            case "showActionSheet":
                showActionSheet(context, args, callback);
                break;
            // showNotSmoothDialog maps to showGameStuckDialog, which never invokes the callback.
            case "showNotSmoothDialog":
                showGameStuckDialog(context, args, callback);
                break;
            default:
                callback.onResult(-1, "unknow name:" + method);
                break;
        }
    }

    /**
     * Every result in this class passes through here; the code and message are logged, then handed
     * unchanged to the callback, and a null callback throws.
     */
    public void sendCallback(Context context, int code, String message, ResultCallback callback) {
        Log.d("PromptDialogManager", "showMsgCallback" + code + message);
        callback.onResult(code, message);
    }

    /**
     * Replaces any open modal, reads options with defaults from resources, picks the two-button or
     * single-button layout, and wires each button to report a JSON result and dismiss. The
     * callback fires on a button press, or with -1 if creation or showing throws. A creation
     * failure returns before show is attempted.
     */
    public void showModal(final Context context, JSONObject args, final ResultCallback callback) {
        Log.d("PromptDialogManager", "showModalDialog");
        if (modalDialog != null) {
            modalDialog.dismiss();
            modalDialog = null;
        }
        try {
            modalDialog = new ModalDialog(context);
            // getIdentifier returns 0 when the platform has no such id, and the null check covers
            // a divider that is not found; a found divider is given color 0 so no line shows under
            // the title.
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = modalDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(0);
            }
            // Neither back nor outside taps close the modal, so it ends through one of its buttons
            // or when a later showModal replaces it.
            modalDialog.setCancelable(false);
            modalDialog.setCanceledOnTouchOutside(false);

            String title = args.optString("title", context.getString(R.string.instant_sdk_modal_title));
            String content = args.optString("content", context.getString(R.string.instant_sdk_modal_content));
            boolean showCancel = args.optBoolean("showCancel", true);
            String cancelText = args.optString("cancelText", context.getString(R.string.instant_sdk_modal_cancel));
            // Colors are strings for Color.parseColor; an unparseable value makes bindButton keep
            // the layout's own color.
            String cancelColor = args.optString("cancelColor", "#FFFFCB1B");
            String confirmText = args.optString("confirmText", context.getString(R.string.instant_sdk_modal_confirm));
            String confirmColor = args.optString("confirmColor", "#FFFFCB1B");
            boolean mask = args.optBoolean("mask", false);

            // showCancel false selects the single-button layout, which is why the button lookup
            // below branches the same way; the other layout's ids would not be found.
            View view = LayoutInflater.from(context).inflate(showCancel ? R.layout.dialog_modal : R.layout.dialog_modal_single, null);
            modalDialog.setContentView(view);

            modalDialog.setTitleText(title);
            modalDialog.setContentText(content);
            // One result object is shared by all the button listeners; each click sets both keys,
            // so a confirm yields {"confirm":true,"cancel":false}.
            final JSONObject result = new JSONObject();
            if (showCancel) {
                modalDialog.findDualButtons();
                modalDialog.bindButton(
                    modalDialog.cancelButton,
                    cancelText,
                    cancelColor,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                result.put("confirm", false);
                                result.put("cancel", true);
                            } catch (Exception e) {}
                            sendCallback(context, 0, result.toString(), callback);
                            modalDialog.dismiss();
                            modalDialog = null;
                        }
                    }
                );
                modalDialog.bindButton(
                    modalDialog.confirmButton,
                    confirmText,
                    confirmColor,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                result.put("confirm", true);
                                result.put("cancel", false);
                            } catch (Exception e) {}
                            sendCallback(context, 0, result.toString(), callback);
                            modalDialog.dismiss();
                            modalDialog = null;
                        }
                    }
                );
            } else {
                modalDialog.findSingleButton();
                modalDialog.bindButton(
                    modalDialog.singleButton,
                    confirmText,
                    confirmColor,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                result.put("confirm", true);
                                result.put("cancel", false);
                            } catch (Exception e) {}
                            sendCallback(context, 0, result.toString(), callback);
                            modalDialog.dismiss();
                            modalDialog = null;
                        }
                    }
                );
            }
        } catch (Throwable e) {
            // Creation failures return here, so show and window sizing are skipped.
            sendCallback(context, -1, "create modal dialog fail", callback);
            e.printStackTrace();
            return;
        }

        // A show failure is reported, but the window sizing below still runs, giving a 320 dp
        // wide, centered window with no vertical offset.
        try {
            modalDialog.show();
        } catch (Exception e) {
            sendCallback(context, -1, "show modal dialog fail", callback);
            e.printStackTrace();
        }
        applyDialogWindow(modalDialog, 320, 0, Gravity.CENTER);
    }

    /**
     * Dismisses any loading or toast dialog, then builds a loading dialog whose title defaults to
     * a resource string. The window is sized to 320 dp and centered before show, and success is
     * reported as soon as show returns.
     */
    public void showLoading(final Context context, JSONObject args, final ResultCallback callback) {
        Log.d("PromptDialogManager", "showLoadingDialog");
        dismissLoadingAndToast();

        try {
            loadingDialog = new LoadingDialog(context);
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = loadingDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(0);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            loadingDialog.setContentView(view);

            boolean mask = args.optBoolean("mask", false);
            String title = args.optString("title", context.getString(R.string.instant_sdk_loading_title));
            // Must follow setContentView, since setLoadingTitle looks up its text view in the
            // inflated layout.
            loadingDialog.setLoadingTitle(title);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            applyDialogWindow(loadingDialog, 320, 0, Gravity.CENTER);
        } catch (Throwable e) {
            sendCallback(context, -1, "create loading dialog fail", callback);
            e.printStackTrace();
            return;
        }
        try {
            loadingDialog.show();
            sendCallback(context, 0, "show loading dialog success", callback);
        } catch (Exception e) {
            sendCallback(context, -1, "show loading dialog fail", callback);
            e.printStackTrace();
        }
    }

    /**
     * Reports -1 when no loading dialog is tracked, e.g. on a second hideLoading in a row, because
     * the first call cleared the field.
     */
    public void hideLoading(Context context, JSONObject args, ResultCallback callback) {
        Log.d("PromptDialogManager", "hideLoadingDialog");
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
                sendCallback(context, 0, "hide loading dialog success", callback);
            } else {
                sendCallback(context, -1, "loading dialog does't exist", callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            sendCallback(context, -1, "hide loading dialog fail", callback);
        }
    }

    /**
     * Toast options work as follows. icon selects the layout and placement. image is a file path
     * whose bitmap loads on a background thread. title is the text. duration is the time in
     * milliseconds before the handler dismisses the toast, 1500 by default.
     */
    public void showToast(final Context context, JSONObject args, final ResultCallback callback) {
        Log.d("PromptDialogManager", "showToastDialog");
        dismissLoadingAndToast();
        int stayTime;
        try {
            toastDialog = new ToastDialog(context);
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = toastDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(0);
            }
            LayoutInflater inflater = LayoutInflater.from(context);

            String icon = args.optString("icon", "");
            String iconPath = args.optString("image", "");
            String text = args.optString("title", "");
            boolean mask = args.optBoolean("mask", true);
            stayTime = args.optInt("duration", 1500);

            // The layout must be set before loadIconImage and setToastText, because both look up
            // views inside it.
            View view = inflater.inflate(resolveToastLayout(iconPath, icon), null);
            toastDialog.setContentView(view);
            toastDialog.loadIconImage(context, iconPath, callback);
            toastDialog.setToastText(icon, text);
            toastDialog.setCancelable(false);
            toastDialog.setCanceledOnTouchOutside(false);
            // Icon "none" gives a text-only toast anchored to the bottom, offset 80 dp, with
            // default width; every other icon gives a centered toast 320 dp wide with no offset.
            applyDialogWindow(
                toastDialog,
                TextUtils.equals(icon, "none") ? 0 : 320,
                TextUtils.equals(icon, "none") ? 80 : 0,
                TextUtils.equals(icon, "none") ? Gravity.BOTTOM : Gravity.CENTER
            );
        } catch (Throwable e) {
            e.printStackTrace();
            sendCallback(context, -1, "create toast dialog fail", callback);
            return;
        }
        try {
            toastDialog.show();

            // Clearing pending 564 messages first gives a new toast its full duration instead of
            // letting an earlier toast's timer close it. For example, a 1500 ms toast replaced
            // after 1000 ms would otherwise make the new toast vanish 500 ms later.
            handler.removeMessages(564);
            handler.sendEmptyMessageDelayed(564, stayTime);
            sendCallback(context, 0, "show toast dialog success", callback);
        } catch (Exception e) {
            sendCallback(context, -1, "show toast dialog fail", callback);
            e.printStackTrace();
        }
    }

    /**
     * A non-empty image path takes priority over icon. After that, "none", "loading" and "error"
     * map to their own layouts, and any other icon, e.g. "success" or an empty string, gets the
     * icon-and-title layout. Example: image "" with icon "error" returns the small-icon layout.
     */
    public int resolveToastLayout(String urlStr, String icon) {
        if (!TextUtils.isEmpty(urlStr)) {
            return R.layout.dialog_toast_icon_title;
        }
        if (TextUtils.equals(icon, "none")) {
            return R.layout.dialog_toast_only;
        }
        if (TextUtils.equals(icon, "loading")) {
            // Loading reuses the loading dialog layout, which is why ToastDialog.setToastText
            // looks up the loading text id for this icon.
            return R.layout.dialog_loading;
        }
        if (TextUtils.equals(icon, "error")) {
            return R.layout.dialog_toast_icon_small;
        }
        return R.layout.dialog_toast_icon_title;
    }

    /**
     * A pending timed dismissal stays queued; when it fires, the handler finds the field null and
     * does nothing.
     */
    public void hideToast(Context context, JSONObject args, ResultCallback callback) {
        Log.d("PromptDialogManager", "hideToastDialog");
        try {
            if (toastDialog != null) {
                toastDialog.dismiss();
                toastDialog = null;
                sendCallback(context, 0, "hide toast dialog success", callback);
            } else {
                sendCallback(context, -1, "toast dialog does't exist", callback);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            sendCallback(context, -1, "hide toast dialog fail", callback);
        }
    }

    /**
     * Builds a bottom action sheet from itemList. Nothing is reported when it shows; a row tap
     * later reports 0 with the tap index, and the cancel button reports -1. The context must be an
     * Activity, because the screen width is read from its window manager. Any other context throws
     * a ClassCastException, which is caught and reported as a creation failure.
     */
    public void showActionSheet(final Context context, JSONObject args, final ResultCallback callback) {
        Log.d("PromptDialogManager", "showActionSheet");
        try {
            if (actionSheetDialog != null) {
                actionSheetDialog.dismiss();
                actionSheetDialog = null;
            }
            actionSheetDialog = new ActionSheetDialog(context);
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = actionSheetDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(0);
            }
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
            actionSheetDialog.setContentView(view);
            // Set after setContentView, since the cancel view is looked up in the inflated layout.
            actionSheetDialog.setCancelClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendCallback(context, -1, "click cancel btn", callback);
                        actionSheetDialog.dismiss();
                        actionSheetDialog = null;
                    }
                }
            );
            // A missing itemList gives null, which makes setItems throw; the catch then reports a
            // creation failure.
            JSONArray itemList = args.optJSONArray("itemList");
            // Item color defaults to black; rows read it when each row view is first created,
            // which happens when the list draws after show.
            String color = args.optString("itemColor", "#000000");

            actionSheetDialog.setItems(itemList);
            actionSheetDialog.setItemColor(color);
            actionSheetDialog.setupListView(context, callback);

            // The sheet spans the full display width in pixels and sits 24 dp above the bottom
            // edge, e.g. 72 px at density 3.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Window dialogWindow = actionSheetDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = displayMetrics.widthPixels;
                int py = dpToPx(actionSheetDialog.getContext(), 24);
                lp.y = py;
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setAttributes(lp);
                // A ColorDrawable of 0 is fully transparent, so only the layout's own drawing is
                // visible.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
            actionSheetDialog.setCancelable(false);
            actionSheetDialog.setCanceledOnTouchOutside(false);
        } catch (Throwable e) {
            sendCallback(context, -1, "create actionSheet dialog fail", callback);
            e.printStackTrace();
            return;
        }
        // A show failure is only printed; no callback is sent in that case.
        try {
            actionSheetDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cached game-stuck alert, building it on first use or after its last dismissal. It
     * returns early if the context is a finishing Activity, and does nothing while the dialog is
     * already showing. args and callback are not used.
     */
    private void showGameStuckDialog(final Context context, JSONObject args, final ResultCallback callback) {
        if(context instanceof Activity && ((Activity)context).isFinishing()) return;

        String title = context.getString(R.string.instant_view_title);
        // Each span colors the whole string, from 0 to its length, with a color resource.
        SpannableString titleSpan = new SpannableString(title);
        titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.instant_game_stuck_title_text_color)), 0, title.length(), 0);

        String content = context.getString(R.string.instant_view_content);
        SpannableString contentSpan = new SpannableString(content);
        contentSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.instant_game_stuck_content_text_color)), 0, content.length(), 0);

        // The spans are computed on every call but only used when the dialog is rebuilt here.
        if (alertDialog == null) {
            String returnGameStr = context.getString(R.string.instant_view_return);
            String confirmStr = context.getString(R.string.instant_view_confirm);

            alertDialog = new com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(context, R.style.defaultStyle)
                    .setTitle(titleSpan)
                    .setMessage(contentSpan)
                    .setNegativeButtonColor(context.getResources().getColor(R.color.instant_game_stuck_confirm_text_color))
                    .setNegativeButton(confirmStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The negative button, labeled with the confirm string, sends the
                            // return_game click event, dismisses, and resumes the engine helper
                            // when one is available.
                            if (context != null) {
                                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                                        .put("mod_id", "10")
                                        .put("page_id", "100")
                                        .put("cont_type", "popup")
                                        .put("cont_desc", "game_stuck")
                                        .put("rela_cont_type", "button")
                                        .put("rela_cont_desc", "return_game")
                                        .send();
                            }

                            if (dialog != null)
                                dialog.dismiss();
                            StatsStore statsStore = InstantGameSdk.getEngineHelper();
                            if (statsStore != null) {
                                statsStore.resume();
                            }
                        }
                    })
                    .setPositiveButtonColor(context.getResources().getColor(R.color.instant_game_stuck_cancel_text_color))
                    .setPositiveButton(returnGameStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button, labeled with the return string, sends the exit
                            // click event, dismisses, and calls putInt(null, 0) on the engine
                            // helper when one is available.
                            if (context != null) {
                                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                                        .put("mod_id", "10")
                                        .put("page_id", "100")
                                        .put("cont_type", "popup")
                                        .put("cont_desc", "game_stuck")
                                        .put("rela_cont_type", "button")
                                        .put("rela_cont_desc", "exit")
                                        .send();
                            }

                            if (dialog != null)
                                dialog.dismiss();
                            StatsStore statsStore = InstantGameSdk.getEngineHelper();
                            if (statsStore != null) {
                                statsStore.putInt(null, 0);
                            }
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing the cache on dismiss makes the next call rebuild the dialog
                            // with fresh strings and with listeners bound to that call's context.
                            alertDialog = null;
                        }
                    })
                    .create();

            alertDialog.setBackgroundColor(context.getResources().getColor(R.color.instant_game_stuck_message_text_color));

            // 设置Dialog曝光上报
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Runs each time the dialog appears, sending one exposure event per show.
                    if (context != null) {
                        EventTracker.getInstance().createEvent(context, "10_1001", "10_1001_001")
                                .put("mod_id", "10")
                                .put("page_id", "100")
                                .put("cont_type", "popup")
                                .put("cont_desc", "game_stuck")
                                .send();
                    }
                }
            });
        }

        // Skipping show while the dialog is visible keeps repeated requests from sending the
        // exposure event again.
        if (alertDialog.isShowing())
            return;

        alertDialog.show();
    }

    /**
     * Called before showing a loading or toast dialog, so at most one of the two is tracked. Each
     * dismissal is guarded on its own, so a failure on one still lets the other close; a failed
     * dismiss leaves its field set.
     */
    public void dismissLoadingAndToast() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                loadingDialog = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (toastDialog != null) {
            try {
                toastDialog.dismiss();
                toastDialog = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Width and py are in dp and converted with dpToPx; a value of 0 or less leaves that window
     * attribute as it was. For example, (dialog, 0, 80, BOTTOM) keeps the default width and lifts
     * the window 80 dp. A transparent background drawable is set so only the content layout is
     * drawn.
     */
    public void applyDialogWindow(Dialog dialog, int width, int py, int gravity) {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                if (width > 0) {
                    lp.width = dpToPx(dialog.getContext(), width);
                }
                if (py > 0) {
                    lp.y = dpToPx(dialog.getContext(), py);
                }
                dialogWindow.setGravity(gravity);
                dialogWindow.setAttributes(lp);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: 10 dp at density 1.75 gives
     * 17.5 + 0.5 = 18, and 320 dp at density 2.75 gives 880.
     */
    public static int dpToPx(Context c, int value) {
        return (int) (value * c.getResources().getDisplayMetrics().density + 0.5f);
    }
}
