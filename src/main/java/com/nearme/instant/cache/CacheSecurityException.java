/*
 * Checked exception offering the four usual constructor forms, adding no fields or behavior beyond
 * Exception.
 */
package com.nearme.instant.cache;

public class CacheSecurityException extends Exception {
    public CacheSecurityException() {
    }

    public CacheSecurityException(String message) {
        super(message);
    }

    public CacheSecurityException(Throwable cause) {
        super(cause);
    }

    public CacheSecurityException(String message, Throwable cause) {
        super(message, cause);
    }

}
