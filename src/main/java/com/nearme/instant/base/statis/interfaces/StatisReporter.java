/*
 * Declares what a statistics backend provides: setup with a context and a ResultCallback2,
 * one-event reporting with duration and string map, and flush.
 */
package com.nearme.instant.base.statis.interfaces;

import app.instant.ResultCallback2;

import android.content.Context;

import java.util.Map;

/**
 * 与具体上报实现相关的
 */
public interface StatisReporter {

    void report(int statType, String eventName, String eventId, long duration, Map<String, String> map);

    void init(Context context, int eventType, String eventName, String eventId, ResultCallback2 resultCallback2);

    void flush();

}
