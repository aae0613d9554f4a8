package com.heytap.trace;

/**
 * Where finished trace segments go, and what share of requests is traced.
 */
public interface TraceUploader {

    /**
     * Percentage of requests to trace (0 to 100); null traces none.
     */
    Integer sampleRatio();

    void upload(TraceSegment segment);
}
