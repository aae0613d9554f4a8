/*
 * Describes one http request, built through Builder. build() stamps a process-wide increasing id,
 * which backends use as the key for cancelRequest. It also snapshots the headers, so the request
 * no longer sees changes made to the builder's map.
 */
package com.ixtavio.cmn.func.mixnet.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One http request: url, method ("GET" unless set), headers and body. Each request gets its own
 * id, by which it can be cancelled.
 */
public class NetRequest {
    /**
     * Shared by all requests: getAndIncrement hands out 1, 2, 3 and so on without repeats, even
     * when builds run on several threads.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public final long requestId;
    public final String url;
    public final String httpMethod;
    public final Map<String, String> headerMap;
    public final byte[] data;

    private NetRequest(Builder builder) {
        requestId = NEXT_ID.getAndIncrement();
        url = builder.url;
        httpMethod = builder.httpMethod;
        // Copies the builder's map before wrapping it, so later puts into the caller's map do not
        // reach this request.
        headerMap = Collections.unmodifiableMap(new HashMap<>(builder.headerMap));
        data = builder.data;
    }

    public static class Builder {
        private String url;
        private String httpMethod = "GET";
        private Map<String, String> headerMap = new HashMap<>();
        private byte[] data;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHttpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public Builder setHeaderMap(Map<String, String> headerMap) {
            this.headerMap = headerMap == null ? new HashMap<>() : headerMap;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }
}
