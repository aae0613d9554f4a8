/*
 * A titleless dialog around a caller-supplied content view, whose confirm and cancel TextViews are
 * looked up by resource id on first use and then given text and click listeners. show() catches
 * and prints any exception from displaying, then makes the window background transparent.
 */
package com.nearme.play.sdk.game.toolbar.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nearme.play.sdk.game.toolbar.ResourceIds;

public class ActionDialog extends Dialog {

    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Set after the first lookup so both buttons are searched for only once.
     */
    private boolean bound;

    public ActionDialog(Context context, View contentView) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
    }

    /**
     * The content view must contain both ids; a missing one leaves its field null and the
     * following setText call fails.
     */
    private void bindViews() {
        if (!bound) {
            confirmButton = findViewById(ResourceIds.ViewIds.dialogConfirm);
            cancelButton = findViewById(ResourceIds.ViewIds.dialogCancel);

            bound = true;
        }
    }

    public void setCancelButton(String content, View.OnClickListener onClickListener) {
        bindViews();
        cancelButton.setText(content);
        cancelButton.setOnClickListener(onClickListener);
    }

    public void setConfirmButton(String content, View.OnClickListener onClickListener) {
        bindViews();
        confirmButton.setText(content);
        confirmButton.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // The background step below runs whether or not super.show() succeeded, as long as a
        // window exists.
        final Window window = getWindow();
        try {
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
    }

}
