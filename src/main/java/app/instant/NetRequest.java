package app.instant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain HTTP request sent with NetworkExecutor.newCall: method, query params, headers and the
 * configs (HttpRequest's connect/read timeouts in ms).
 */
public class NetRequest {
    final String url;
    final String method;
    final Map<String, String> params;
    final Map<String, String> headers;
    final Map<String, Object> configs;

    private NetRequest(Builder builder, String url) {
        this.url = url;
        this.method = builder.method;
        this.params = builder.params;
        this.headers = builder.headers;
        this.configs = builder.configs;
    }

    public static class Builder {
        private String method = "GET";
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Map<String, Object> configs = new LinkedHashMap<>();

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setConfigs(Map<String, Object> configs) {
            this.configs = configs;
            return this;
        }

        public NetRequest build(String url) {
            return new NetRequest(this, url);
        }
    }
}
