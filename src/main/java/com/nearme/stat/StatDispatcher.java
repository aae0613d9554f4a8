package com.nearme.stat;

import android.content.Context;

import java.util.Map;

/**
 * Hands reported events to the one listener that uploads them.
 */
public class StatDispatcher {
    private static volatile StatListener listener;

    /**
     * A later listener replaces the earlier one.
     */
    public static void setListener(StatListener statListener) {
        listener = statListener;
    }

    /**
     * False when no listener is set, so the event is dropped.
     */
    static boolean dispatch(Context context, String type, String code, Map<String, String> params, int swId) {
        StatListener current = listener;
        if (current == null) {
            return false;
        }
        current.onStat(context, type, code, params, swId);
        return true;
    }
}
