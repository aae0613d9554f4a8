/*
 * POST request that sends a package name and token as a protobuf body to the voucher display URL.
 * The decoded response goes to a caller-supplied callback through the shared NetworkManager.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.game.instant.platform.proto.request.BuoyVoucherDisplayReq;
import com.heytap.game.instant.platform.proto.response.BuoyVoucherDisplayRsp;
import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

public class BuoyVoucherRequest extends PostRequest {

    private String mToken;
    private String mPkgName;

    public BuoyVoucherRequest(String pkgName, String token) {
        mPkgName = pkgName;
        mToken = token;
    }

    @Override
    public BodyProvider getRequestBody() {
        // If either value is empty, no body is built and null is returned; request itself does not
        // check this.
        if (TextUtils.isEmpty(mPkgName) || TextUtils.isEmpty(mToken)) {
            return null;
        }

        BuoyVoucherDisplayReq buoyVoucherDisplayReq = new BuoyVoucherDisplayReq();
        buoyVoucherDisplayReq.setPkgName(mPkgName);
        buoyVoucherDisplayReq.setToken(mToken);
        return new ProtoBody(buoyVoucherDisplayReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getVoucherDisplayUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Type erasure makes this the plain Response class; the BuoyVoucherDisplayRsp argument is
        // not kept at runtime.
        return new Response<BuoyVoucherDisplayRsp>().getClass();
    }

    public void request(RequestCallback<Response<BuoyVoucherDisplayRsp>> callback) {
        NetworkManager.getInstance().sendRequest(this, null, callback);
    }
}
