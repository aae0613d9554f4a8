/*
 * Immutable HttpDns SDK settings: callers chain Builder setters and then call build, which copies
 * every builder field into the public final fields of a new config. Values that were never set
 * keep the builder's initial ones, so channel is an empty string, region comes from the REGION
 * system property, every other reference is null and debug is false.
 */
package com.heytap.httpdns.webkit.extension.api;

import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsFetcher;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;
import com.heytap.httpdns.webkit.extension.util.LogSink;
import com.heytap.httpdns.webkit.extension.util.StatConfig;

public class HttpDnsConfig {
    /**
     * 业务appId
     */
    public final String appId;
    /**
     * 渠道号
     */
    public final String channel;
    /**
     * 产品号
     */
    public final String productId;
    public final StatConfig dnsCache;
    /**
     * Dns执行的请求拦截类
     */
    public final DnsFetcher dnsFetcher;

    public final boolean debug;

    public final DnsEnv env;
    public final LogSink logger;
    public final DnsLogLevel logLevel;
    /**
     * The region the DNS server answers for
     */
    public final String region;
    /**
     * The client id; when null, ClientIdManager makes one
     */
    public final String clientId;

    /**
     * HttpDns sdk配置
     */
    private HttpDnsConfig(Builder builder) {
        this.appId = builder.appId;
        this.channel = builder.channel;
        this.productId = builder.productId;
        this.dnsCache = builder.dnsCache;
        this.dnsFetcher = builder.dnsFetcher;
        this.debug = builder.debug;
        this.env = builder.env;
        this.logger = builder.logger;
        this.logLevel = builder.logLevel;
        this.region = builder.region;
        this.clientId = builder.clientId;
    }

    public static class Builder {
        private String appId;
        private String channel = "";
        private String productId;
        private StatConfig dnsCache;
        private DnsFetcher dnsFetcher;
        /**
         * default is false
         */
        private boolean debug;

        private DnsEnv env;

        private LogSink logger;
        private DnsLogLevel logLevel;
        /**
         * The REGION setting, CN when unset.
         */
        private String region = System.getProperty("REGION", "CN");
        private String clientId;

        /**
         * Each setter stores its argument without checks, null included, and returns this so calls
         * can be chained.
         */
        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setLogger(LogSink logger) {
            this.logger = logger;
            return this;
        }

        public Builder setLogLevel(DnsLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setEnv(DnsEnv env) {
            this.env = env;
            return this;
        }

        public Builder setDnsFetcher(DnsFetcher dnsFetcher) {
            this.dnsFetcher = dnsFetcher;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs, and later setter calls leave configs already built unchanged.
         */
        public HttpDnsConfig build() {
            return new HttpDnsConfig(this);
        }
    }
}
