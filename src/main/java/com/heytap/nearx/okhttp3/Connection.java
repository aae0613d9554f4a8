package com.heytap.nearx.okhttp3;

/**
 * A connection a call was given: the route it takes and the protocol it speaks.
 */
public interface Connection {
    Route route();

    Protocol protocol();
}
