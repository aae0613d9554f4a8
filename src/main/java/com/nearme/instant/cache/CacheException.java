/*
 * Checked exception that carries an integer cache error code along with the message and optional
 * cause.
 */
package com.nearme.instant.cache;

public class CacheException extends Exception {
    /**
     * Set only by the constructors and exposed through getErrorCode.
     */
    private int mCacheErrorCode;

    public CacheException(int errorCode, String message) {
        super(message);
        mCacheErrorCode = errorCode;
    }

    public CacheException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mCacheErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mCacheErrorCode;
    }

}
