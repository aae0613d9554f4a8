package com.heytap.trace;

import com.heytap.common.util.TimeUtil;

import java.util.Random;
import java.util.UUID;

/**
 * Names traced requests and opens their segments.
 */
public class TraceFactory {
    private static final String LEVEL = "1";
    private static final Random RANDOM = new Random();

    /**
     * The name a request is traced under: its method and url, with the Host header when the url
     * names an address instead.
     */
    public static String getTraceType(String url, String method, String host) {
        return host == null ? method + " " + url : method + " " + url + " (" + host + ")";
    }

    /**
     * A new segment for a sampled request, or null when the request is not traced.
     */
    public static TraceSegment createSegment(String type, Integer sampleRatio) {
        if (sampleRatio == null || RANDOM.nextInt(100) >= sampleRatio) {
            return null;
        }
        String traceId = UUID.randomUUID().toString().replace("-", "");
        return new TraceSegment(type, traceId, LEVEL, TimeUtil.currentTimeMillis());
    }
}
