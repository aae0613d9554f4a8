/*
 * Describes the POST request for the ad configuration. The origin goes into a protobuf body, the
 * URL comes from URLConfig, and replies are decoded as Response.
 */
package app.instant;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.config.AdConfigReq;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.URLConfig;

public class AdConfigRequest extends PostRequest {
    private AdConfigReq adConfigReq = new AdConfigReq();

    public AdConfigRequest(String origin) {
        // The origin is fixed at construction; getRequestBody wraps this same object on every
        // call.
        adConfigReq.setOrign(origin);
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(adConfigReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getAdConfigUrl();
    }

    @Override
    public Class<Response> getResultDtoClass() {
        return Response.class;
    }
}
