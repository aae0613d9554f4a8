/*
 * A POST request for the network library. The body is reqObj wrapped in a ProtoBody, the response
 * is parsed as the proto Response class, and the URL comes from setUrl. setListener turns a plain
 * TransactionListener into the main-thread callback that getListener returns.
 */
package com.nearme.play.sdk.game.toolbar;

import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.request.PostRequest;

public class ToolbarRequest extends PostRequest {

    private String mUrl;
    private Object reqObj;
    private com.nearme.transaction.MainThreadTransactionCallback mListener;

    @Override
    public Class<?> getResultDtoClass() {
        return Response.class;
    }

    @Override
    public com.nearme.network.internal.BodyProvider getRequestBody() {
        // Built from reqObj at call time, so setReqObj has to run before the request body is read.
        return new com.nearme.network.proto.ProtoBody(reqObj);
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

    /**
     * The listener hears the result on the main thread.
     */
    public void setListener(final com.nearme.transaction.TransactionListener mListener) {
        this.mListener = new com.nearme.transaction.MainThreadTransactionCallback() {
            @Override
            protected void onMainThreadSuccess(int type, int id, int code, Object result) {
                // Calls the setListener parameter, which shadows the field of the same name,
                // rather than the wrapper stored in that field.
                mListener.onTransactionSuccess(type, id, code, result);
            }

            @Override
            protected void onMainThreadFailure(int type, int id, int code, Object reason) {
                mListener.onTransactionFailed(type, id, code, reason);
            }
        };
    }

    public com.nearme.transaction.MainThreadTransactionCallback getListener() {
        return this.mListener;
    }
}
