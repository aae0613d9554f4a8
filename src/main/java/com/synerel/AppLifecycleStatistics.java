/*
 * Reports app-level foreground and background events from activity lifecycle callbacks. Each
 * callback records the activity's latest state in states, keyed by its hash code. The first resume
 * of a session stores the start time and sends an "app_on" event. A stop that leaves every tracked
 * activity stopped sends "app_off" with the elapsed time and re-arms the resume flag. Both events
 * are built and sent on a worker thread through UCDispatcherManager.
 */
package com.synerel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.platform.usercenter.tools.ApkInfoHelper;
import com.platform.usercenter.tools.thread.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class AppLifecycleStatistics implements Application.ActivityLifecycleCallbacks {

    public long startTime;
    /**
     * True means the next resume opens a new foreground session; starting true makes the very
     * first resume report.
     */
    public boolean resumed = true;
    /**
     * Entries are removed on destroy, so destroyed activities cannot hold back the all-stopped
     * check in onActivityStopped.
     */
    public Map<Integer, Integer> states = new HashMap<>();

    private static final int STATUS_ON_CREATE = 1;
    private static final int STATUS_ON_START = 2;
    private static final int STATUS_ON_RESUME = 3;
    private static final int STATUS_ON_PAUSE = 4;
    private static final int STATUS_ON_STOP = 5;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        states.put(activity.hashCode(), STATUS_ON_CREATE);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        states.put(activity.hashCode(), STATUS_ON_START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        states.put(activity.hashCode(), STATUS_ON_RESUME);

        // Only the first resume of a session reports; later resumes, such as moving between
        // activities, are ignored until a full stop resets the flag.
        if (resumed) {
            resumed = false;
            startTime = System.currentTimeMillis();
            BackgroundExecutor.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    UCDispatcherManager.getInstance().onStatistics("3012",
                            "sdk_page",
                            "app_on",
                            buildStatParams(activity));
                }
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        states.put(activity.hashCode(), STATUS_ON_PAUSE);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        states.put(activity.hashCode(), STATUS_ON_STOP);

        // Report leaving the app only once every tracked activity is stopped
        if (!states.isEmpty()) {
            // Any activity in another state, for instance one already started while the previous
            // one stops, means the app is still visible, so nothing is reported.
            for (int stateCode : states.keySet()) {
                if (states.get(stateCode) != STATUS_ON_STOP) {
                    return;
                }
            }
        }

        // Reset before reporting so the next resume opens a new session.
        resumed = true;
        // Measured from the session's first resume; e.g. resumed at 10000 ms and stopped at 25000
        // ms gives the string "15000".
        final long duration = System.currentTimeMillis() - startTime;
        BackgroundExecutor.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = buildStatParams(activity);
                params.put("duration ",
                        String.valueOf(duration));
                UCDispatcherManager.getInstance().onStatistics("3012",
                        "sdk_page",
                        "app_off",
                        params);
            }
        });
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        states.remove(activity.hashCode());
    }


    /**
     * Collects the package name, its version code and the login state as strings; it runs on the
     * worker thread for both events.
     */
    private HashMap buildStatParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("reqpkg", context.getPackageName());
        params.put("version", String.valueOf(ApkInfoHelper.getVersionCode(context)));
        params.put("is_login ", String.valueOf(AccountAgent.isLogin(context, "'")));
        return params;
    }
}
