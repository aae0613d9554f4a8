/*
 * Opens the update-check screen for a launch intent, with task flags chosen by the intent's source
 * type. A null intent opens that screen as platform-incompatible and finishes a calling Activity.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.xgame.dispatch.CheckUpdateActivity;
import com.nearme.instant.UpdateProvider;

public class InstantLauncher implements UpdateProvider {

    @Override
    public void launch(Context context, Intent el) {
        Intent intent = new Intent(context, CheckUpdateActivity.class);
        // The empty Intent keeps the screen's "intent" extra non-null even when there is no launch
        // intent.
        if (el == null) {
            intent.putExtra("platform_incompatible", true);
            intent.putExtra("intent", new Intent());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                // From API 21 the caller's task is removed as well, not just the Activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((Activity) context).finishAndRemoveTask();
                } else {
                    ((Activity) context).finish();
                }
            }
            return;
        }
        String source = "unknown";
        if (!TextUtils.isEmpty(el.getStringExtra("EXTRA_SOURCE_TYPE"))) {
            source = el.getStringExtra("EXTRA_SOURCE_TYPE");
        }
        intent.putExtra("intent", el);

        // Example: "url" or "sdk" always gets a new task, and "sdkPreload" returns with nothing
        // started. "deeplink", "unknown" or any other value relies on the context check below.
        switch (source) {
            case "url":
            case "sdk":
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case "deeplink":
                break;
            case "sdkPreload":
                return;
        }

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public boolean isSupported(Context context) {
        return UpdatePrefs.shouldShowUpdate(context);
    }
}
