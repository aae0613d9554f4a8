package com.nearme.network.exception;

/**
 * The server's certificate is expired or not yet valid, or on the blacklist.
 */
public class CertificateValidityException extends BaseDALException {

    public CertificateValidityException(String message) {
        super(message, -1);
    }
}
