/*
 * Builds a POST request with a protobuf body holding the package, two user ids, the battle channel
 * and a token. If any input is empty the body object is never built and getRequestBody returns
 * null.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.ovoice.OVoiceByTokenReq;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.URLConfig;

public class OVoiceTokenBattleRequest extends PostRequest {
    private final String TAG = "OVoiceTokenBattleRequest";
    private OVoiceByTokenReq mRequest;

    public OVoiceTokenBattleRequest(String pkgName, String appId, String otherUid, String channel, String immToken) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(otherUid)
                || TextUtils.isEmpty(channel)|| TextUtils.isEmpty(immToken)) {
            QGLog.logError(TAG, "input params has null");
            return;
        }
        this.mRequest = new OVoiceByTokenReq();
        mRequest.setPkg(pkgName);
        // appId fills the own-uid field, and channel fills the battle id.
        mRequest.setMyUid(appId);
        mRequest.setOtherUid(otherUid);
        mRequest.setBattleId(channel);
        mRequest.setToken(immToken);
    }

    @Override
    public BodyProvider getRequestBody() {
        if (this.mRequest == null) {
            return null;
        }
        return new ProtoBody(this.mRequest);
    }

    @Override
    public String getUrl() {
        return URLConfig.getOvoiceTokenUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Generic types are erased, so this yields the raw Response class.
        return new Response<>().getClass();
    }
}
