/*
 * Builds and shows two-button confirm dialogs whose texts are coloured from BattleRes colours.
 * Each button dismisses the dialog before calling a BattleConfirmCallback. showConfirmDialog
 * builds through createConfirmDialog and shows the result only when an Activity context can still
 * host it.
 */
package app.instant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

public final class BattleDialogs {

    /**
     * The dialog is built before the checks, so a finishing or destroyed Activity, or one with an
     * inactive window, just drops it. A non-Activity context is shown without checks.
     */
    public static void showConfirmDialog(Context context, String message, String title, String posiatText, BattleConfirmCallback callback) {
        Dialog dialog = createConfirmDialog(context, message, title, posiatText , callback);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            } else if (!activity.getWindow().isActive()) {
                return;
            }
        }
        dialog.show();
    }

    /**
     * message becomes the title text. posiatText labels the positive button, which calls onCancel,
     * and title labels the negative button, which calls onConfirm. With a null callback the
     * buttons only dismiss.
     */
    public static Dialog createConfirmDialog(final Context context, final String message, final String title,  final String posiatText , final BattleConfirmCallback callback) {
        // Each colour span covers the whole string, from 0 to its length, with flags 0.
        SpannableString msgValue = new SpannableString(message);
        msgValue.setSpan(new ForegroundColorSpan(context.getResources().getColor(BattleRes.BattleColorRes.dialog_message_text)), 0, msgValue.length(), 0);
        SpannableString titleValue = new SpannableString(posiatText);
        titleValue.setSpan(new ForegroundColorSpan(context.getResources().getColor(BattleRes.BattleColorRes.dialog_cancel_text)), 0, titleValue.length(), 0);
        SpannableString contentValue = new SpannableString(title);
        contentValue.setSpan(new ForegroundColorSpan(context.getResources().getColor(BattleRes.BattleColorRes.dialog_confirm_text)), 0, contentValue.length(), 0);

        DialogBuilder2 builder = new DialogBuilder2(context).
                setTitleText(msgValue).
                setPositiveButtonText(titleValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On both buttons the dialog is dismissed before the callback runs.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).
                setNegativeButtonText(contentValue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        // The owner activity is set only for Activity contexts; getOwnerActivity then returns it.
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }
        return dialog;
    }
}
