package com.ixtavio.process.bridge.provider;

/**
 * The call did not reach a handler method (no provider, no handler class or no such method).
 */
public class BridgeDispatchException extends Exception {

    public BridgeDispatchException(String message) {
        super(message);
    }
}
