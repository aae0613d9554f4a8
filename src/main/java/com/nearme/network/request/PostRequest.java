/*
 * Request whose body comes from subclasses; gzip is on unless a subclass overrides it.
 */
package com.nearme.network.request;

import com.nearme.network.internal.BodyProvider;

public abstract class PostRequest extends IRequest {

    abstract public BodyProvider getRequestBody();

    public boolean gzip(){
        return true;
    }
}
