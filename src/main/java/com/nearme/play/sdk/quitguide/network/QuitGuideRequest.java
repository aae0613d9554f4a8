/*
 * A POST request that sends app id, package name, token and requested size as a protobuf
 * QuitGuideReq to the quit-guide query URL. The reply is decoded as the generic Response class
 * rather than a quit-guide-specific type.
 */
package com.nearme.play.sdk.quitguide.network;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.quitguide.QuitGuideReq;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.URLConfig;

/**
 * @Desc 退出推荐请求
 */
public class QuitGuideRequest extends PostRequest {

    private QuitGuideReq mQuitGuideReq;

    /**
     * All four values are copied into the request body as given, with no checks on range or null.
     */
    public QuitGuideRequest(int appId, String pkgName,
                            String token, int size) {
        mQuitGuideReq = new QuitGuideReq();
        mQuitGuideReq.setAppId(appId);
        mQuitGuideReq.setPkgName(pkgName);
        mQuitGuideReq.setToken(token);
        mQuitGuideReq.setSize(size);
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(mQuitGuideReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getQuitGuideQueryUrl();
    }

    @Override
    public Class<Response> getResultDtoClass() {
        return Response.class;
    }
}
