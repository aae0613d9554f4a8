package com.heytap.nearx.okhttp3;

/**
 * A URL of the nearx client, read through okhttp3's HttpUrl.
 */
public final class HttpUrl {
    private final okhttp3.HttpUrl delegate;

    HttpUrl(okhttp3.HttpUrl delegate) {
        this.delegate = delegate;
    }

    /**
     * Null when the text is not an http or https URL.
     */
    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);
        return parsed == null ? null : new HttpUrl(parsed);
    }

    public String host() {
        return delegate.host();
    }

    public String encodedPath() {
        return delegate.encodedPath();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
