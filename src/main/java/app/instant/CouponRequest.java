/*
 * Builds a POST request whose body is a protobuf welfare-popup request carrying a package name and
 * a token. It sends itself through the shared network manager, and the caller's callback receives
 * the typed response.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.game.instant.platform.proto.activity.welfare.WelfareRewardPopupReq;
import com.heytap.game.instant.platform.proto.activity.welfare.WelfareRewardPopupRsp;
import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

public class CouponRequest extends PostRequest {

    private final String TAG = "couponReq";
    private WelfareRewardPopupReq mRequest;

    public CouponRequest(String pkg, String token) {
        // With an empty package or token, mRequest stays null and getRequestBody below returns
        // null instead of a ProtoBody.
        if(TextUtils.isEmpty(pkg) || TextUtils.isEmpty(token)){
            QGLog.logDebug(TAG, "pkg or token is empty");
            return;
        }
        mRequest = new WelfareRewardPopupReq();
        mRequest.setPkgName(pkg);
        mRequest.setToken(token);
    }

    @Override
    public BodyProvider getRequestBody() {
        return mRequest == null ? null : new ProtoBody(mRequest);
    }

    @Override
    public String getUrl() {
        return URLConfig.getWelfarePopupUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Because of type erasure this is just the raw Response class, so the returned Class does
        // not carry the WelfareRewardPopupRsp parameter.
        return (new Response<WelfareRewardPopupRsp>()).getClass();
    }

    public void request(RequestCallback<Response<WelfareRewardPopupRsp>> callback) {
        // Passes this request itself, so getUrl, getRequestBody and getResultDtoClass above decide
        // what is sent.
        NetworkManager.getInstance().sendRequest(this, null, callback);
    }
}
