/*
 * Checked exception for the network layer that carries an integer error code, -1 by default, and
 * an optional target IP. When it is built from another throwable, that throwable supplies getCause
 * and getMessage. The one-argument constructor also copies the error code from a wrapped
 * BaseDALException.
 */
package com.nearme.network.exception;

/**
 * 通用异常
 */
public class BaseDALException extends Exception {

    private int errorCode = -1;//请求返回的网络异常码

    private String targetIp;//http dns异常后连接的ip

    /**
     * Non-null only when a throwable constructor was used; it then takes over getCause and
     * getMessage.
     */
    protected Throwable mThrowable;

    public BaseDALException() {

    }

    public BaseDALException(String msg, int errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public BaseDALException(Throwable throwable) {
        super(throwable);
        mThrowable = throwable;
        // Wrapping another BaseDALException keeps its error code; any other throwable leaves the
        // code at -1.
        if (mThrowable instanceof BaseDALException) {
            errorCode = ((BaseDALException) mThrowable).getErrorCode();
        }
    }

    public BaseDALException(Throwable throwable, int errorCode) {
        super(throwable);
        mThrowable = throwable;
        this.errorCode = errorCode;
    }

    @Override
    public Throwable getCause() {
        if (mThrowable != null) {
            return mThrowable;
        }
        return super.getCause();
    }

    @Override
    public String getMessage() {
        // Returns the cause's own message rather than the "class: message" text that
        // super(throwable) builds.
        if (mThrowable != null) {
            return mThrowable.getMessage();
        }

        return super.getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTargetIp() {
        return targetIp;
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }
}
