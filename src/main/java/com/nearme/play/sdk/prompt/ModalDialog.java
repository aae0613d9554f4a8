/*
 * A dialog with a title, a message and one or two buttons, whose views come from the content
 * layout the caller sets. After setContentView, the caller fills in the title and message. It then
 * calls findDualButtons or findSingleButton to match the layout, and passes the found buttons to
 * bindButton with text, color and listener.
 */
package com.nearme.play.sdk.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nearme.play.sdk.R;

public class ModalDialog extends Dialog {

    public ModalDialog(Context context) {
        super(context);
    }

    /**
     * Null until the matching find method runs; each find method looks up ids from one layout
     * variant, so the other variant's fields stay null.
     */
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView singleButton;

    public void setTitleText(String title) {
        Log.d("ModalDialog", "setTitle" + title);
        // Lookup or cast failures are printed rather than thrown, leaving the text unset.
        try {
            TextView titleView = (TextView) findViewById(R.id.instant_sdk_modal_title);
            titleView.setText(title);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setContentText(String content) {
        Log.d("ModalDialog", "setContent" + content);
        try {
            TextView tv = (TextView) findViewById(R.id.instant_sdk_modal_content);
            tv.setText(content);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void findDualButtons() {
        cancelButton = (TextView) findViewById(R.id.instant_sdk_modal_cancel_button);
        confirmButton = (TextView) findViewById(R.id.instant_sdk_modal_confirm_button);
    }

    public void findSingleButton() {
        singleButton = (TextView) findViewById(R.id.instant_sdk_modal_ok_button);
    }

    /**
     * A null or unparseable color keeps the button's current text color.
     */
    public void bindButton(TextView button, String text, String color, View.OnClickListener onClickListener) {
        button.setText(text);
        // E.g. "#FF0000" gives opaque red, while "red1" throws and the color read here is applied
        // again.
        int textColor = button.getCurrentTextColor();
        try {
            textColor = Color.parseColor(color);
        } catch (Exception e) {}
        button.setTextColor(textColor);
        button.setOnClickListener(onClickListener);
    }
}
