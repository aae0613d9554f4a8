package com.ixtavio.process.bridge.provider;

/**
 * The handler method was found but failed.
 */
public class BridgeExecuteException extends Exception {

    public BridgeExecuteException(String message) {
        super(message);
    }
}
