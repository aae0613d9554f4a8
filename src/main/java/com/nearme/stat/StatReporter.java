package com.nearme.stat;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports one statistic event: the event's params plus the app id, build code and channel set at
 * init go to the dispatcher's listener.
 */
public class StatReporter {
    private static final String TAG = "StatReporter";

    public static void report(Context context, String category, String name, Map<String, String> params, int statMode) {
        Map<String, String> all = params == null ? new HashMap<>() : new HashMap<>(params);
        all.put("app_id", String.valueOf(StatInitializer.appId));
        all.put("build_code", String.valueOf(StatInitializer.buildCode));
        if (!StatInitializer.channel.isEmpty()) {
            all.put("channel", StatInitializer.channel);
        }
        boolean delivered = StatDispatcher.dispatch(context, category, name, all, statMode);
        if (StatInitializer.debug) {
            Log.d(TAG, (delivered ? "report " : "dropped ") + category + "/" + name + " " + all);
        }
    }
}
