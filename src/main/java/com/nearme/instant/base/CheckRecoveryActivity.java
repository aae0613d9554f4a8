/*
 * Presents a recovery screen that cannot be dismissed by touching outside it, with an HTML message
 * and two buttons: cancel finishes the screen and exits the app, while clear wipes the app's user
 * data and exits instead if that fails. On its first resume it clears the repeat-crash flag
 * through CrashRecovery.
 */
package com.nearme.instant.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.heytap.xgame.util.crash.CrashRecovery;
import com.nearme.common.util.AppContextHolder;

public class CheckRecoveryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Guards onResume so the crash flag is cleared once per instance, not on every return to the
     * foreground.
     */
    boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        setTitle(ResourceIds.StringIds.title);
        setContentView(ResourceIds.LayoutIds.layoutMain);

        TextView messageView = (TextView) findViewById(ResourceIds.ViewIds.messageView);
        messageView.setText(Html.fromHtml(getString(ResourceIds.StringIds.message)));
        findViewById(ResourceIds.ViewIds.cancelButton).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.clearButton).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!resumed){
            resumed = true;
            CrashRecovery.clearRepeatCrashFlag(this);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exits the whole app after the activity finishes; the cancel button and a failed clear
        // both come through here.
        AppContextHolder.exitApp();
    }

    @Override
    public void onClick(View v) {

        if ((v.getId()) == ResourceIds.ViewIds.cancelButton) {
            onBackPressed();
        } else if ((v.getId()) == ResourceIds.ViewIds.clearButton) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // The task goes to the background first; clearApplicationUserData returns false on
                // failure, and that case exits through onBackPressed.
                moveTaskToBack(true);
                boolean ret = activityManager.clearApplicationUserData();
                Log.e("CrashUtil", "recovery clear result="+ret);
                if (!ret) {
                    onBackPressed();
                }
            }
        }

    }
}
