package com.nearme.stat;

import java.util.Map;

/**
 * The statistics component that is told about every network query.
 */
public interface StatService {
    void onEvent(String url, String body, long network, Map<String, String> params);
}
