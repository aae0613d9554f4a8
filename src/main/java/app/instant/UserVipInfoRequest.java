/*
 * Requests VIP information for a platform token as a POST with a protobuf body. request hands this
 * object and the callback to NetworkManager, which reads the body, the URL from URLConfig and the
 * reply class.
 */
package app.instant;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.game.instant.platform.proto.request.UserVipInfoReq;
import com.heytap.game.instant.platform.proto.response.UserVipInfoRsp;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

public class UserVipInfoRequest extends PostRequest {
    private String mPlatformToken;

    public UserVipInfoRequest(String token) {
        mPlatformToken = token;
    }

    @Override
    public BodyProvider getRequestBody() {
        // A new body object is built from the stored token on every call.
        UserVipInfoReq userInfoGReq = new UserVipInfoReq();
        userInfoGReq.setToken(mPlatformToken);
        return new ProtoBody(userInfoGReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getVipInfoUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Type arguments are erased at runtime, so this is the plain Response class; the
        // UserVipInfoRsp parameter exists only in the callback's declared type.
        return new Response<UserVipInfoRsp>().getClass();
    }

    public void request(RequestCallback<Response<UserVipInfoRsp>> callback) {
        // Passes null as the middle argument and the given callback for the result.
        NetworkManager.getInstance().sendRequest(this, null, callback);
    }
}
