package com.heytap.upgrade.exception;

/**
 * The upgrade server can't be reached; the cause is the failure that led to the retry.
 */
public class NoNetworkExeption extends UpgradeException {

    public NoNetworkExeption(Throwable cause) {
        super(cause);
    }
}
