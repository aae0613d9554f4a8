/*
 * Posts a protobuf body holding the package name and app id to the anti-addiction config URL and
 * reports the result through QueryCallback. doRequest stores the callback and hands this request
 * and the inner RequestCallback to the network manager. That callback turns a successful Response
 * carrying a PreventAddictionRsp into an AntiAddictionConfig through parse. Every other case
 * becomes a failure carrying '-1' or the server's code.
 */
package app.instant;

import com.heytap.game.instant.platform.proto.request.PreventAddictionConfigReq;
import com.heytap.game.instant.platform.proto.response.PreventAddictionRsp;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

public class AntiAddictionQueryRequest extends PostRequest {
  private static final String TAG = "AntiAddictionQueryRequestII";
  private QueryCallback mListener;
  private PreventAddictionConfigReq mRequest;

  /**
   * An app id that is null or not a decimal long, such as 'abc', is sent as 0.
   */
  public AntiAddictionQueryRequest(String pkg, String appId) {
    mRequest = new PreventAddictionConfigReq();
    mRequest.setPackageName(pkg);
    try {
      mRequest.setAppId(Long.parseLong(appId));
    } catch (NumberFormatException e) {
      mRequest.setAppId(0L);
    }
    QGLog.logDebug(TAG, "pkg = " + pkg + " ;id = " + appId);
  }

  @Override
  public BodyProvider getRequestBody() {
    return new ProtoBody(mRequest);
  }

  @Override
  public String getUrl() {
    return URLConfig.getPreventAddictionUrl();
  }

  @Override
  public Class<?> getResultDtoClass() {
    return Response.class;
  }

  private RequestCallback<Response> mReqListener = new RequestCallback(){

    @Override
    public void onTransactionSuccess(int cmd, int responseSeq, int httpStatus, Object result) {
      handleResponse(cmd, responseSeq, httpStatus, (Response) result);
    }

    // Checks run in order: null result, missing listener, non-success code, then payload type. The
    // first two go to onTransactionFailed, which notifies nobody when mListener is null. parse
    // returns null both on errors and for a config whose status is not 4, and the caller sees both
    // as 'parse config failed'.
    public void handleResponse(int cmd, int responseSeq, int httpStatus, Response result) {
      if (result == null) {
        onTransactionFailed(cmd, responseSeq, httpStatus, new Throwable("success but result is null"));
        return;
      }
      QueryCallback listener = mListener;
      if (listener == null) {
        onTransactionFailed(cmd, responseSeq, httpStatus, new Throwable("success but listener is null"));
        return;
      }
      if (!ResponseCode.SUCCESS.getCode().equals(result.getCode())) {
        listener.onResult(false, result.getCode(), result.getMsg(), null);
        return;
      }
      if (result.getData() != null && result.getData() instanceof PreventAddictionRsp) {
        AntiAddictionConfig config = null;
        try {
          config = AntiAddictionConfig.parse((PreventAddictionRsp) result.getData());
        } catch (Exception e){
          e.printStackTrace();
        }
        if (config == null) {
          listener.onResult(false, "-1", "parse config failed", null);
        } else {
          listener.onResult(true, result.getCode(), result.getMsg(), config);
        }
      } else {
        listener.onResult(false, "-1", "success but result.data is null", null);
      }
    }

    @Override
    public void onTransactionFailed(int cmd, int responseSeq, int httpStatus, Object failedReason) {
      QGLog.logError(TAG, "req failed:code=" + httpStatus + ", failedReason=" + failedReason);
      if (null != mListener) {
        mListener.onResult(false, "-1", failedReason.toString(), null);
      }
    }
  };


  public interface QueryCallback {
    void onResult(boolean succ, String retCode, String retMsg, AntiAddictionConfig config);
  }

  public void doRequest(QueryCallback listener) {
    QGLog.logDebug(TAG, "AntiAddictionQueryRequest.doRequest");
    // Set before sending because the callback reads mListener. Calling doRequest again on the same
    // instance sends any pending result to the new listener.
    mListener = listener;
    NetworkManager.getInstance().sendRequest(this, null, mReqListener);
  }
}
