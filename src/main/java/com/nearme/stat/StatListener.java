package com.nearme.stat;

import android.content.Context;

import java.util.Map;

/**
 * Receives every statistic event reported through StatReporter.
 */
public interface StatListener {
    void onStat(Context context, String type, String code, Map<String, String> params, int swId);
}
