/*
 * POSTs an AgoraTokenReq as a protobuf body to the URL from URLConfig and expects a Response
 * wrapper. send() turns the network outcome into a single TokenCallback call. A Response with code
 * "200" and AgoraTokenRsp data yields the token with code 0 and an empty message. Every other
 * outcome yields a null token with the transaction code and a message text.
 */
package com.nearme.play.sdk.voice;

import android.util.Log;

import com.heytap.cdo.jits.domain.dto.agora.AgoraTokenReq;
import com.heytap.cdo.jits.domain.dto.agora.AgoraTokenRsp;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.TransactionListener;

public class AgoraTokenRequest extends PostRequest {
    private static final String TAG = "AgoraVoiceManager";

    private AgoraTokenReq mReq;

    public AgoraTokenRequest(AgoraTokenReq req) {
        this.mReq = req;
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(mReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getAgoraTokenUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Tells the network layer to decode the reply into the generic Response wrapper; the token
        // is unwrapped from its data field in handleResponse.
        return Response.class;
    }

    public void send(TokenCallback callback) {
        NetworkManager.getInstance().sendRequest(this, new TransactionListener() {
            @Override
            public void onTransactionSuccess(int type, int id, int code, Object o) {
                // A null result passes the cast and is reported by handleResponse as an unknown
                // server error.
                handleResponse(type, id, code, (Response) o);
            }

            @Override
            public void onTransactionFailed(int type, int id, int code, Object o) {
                Log.e(TAG, "transactionFailed, type=" + type + ", id=" + id + ", code=" + code + ", o=" + o);
                // Uses the failure object's text when present, otherwise a fixed message.
                callback.onResponse(null, code, o == null ? "request server error." : o.toString());
            }

            public void handleResponse(int type, int id, int code, Response rsp) {
                if (rsp == null) {
                    callback.onResponse(null, code, "server unknown error.");
                    return;
                }
                Log.d(TAG, "onTransactionSuccess, rsp.code==" + rsp.getCode());
                // Both checks are needed: a "200" code whose data is null or of another type falls
                // to the error branch.
                if ("200".equals(rsp.getCode()) && rsp.getData() instanceof AgoraTokenRsp) {
                    AgoraTokenRsp tokenRsp = (AgoraTokenRsp) rsp.getData();
                    callback.onResponse(tokenRsp, 0, "");
                } else {
                    // The message joins the server code and text with a comma, e.g. code "401" and
                    // msg "expired" give "401,expired"; the numeric code passed is the transaction
                    // code.
                    callback.onResponse(null, code, "" + rsp.getCode() + "," + rsp.getMsg());
                }
            }
        });
    }

    /**
     * tokenRsp is non-null only on success, when code is 0 and msg is empty.
     */
    public interface TokenCallback {
        void onResponse(AgoraTokenRsp tokenRsp, int code, String msg);
    }
}
