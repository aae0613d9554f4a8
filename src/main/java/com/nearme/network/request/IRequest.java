package com.nearme.network.request;

/**
 * An app request: where it goes and the class its answer is parsed into.
 */
public abstract class IRequest {

    public abstract String getUrl();

    public abstract Class<?> getResultDtoClass();
}
