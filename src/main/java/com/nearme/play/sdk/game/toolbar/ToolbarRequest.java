package com.nearme.play.sdk.game.toolbar;

import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.request.PostRequest;

public class ToolbarRequest extends PostRequest {

    private String mUrl;
    private Object reqObj;
    private com.nearme.transaction.h mListener;

    @Override
    public Class<?> getResultDtoClass() {
        return Response.class;
    }

    @Override
    public com.nearme.network.internal.c getRequestBody() {
        return new com.nearme.network.proto.a_2(reqObj);
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public void setReqObj(Object obj) {
        this.reqObj = obj;
    }

    public Object getReqObj() {
        return this.reqObj;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setListener(com.nearme.transaction.h mListener) {
        this.mListener = mListener;
    }

    public com.nearme.transaction.h getListener() {
        return this.mListener;
    }
}
