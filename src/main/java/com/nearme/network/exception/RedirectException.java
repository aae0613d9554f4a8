package com.nearme.network.exception;

/**
 * A request failed while or after following redirects.
 */
public class RedirectException extends BaseDALException {

    private final String url;

    public RedirectException(String url, Throwable throwable) {
        super(throwable);
        this.url = url;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (url: " + url + ")";
    }
}
