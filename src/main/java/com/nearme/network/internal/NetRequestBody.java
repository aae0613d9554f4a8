package com.nearme.network.internal;

/**
 * The body of a POST request.
 */
public interface NetRequestBody extends BodyProvider {
}
