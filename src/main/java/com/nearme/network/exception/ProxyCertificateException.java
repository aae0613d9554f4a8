package com.nearme.network.exception;

/**
 * The server's chain ends in a user-installed certificate, as a proxy that reads the traffic would present.
 */
public class ProxyCertificateException extends BaseDALException {

    public ProxyCertificateException(String message) {
        super(message, -1);
    }
}
