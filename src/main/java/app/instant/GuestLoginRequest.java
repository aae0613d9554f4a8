/*
 * Builds and sends a guest login request as a protobuf POST. doRequest first asks OTokenManager
 * for the device identifiers, which arrive later from its worker thread. The listener then fills
 * mReq, encrypting both ids with the guest key, and passes this object to NetworkManager.
 * NetworkManager takes the URL, body and result type from the overridden getters. getRequestBody
 * wraps mReq, which exists only after that listener has run, so sending must go through doRequest.
 * The outcome reaches GuestLoginCallback as a success flag, a numeric code, a message and the
 * response.
 */
package app.instant;

import android.content.Context;
import android.os.Build;

import com.heytap.game.instant.platform.proto.request.TouristLoginReq;
import com.heytap.instant.game.web.proto.login.LoginRsp;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.AccountErrCode;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.play.sdk.utils.NativeUtil;
import com.nearme.transaction.RequestCallback;

/**
 * 游客登录请求
 */
public class GuestLoginRequest extends PostRequest {
    /**
     * isSuccess is true only when a response arrived and its errCode parses to 0; code is -1 when
     * there is no response or the errCode is not numeric.
     */
    public interface GuestLoginCallback {
        void onLoginResult(boolean isSuccess, int code, String result, LoginRsp resp);
    }

    private static final String TAG = "Account.Guest";
    private TouristLoginReq mReq;
    private Context mContext;
    private String mPkgName;

    public GuestLoginRequest(Context context, String pkgName) {
        this.mContext = context;
        this.mPkgName = pkgName;
    }

    @Override
    public BodyProvider getRequestBody() {
        // mReq stays null until the device-id listener in doRequest has built it.
        return new ProtoBody(mReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getTouristLoginUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return LoginRsp.class;
    }

    public void doRequest(final GuestLoginCallback callback) {
        OTokenManager.getInstance(mContext).fetchDeviceIds(new OTokenManager.DeviceIdListener() {
            // The single combined id is ignored; only the pair delivered to onDeviceIds is used.
            @Override
            public void onDeviceId(String deviceId) {
            }

            @Override
            public void onDeviceIds(String one, String two) {
                mReq = new TouristLoginReq();
                mReq.setPackageName(mPkgName);
                // On SDK levels below Q the second id is empty and on Q or later the first is
                // empty, so exactly one slot normally carries a real id.
                mReq.setFirstDevId(PlatformDebugUtil.aesEncrypt(one, NativeUtil.getGuestKey()));
                mReq.setSecondDevId(PlatformDebugUtil.aesEncrypt(two, NativeUtil.getGuestKey()));
                // Follows the same version split OTokenManager uses when deciding which slot to
                // fill.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mReq.setPriorityId(1);
                } else {
                    mReq.setPriorityId(0);
                }
                QGLog.logDebug(TAG, "GuestLoginRequest url=" + GuestLoginRequest.this.getUrl());
                QGLog.logDebug(TAG, "GuestLoginRequest:" + mReq);
                NetworkManager.getInstance().sendRequest(GuestLoginRequest.this, null, new RequestCallback() {
                    @Override
                    public void onTransactionFailed(int type, int id, int statusCode, Object failedReason) {
                        QGLog.logError(TAG, "onTransactionFailedUI type=" + type + ", id=" + id + ", code=" + statusCode + ", failedReason=" + failedReason);
                        // A transport failure always reports code -1 with the default guest
                        // failure message and a null response.
                        callback.onLoginResult(false, -1, AccountErrCode.GUEST_FAIL_DEFAULT.getErrMsg(), null);
                    }

                    @Override
                    public void onTransactionSuccess(int type, int id, int statusCode, Object result) {
                        handleSuccess(type, id, statusCode, (LoginRsp) result);
                    }

                    public void handleSuccess(int type, int id, int statusCode, LoginRsp loginRsp) {
                        QGLog.logDebug(TAG, "onTransactionSuccessUI type=" + type + ", id=" + id + ", code=" + statusCode + ", result=" + loginRsp);
                        // Starting at -1 means a null response or a non-numeric errCode such as
                        // "abc" both end as failure code -1.
                        int code = -1;
                        try {
                            if (loginRsp != null) {
                                code = Integer.parseInt(loginRsp.getErrCode());
                            }
                        } catch (Exception ignored) {
                        }
                        // Example: errCode "0" gives success with an empty message; errCode "5"
                        // gives failure with code 5 and the server's message; a null response
                        // gives -1 with the default message.
                        if (loginRsp != null && code == 0) {
                            callback.onLoginResult(true, code, "", loginRsp);
                        } else if (loginRsp != null) {
                            callback.onLoginResult(false, code, loginRsp.getErrMsg(), loginRsp);
                        } else {
                            callback.onLoginResult(false, code, AccountErrCode.GUEST_FAIL_DEFAULT.getErrMsg(), null);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        mReq = null;
        mContext = null;
        mPkgName = null;
    }
}
