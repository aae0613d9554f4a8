/*
 * Yes-or-no check on a Request, returning whether this filter accepts it.
 */
package com.nearme.network.internal;

public interface RequestFilter {

    boolean accept(Request request);

}
