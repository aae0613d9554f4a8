/*
 * Builds a protobuf POST to the platform user-login URL that asks for user info for a package,
 * channel and extension. The request is signed once in the constructor. NetworkManager-style
 * callers then read the body, URL and result type from the overridden getters.
 */
package app.instant;

import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGReq;
import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGRsp;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.SignUtil;
import com.nearme.play.sdk.common.URLConfig;

import java.security.NoSuchAlgorithmException;

public class UserInfoRequest extends PostRequest {
    /**
     * Filled once in the constructor; every getRequestBody call wraps this same object.
     */
    private final UserInfoForStandAloneGReq mParams = new UserInfoForStandAloneGReq();

    public UserInfoRequest(String pkgName, String channelId, String extension) {
        mParams.setPackageName(pkgName);
        mParams.setChannelId(channelId);
        mParams.setExtension(extension);

        // Signed text is "packageName=" + pkgName + "extension=" + extension + a fixed suffix,
        // with no separators and no channelId. For example, "a.b" and "x" give
        // "packageName=a.bextension=x" followed by the suffix.
        String sign = "";
        try {
            StringBuffer encryptStr = new StringBuffer("packageName=")
                    .append(pkgName)
                    .append("extension=")
                    .append(extension)
                    .append("SIGN_SALT_PLACEHOLDER");

            sign = SignUtil.computeSign(encryptStr.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mParams.setSign(sign);
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(mParams);
    }

    @Override
    public String getUrl() {
        return URLConfig.getPlatUserLoginUrl();
    }

    @Override
    public Class<UserInfoForStandAloneGRsp> getResultDtoClass() {
        return UserInfoForStandAloneGRsp.class;
    }
}
