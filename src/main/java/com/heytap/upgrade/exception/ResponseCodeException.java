package com.heytap.upgrade.exception;

/**
 * The server answered with an unexpected http status.
 */
public class ResponseCodeException extends UpgradeException {

    public ResponseCodeException(int responseCode) {
        super("response code error: " + responseCode);
    }
}
