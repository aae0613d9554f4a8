/*
 * Builds a POST request to the URL from URLConfig.getOvoiceCpUrl whose body is an OVoiceByCpReq
 * protobuf filled from the constructor arguments. If any string argument is empty, no request
 * object is built and getRequestBody returns null. The result type is Response.
 */
package com.nearme.play.sdk.voice;

import app.common.base.LogUtil;

import android.text.TextUtils;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.ovoice.OVoiceByCpReq;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.URLConfig;

public class OVoiceTokenRequest extends PostRequest {
    private final String TAG = "OVoiceTokenRequest";
    private OVoiceByCpReq mRequest;


    public OVoiceTokenRequest(String pkg, String appid, String token,
                              String channelName, String nonceStr, long timestamp, String signature) {
        // timestamp is a primitive long, so it cannot be null and is not checked; only the six
        // strings are.
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(token) || TextUtils.isEmpty(channelName)
                || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(signature)) {
            LogUtil.info(TAG,"input params has null");
            return;
        }

        mRequest = new OVoiceByCpReq();
        mRequest.setPkg(pkg);
        mRequest.setAppId(appid);
        mRequest.setToken(token);
        mRequest.setChannelName(channelName);
        mRequest.setNonceStr(nonceStr);
        mRequest.setTimeStamp(timestamp);
        mRequest.setSignature(signature);
    }

    @Override
    public BodyProvider getRequestBody() {

        // Null when the constructor found an empty argument and left mRequest unset.
        if (mRequest == null) {
            return null;
        }

        return new ProtoBody(mRequest);
    }

    @Override
    public String getUrl() {
        return URLConfig.getOvoiceCpUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Type erasure means this yields the raw Response class, with no generic parameter.
        return new Response<>().getClass();
    }
}
