/*
 * Builds and shows a modal two-button dialog whose title and message come from an inflated layout,
 * then sets it to 320 dp wide with a clear window background. Each button first calls the caller's
 * listener, if one is given, and then dismisses the dialog, so listeners need not dismiss it
 * themselves. The dialog is returned so callers can keep a reference or dismiss it early.
 */
package com.nearme.play.sdk.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.dialog.ButtonDialog;

public class DialogUtil {

    public static ButtonDialog showTwoButtonDialog(Context context, String title,
                                                   String content, int leftButton, final View.OnClickListener cancelClickListener,
                                                   int rightButton, final View.OnClickListener confirmClickListener) {
        final ButtonDialog dialog = new ButtonDialog(context);
        // Neither the back key nor a touch outside closes the dialog, so it closes only through
        // its buttons or a dismiss call in code.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        View customView = LayoutInflater.from(context).inflate(SdkResourceIds.LayoutRes.i, null);
        ((TextView) customView.findViewById(SdkResourceIds.ViewIdRes.bK)).setText(title);
        ((TextView) customView.findViewById(SdkResourceIds.ViewIdRes.bJ)).setText(content);
        // The no-title feature must be requested before setContentView, because window features
        // cannot change once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customView);
        dialog.setCancelButton(leftButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton(rightButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // A failure to show is only printed; the dialog is still sized and returned.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Width and background are applied after show; the 320 dp width is turned into pixels by
        // DisplayUtil2.
        DialogUtil.setDialogWidth(dialog, 320);
        DialogUtil.setTransparentBackground(dialog);
        return dialog;
    }

    private static void setDialogWidth(Dialog dialog, int width) {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                params.width = DisplayUtil2.dpToPx(dialog.getContext(), width);
                dialogWindow.setAttributes(params);
            }
        }
    }

    /**
     * Colour 0 is fully transparent, so only the inflated layout's own background shows.
     */
    private static void setTransparentBackground(Dialog dialog) {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                ColorDrawable dw = new ColorDrawable(0);
                dialogWindow.setBackgroundDrawable(dw);
            }
        }
    }

}
