/*
 * Concrete request type that only forwards both constructors to ProtoBaseRequest.
 */
package com.nearme.network.proto;

public class ProtoRequst<T> extends ProtoBaseRequest<T> {
    public ProtoRequst(String url) {
        super(url);
    }

    public ProtoRequst(int method, String url) {
        super(method, url);
    }
}
