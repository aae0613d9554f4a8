/*
 * Builds the POST request for a login that sends package, channel, extension and client details as
 * a protobuf body. The constructor fills in the parameters and a digest sign. The network layer
 * then reads the body, the URL from URLConfig and the reply type UserInfoForStandAloneGRsp.
 */
package app.instant;

import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGReq;
import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGRsp;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.DigestUtil;
import com.nearme.play.sdk.common.URLConfig;

import java.security.NoSuchAlgorithmException;

public class UserCenterLoginRequest extends PostRequest {
    private static final String TAG = "Account.UserCenterLoginRequest";
    private final UserInfoForStandAloneGReq mParams = new UserInfoForStandAloneGReq();

    public UserCenterLoginRequest(String packageName, String channelId, String extension, String clientPkgName, String clientDeviceId, int clientVersion) {
        mParams.setPackageName(packageName);
        mParams.setChannelId(channelId);
        mParams.setExtension(extension);
        String extensionSign = "";
        try {
            // The signed text joins "packageName=", the package name, "extension=", the extension
            // and a fixed suffix with no separators; a null argument is written as "null".
            extensionSign = DigestUtil.digest("packageName=" + packageName + "extension=" + extension + "20181");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        mParams.setSign(extensionSign);
        mParams.setClientPkgName(clientPkgName);
        mParams.setClientDeviceId(clientDeviceId);
        mParams.setClientVersion(clientVersion);
        // The whole parameter object, including the sign, goes to the debug log.
        QGLog.logDebug(TAG, "param=" + mParams);
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(mParams);
    }

    @Override
    public String getUrl() {
        return URLConfig.getStandAloneLoginUrl();
    }

    @Override
    public Class<UserInfoForStandAloneGRsp> getResultDtoClass() {
        return UserInfoForStandAloneGRsp.class;
    }
}
