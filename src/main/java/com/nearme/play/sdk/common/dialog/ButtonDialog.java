/*
 * A plain Dialog whose two text buttons get their label and click handler through setters. The
 * button views are found lazily in whatever content view the caller has set.
 */
package com.nearme.play.sdk.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nearme.play.sdk.SdkResourceIds;

public class ButtonDialog extends Dialog {

    private TextView confirmButton;
    private TextView cancelButton;


    public ButtonDialog(Context context) {
        super(context);
    }

    private boolean viewsInitialized;

    /**
     * Looks the buttons up only once and caches the result. The layout holding both ids must
     * therefore be set before the first setter runs, because the lookup is never retried.
     */
    private void initViews() {
        if (!viewsInitialized) {
            confirmButton = findViewById(SdkResourceIds.ViewIdRes.confirm_button);
            cancelButton = findViewById(SdkResourceIds.ViewIdRes.cancel_button);
            viewsInitialized = true;
        }
    }

    public void setCancelButton(int textResId, View.OnClickListener listener) {
        initViews();
        cancelButton.setText(textResId);
        cancelButton.setOnClickListener(listener);
    }

    public void setConfirmButton(int textResId, View.OnClickListener listener) {
        initViews();
        confirmButton.setText(textResId);
        confirmButton.setOnClickListener(listener);
    }


}
