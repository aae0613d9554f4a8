package com.nearme.network.internal;

import com.nearme.network.cache.CacheStrategy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the network engine sends it. Method codes: 0 GET, 1 POST, 2 PUT, 4 HEAD.
 */
public class Request {

    /**
     * A protocol the request may be limited to; toString gives its ALPN name.
     */
    public enum Protocol {
        HTTP_1_1("http/1.1"),
        HTTP_2("h2");

        private final String name;

        Protocol(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final String originUrl;
    private String url;
    private int method;
    private String tag;
    private final Map<String, String> requestHeader = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();
    private BodyProvider requestBody;
    private boolean enableGzip;
    private boolean followRedirects = true;
    private RequestErrorListener retryHandler;
    private CacheStrategy cacheStrategy;

    public Request(String url) {
        this(0, url);
    }

    public Request(int method, String url) {
        this.method = method;
        this.url = url;
        this.originUrl = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Points the request elsewhere (a redirect or a resolved IP); getOriginUrl keeps the first URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public void addHeader(String name, String value) {
        requestHeader.put(name, value);
    }

    public void removeHeader(String name) {
        requestHeader.remove(name);
    }

    /**
     * Values that travel with the request to the engine's interceptors but are not sent.
     */
    public Map<String, String> getExtras() {
        return extras;
    }

    public void addExtra(String key, String value) {
        extras.put(key, value);
    }

    public BodyProvider getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(BodyProvider requestBody) {
        this.requestBody = requestBody;
    }

    public boolean isNeedGzip() {
        return enableGzip;
    }

    public void setEnableGzip(boolean enableGzip) {
        this.enableGzip = enableGzip;
    }

    public boolean followRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public RequestErrorListener getRetryHandler() {
        return retryHandler;
    }

    public void setRetryHandler(RequestErrorListener retryHandler) {
        this.retryHandler = retryHandler;
    }

    /**
     * The protocols this request is limited to; empty leaves the client's own choice.
     */
    public List<Protocol> getProtocols() {
        return Collections.emptyList();
    }

    public CacheStrategy getCacheControl() {
        return cacheStrategy;
    }

    public void setCacheStragegy(CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }
}
