package com.nearme.instant.game.exception;

/**
 * A download of url that got an answer it could not use (message says why).
 */
public class ResponseException extends Exception {

    public ResponseException(String url, String message, Throwable cause) {
        super(url + ": " + message, cause);
    }
}
