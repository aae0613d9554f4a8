/*
 * Request body that serializes the given object once, at construction, through the shared
 * serializer, and reports the configured content type on each call.
 */
package com.nearme.network.proto;

import app.instant.NetworkInitializer;

import com.nearme.network.cache.ContentTypeConfig;
import com.nearme.network.internal.NetRequestBody;

public class ProtoBody implements NetRequestBody {
    private byte[] body;

    public <T> ProtoBody(T data) {
        this.body = NetworkInitializer.getSerializer().serialize(data);
    }

    @Override
    public String getContentType() {
        return ContentTypeConfig.contentType;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
