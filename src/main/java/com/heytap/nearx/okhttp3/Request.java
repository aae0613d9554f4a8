package com.heytap.nearx.okhttp3;

import com.heytap.common.bean.NetworkType;
import com.heytap.common.bean.ServerInfo;

import okhttp3.Headers;

/**
 * A request of the nearx client; it hands the work to an okhttp3 request. A request sent to an
 * address directly names the domain it stands for and the ip, kept as its ServerInfo tag.
 */
public final class Request {
    public final HttpUrl url;
    final okhttp3.Request delegate;

    Request(okhttp3.Request delegate) {
        this.delegate = delegate;
        this.url = new HttpUrl(delegate.url());
    }

    public String method() {
        return delegate.method();
    }

    /**
     * The network the request is bound to, the default one unless tagged otherwise.
     */
    public NetworkType networkType() {
        NetworkType type = delegate.tag(NetworkType.class);
        return type == null ? NetworkType.DEFAULT : type;
    }

    public String header(String name) {
        return delegate.header(name);
    }

    public <T> T tag(Class<? extends T> type) {
        return delegate.tag(type);
    }

    public Builder newBuilder() {
        return new Builder(delegate.newBuilder(), delegate.tag(ServerInfo.class));
    }

    public static class Builder {
        private final okhttp3.Request.Builder delegate;
        private String domain;
        private String ip;

        public Builder() {
            this(new okhttp3.Request.Builder(), null);
        }

        Builder(okhttp3.Request.Builder delegate, ServerInfo serverInfo) {
            this.delegate = delegate;
            if (serverInfo != null) {
                domain = serverInfo.domain();
                ip = serverInfo.serverIp();
            }
        }

        public Builder url(String url) {
            delegate.url(url);
            return this;
        }

        public Builder headers(Headers headers) {
            delegate.headers(headers);
            return this;
        }

        public Builder addHeader(String name, String value) {
            delegate.addHeader(name, value);
            return this;
        }

        /**
         * The domain a request to an address stands for.
         */
        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * The address the request goes to.
         */
        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Request build() {
            if (domain != null || ip != null) {
                delegate.tag(ServerInfo.class, new ServerInfo(domain, ip));
            }
            return new Request(delegate.build());
        }
    }
}
