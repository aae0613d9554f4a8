/*
 * Restarts a game through a short-lived full-screen activity. restartGame forwards the
 * GameActivity's extras, launch flags and pid to this activity with a custom transition. onCreate
 * shows a layout and runs the relaunch steps also found in CommandService: parse raw_hap_uri, pin
 * it to the main application's package, clear the history and uri grant flags, kill the old pid
 * and dispatch. The activity finishes itself two seconds later.
 */
package com.nearme.instant.quickgame;

import app.instant.GameLauncherUtil;
import app.instant.HapDispatcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class RestartGameHelperActivity extends Activity {

    /**
     * Uri grant bits that are removed from the relaunch intent.
     */
    private static final int URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION;

    /**
     * Main-looper handler used for the delayed finish.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public static void restartGame(GameActivity activity) {
        if (null == activity.getIntent().getExtras()) {
            return;
        }
        Intent serviceIntent = new Intent(activity, RestartGameHelperActivity.class);

        // The extras are copied unchanged; unlike CommandService.restartGame, EXTRA_FROM,
        // APP_READY and extend_params are not edited.
        serviceIntent.replaceExtras(activity.getIntent().getExtras());

        serviceIntent.putExtra("restart_intent_flags", activity.getIntent().getFlags()); //$NON-NLS-1$
        serviceIntent.putExtra("restart_pid", android.os.Process.myPid()); //$NON-NLS-1$
        serviceIntent.putExtra("cs_action", "restart"); //$NON-NLS-1$ //$NON-NLS-2$
        activity.startActivity(serviceIntent);
        // Applies the enter and exit animations to the switch from the game activity.
        activity.overridePendingTransition(AppResources.Anim.restartEnter, AppResources.Anim.restartExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AppResources.Layout2.restartGameHelper);

        // The relaunch runs on the main thread during onCreate, after the layout is set.
        RestartGameHelperActivity.actionRestart(getIntent());

        // Finishes after 2000 ms, whether or not the relaunch dispatched anything.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    /**
     * Same steps as CommandService.actionRestart, except that no key_is_restart_game extra is
     * added. It returns early on missing extras, an empty uri or a component outside the main
     * package, and logs any exception under CommandService's tag.
     */
    private static void actionRestart(Intent intent) {
        try {
            Bundle extra = intent.getExtras();
            int pid = intent.getIntExtra("restart_pid", 0); //$NON-NLS-1$
            int flags = intent.getIntExtra("restart_intent_flags", 0); //$NON-NLS-1$
            Log.d(CommandService.class.getSimpleName(), "actionRestart extra=" + extra + ", pid=" + pid + ", flags=" + flags); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

            if (extra == null) {
                return;
            }
            String hapUri = extra.getString("raw_hap_uri", null); //$NON-NLS-1$

            if (TextUtils.isEmpty(hapUri)) {
                return;
            }

            Intent intentLauncher = Intent.parseUri(hapUri, Intent.URI_INTENT_SCHEME);
            if (GameLauncherUtil.mainApplication != null
                    && !limitToPackage(intentLauncher, GameLauncherUtil.mainApplication.getPackageName())) {
                return;
            }
            intentLauncher.replaceExtras(extra);
            // A stored value of 0 keeps the flags parsed from the uri.
            if (flags > 0) {
                intentLauncher.setFlags(flags);
            }

            // launch into a fresh task and drop the launched-from-history marker and uri grants
            int ADD_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            intentLauncher.addFlags(ADD_FLAGS);
            // Example: copied flags holding FLAG_GRANT_READ_URI_PERMISSION end with that bit
            // cleared, while NEW_TASK and CLEAR_TASK stay set.
            int flag1 = intentLauncher.getFlags();
            flag1 &= ~Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
            flag1 &= ~URI_GRANT_FLAGS;
            intentLauncher.setFlags(flag1);
            // A pid of 0, from a missing extra, skips the kill.
            if (pid > 0) {
                android.os.Process.killProcess(pid);
            }
            if (GameLauncherUtil.mainApplication != null) {
                HapDispatcher.dispatchIntent(GameLauncherUtil.mainApplication, intentLauncher);
            }
        } catch (Exception ex) {
            Log.e(CommandService.class.getSimpleName(), "actionRestart ex=" + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Drops any selector and pins the intent to packageName; it returns false only when an
     * explicit component belongs to another package.
     */
    private static boolean limitToPackage(Intent intent, String packageName) {
        intent.setSelector(null);
        ComponentName component = intent.getComponent();
        if (component != null && !packageName.equals(component.getPackageName())) {
            return false;
        }
        intent.setPackage(packageName);
        return true;
    }
}
