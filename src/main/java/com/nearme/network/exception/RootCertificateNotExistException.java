package com.nearme.network.exception;

/**
 * No trusted root certificate signs the server's chain.
 */
public class RootCertificateNotExistException extends BaseDALException {

    public RootCertificateNotExistException(String message) {
        super(message, -1);
    }
}
