package com.nearme.network.internal;

/**
 * A request whose answer is parsed into a T. Answers of GET requests may be cached under the
 * request's URL and the app version.
 */
public abstract class BaseRequest<T> extends Request {

    private int versionCode;
    private String versionName;

    public BaseRequest(String url) {
        super(url);
    }

    public BaseRequest(int method, String url) {
        super(method, url);
    }

    public abstract T parseNetworkResponse(NetworkResponse response);

    /**
     * The app version the request is sent from; a cached answer is only reused by the same version.
     */
    public void setVersion(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /**
     * Only GET answers are cached, and only when the strategy lets them be stored.
     */
    public boolean isCacheable() {
        return getMethod() == 0 && (getCacheControl() == null || !getCacheControl().noStore());
    }

    public String getCacheKey(String url) {
        return url + "#" + versionCode + "#" + versionName;
    }
}
