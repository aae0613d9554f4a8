/*
 * Holds a request made through Builder: url, headers, query params, and a configs map of timeouts
 * that HttpClientConfig's default client reads. The built request shares the builder's maps rather
 * than copying them, so headers, params or timeouts added through the builder after build also
 * appear in the request.
 */
package com.heytap.nearx.net;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET request of the nearx clients: url, headers, query params and the configs (timeouts and
 * what the executor notes down while sending).
 */
public class HttpRequest {
    public static final String CONNECT_TIMEOUT = "connect_timeout";
    public static final String READ_TIMEOUT = "read_timeout";
    public static final String WRITE_TIMEOUT = "write_timeout";

    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Map<String, Object> configs;

    private HttpRequest(Builder builder) {
        url = builder.url;
        headers = builder.headers;
        params = builder.params;
        configs = builder.configs;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same value as getUrl.
     */
    public String url() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Object> getConfigs() {
        return configs;
    }

    public static class Builder {
        /**
         * url has no default value, and build does not check that it was set.
         */
        private String url;
        private final Map<String, String> headers = new HashMap<>();
        private final Map<String, String> params = new HashMap<>();
        private final Map<String, Object> configs = new HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * Returns the live map; entries put into it become headers just as they do through
         * header().
         */
        public Map<String, String> headers() {
            return headers;
        }

        /**
         * Timeouts in milliseconds; a negative one leaves the client's default.
         */
        public Builder timeouts(int connectTimeout, int readTimeout, int writeTimeout) {
            // Stored as boxed Integers, the type the default client reads; for example,
            // timeouts(5000, -1, -1) sets only the connect timeout.
            configs.put(CONNECT_TIMEOUT, connectTimeout);
            configs.put(READ_TIMEOUT, readTimeout);
            configs.put(WRITE_TIMEOUT, writeTimeout);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
