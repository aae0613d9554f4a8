package com.nearme.instant.game.exception;

/**
 * A download of url that failed on the network, with the HTTP status (0 when there was none).
 */
public class NetworkException extends Exception {

    public NetworkException(String url, int statusCode, Throwable cause) {
        super(url + ": status " + statusCode, cause);
    }
}
