/*
 * Builds a POST with a protobuf body for real-name checks, and subclasses supply only the URL. The
 * constructor fills a RealNameReq and passes the name and ID number through the config's getSign
 * when they are non-empty. request() wraps the caller's callback in a main-thread listener and
 * sends this request through the config. The listener turns the HTTP result code and the
 * response's own code into one onResult call carrying authentication, adult, age and country
 * values.
 */
package app.instant;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.realName.RealNameDto;
import com.heytap.instant.game.web.proto.realName.RealNameReq;
import com.nearme.network.request.PostRequest;
import com.nearme.transaction.MainThreadTransactionCallback;

public abstract class RealNameRequest extends PostRequest {

    private static final String TAG = "RealNameManager";
    private RealNameReq mRequest = new RealNameReq();

    /**
     * Used only for its runtime class, which getResultDtoClass reports as the result type.
     */
    private Response<RealNameDto> mResponse = new Response<RealNameDto>();

    /**
     * Created on the first request() call and reused afterwards, so later calls keep the callback
     * captured by the first one.
     */
    private MainThreadTransactionCallback mListener;

    public RealNameRequest(String tn, String name, String idNum, String callerPkg){
        mRequest.setToken(tn);
        // An empty or null name or ID is sent as an empty string rather than being signed.
        mRequest.setRealName(TextUtils.isEmpty(name) ? "" : RealNameManager.getInstance().getConfig().getSign(name));
        mRequest.setIdNum(TextUtils.isEmpty(idNum) ? "" : RealNameManager.getInstance().getConfig().getSign(idNum));
        mRequest.setPkg(callerPkg);
    }

    @Override
    public com.nearme.network.internal.BodyProvider getRequestBody() {
        return new com.nearme.network.proto.ProtoBody(mRequest);
    }

    @Override
    public Class<?> getResultDtoClass() {
        return mResponse.getClass();
    }

    public void request(final RealNameCallback callback){
        Log.d(TAG, "request tn " + mRequest.getToken());
        if (mListener == null) {
            mListener = new MainThreadTransactionCallback() {
                @Override
                protected void onMainThreadSuccess(int tranId, int id, int resultCode, Object data) {
                    // Hands the response to onSuccess, which decides between success and failure
                    // reporting.
                    onSuccess(tranId, id, resultCode, (Response<RealNameDto>) data);
                }

                protected void onSuccess(int tranId, int id, int resultCode, Response<RealNameDto> resultDto) {
                    Log.d(TAG, "request suc code=" + resultCode + (resultDto == null ? "" : " ,rsp code " + resultDto.getCode()));
                    // A non-200 code or a missing body goes through onMainThreadFailure and is
                    // reported as a failure.
                    if (resultCode != 200 || resultDto == null) {
                        onMainThreadFailure(tranId, id, resultCode, null);
                        return;
                    }else{
                        // Only the protocol's success code fills the result fields. Each field is
                        // guarded, so a null payload reports false, or age 0.
                        if(ResponseCode.SUCCESS.getCode().equals(resultDto.getCode())){
                            RealNameDto data = resultDto.getData();
                            callback.onResult(true, resultCode, resultDto.getCode(), resultDto.getMsg(),
                                    data != null && data.isAuthentication(),
                                    data != null && data.getAdult(),
                                    data != null ? data.getAge() : 0,
                                    data != null && data.isCountry()
                                    );
                        }else{
                            // Any other response code still reports isReqSuc as true and passes on
                            // the server's code and message. All result fields are cleared.
                            callback.onResult(true, resultCode, resultDto.getCode(), resultDto.getMsg(),
                                    false,
                                    false,
                                    0,
                                    false
                                    );
                        }

                    }
                }

                @Override
                protected void onMainThreadFailure(int tranId, int id, int resultCode, Object failedReason) {
                    Log.e(TAG, "request failed, code=" + resultCode + ", failedReason=" + failedReason);
                    // A failure reports isReqSuc as false with errCode "-1". When there is no
                    // reason object, a fixed fallback message is used.
                    callback.onResult(false,resultCode, "-1", failedReason == null ? "未知错误" : failedReason.toString(), false,false,0, false);
                }
            };
        }

        // Sending is delegated to the config, which receives both this request and the listener.
        RealNameManager.getInstance().getConfig().sendRequest(this, mListener);
    }

    public Object getRequestObj() {
        return mRequest;
    }

    public interface RealNameCallback{
        void onResult(boolean isReqSuc, int code, String errCode, String errMsg, boolean isRealNameAuthentication, boolean isAdult, int age, boolean country);
    }
}
