/*
 * A dialog whose one operation sets the text of its loading label, so the content view must be set
 * before setLoadingTitle, or the lookup returns null and setText throws.
 */
package com.nearme.play.sdk.prompt;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.nearme.play.sdk.R;

public class LoadingDialog extends Dialog {

    private TextView titleView;

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingTitle(String text) {
        Log.d("LoadingDialog", "setLoadingTitle" + text);
        titleView = (TextView) findViewById(R.id.instant_sdk_loading_text);
        titleView.setText(text);
    }
}
