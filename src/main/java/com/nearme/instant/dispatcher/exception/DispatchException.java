/*
 * Checked exception carrying the reason a dispatch request was rejected.
 */
package com.nearme.instant.dispatcher.exception;

public class DispatchException extends Exception {
    public DispatchException(String message) {
        super(message);
    }
}
