package com.nearme.network.internal;

import com.nearme.network.exception.BaseDALException;

/**
 * A request failure as a transaction reports it to its listener.
 */
public class NetWorkError extends BaseDALException {

    public NetWorkError(Throwable throwable) {
        super(throwable);
    }
}
