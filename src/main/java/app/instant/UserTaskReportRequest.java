/*
 * A POST request that sends a user task event to the event report URL. Its body is a proto DTO
 * holding the login token, account token, business type, process name and a JSON behavior string.
 * The two static helpers build the behavior JSON, read the login token, and then ask OTokenManager
 * for the account id asynchronously. In that callback they create the request and send it through
 * NetworkManager. A report is skipped only when both tokens are empty. Replies are parsed as
 * Response and only logged, so neither helper tells its caller whether the report succeeded.
 */
package app.instant;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.userTask.UserTaskEventReportDto;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

import org.json.JSONObject;

public class UserTaskReportRequest extends PostRequest {
    public static final String TAG = "UserTask.report";
    /**
     * Filled once by the private constructor and sent as the body by getRequestBody.
     */
    private UserTaskEventReportDto mDto = new UserTaskEventReportDto();

    /**
     * Private, so requests are created only by the static report helpers.
     */
    private UserTaskReportRequest(String token, String accountToken, String bizType, String process, String behaviorData) {
        mDto.setToken(token);
        mDto.setAccountToken(accountToken);
        mDto.setBizType(bizType);
        mDto.setProcess(process);
        mDto.setBehaviorData(behaviorData);
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(mDto);
    }

    @Override
    public String getUrl() {
        return URLConfig.getEventReportUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // The network layer parses replies into Response, which the success callbacks cast back.
        return Response.class;
    }

    /**
     * onlineTime is in milliseconds and is sent as whole seconds, truncated: 125,400 ms becomes
     * 125. The activity only supplies its application context.
     */
    public static void reportOnlineTime(Activity activity, final String packageName, long onlineTime) {
        try {
            final JSONObject json = new JSONObject();
            json.put("DATE", System.currentTimeMillis());
            json.put("ONLINE_TIME", (int) (onlineTime / 1000));
            json.put("PKG_NAME", packageName);
            // The login token is read now, on the caller's thread, while the account token arrives
            // later in the callback. The JSON, including DATE, is fixed before that wait.
            final String token = LoginManager.getInstance().getToken();
            OTokenManager.getInstance(activity.getApplicationContext()).fetchAccountId(
                    new OTokenManager.StringCallback() {
                        @Override
                        public void onResult(final String accountToken) {
                            // Either token alone is enough; the request then goes out with the
                            // other token empty.
                            if (TextUtils.isEmpty(token) && TextUtils.isEmpty(accountToken)) {
                                QGLog.logDebug(TAG, "reportOnlineTime all token is null, not report");
                                return;
                            }
                            UserTaskReportRequest request = new UserTaskReportRequest(
                                    token,
                                    accountToken,
                                    "INSTANTGAME",
                                    "UPLOAD_ONLINE_TIME",
                                    json.toString());
                            // Both outcomes are only logged, with pageId printed under the label
                            // code.
                            NetworkManager.getInstance().sendRequest(request, null, new RequestCallback() {
                                @Override
                                public void onTransactionSuccess(int type, int id, int pageId, Object result) {
                                    handleSuccess(type, id, pageId, (Response) result);
                                }

                                public void handleSuccess(int type, int id, int pageId, Response result) {
                                    QGLog.logDebug(TAG, "onTransactionSuccess type=" + type
                                            + ", id=" + id
                                            + ", code=" + pageId
                                            + ", result=" + result);
                                }

                                @Override
                                public void onTransactionFailed(int type, int id, int pageId, Object result) {
                                    QGLog.logError(TAG, "onTransactionFailed type=" + type
                                            + ", id=" + id
                                            + ", code=" + pageId
                                            + ", reason=" + result);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // A JSONException from put, or any exception thrown while starting the fetch, is
            // printed and dropped. Exceptions thrown later inside the callbacks are outside this
            // try.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as reportOnlineTime, but with no ONLINE_TIME field and the process
     * STARTUP_INSTANTGAME. A skipped report is logged as a warning, and both network outcomes are
     * logged at debug level.
     */
    public static void reportGameStart(Activity activity, final String packageName) {
        try {
            final JSONObject json = new JSONObject();
            json.put("DATE", System.currentTimeMillis());
            json.put("PKG_NAME", packageName);
            final String token = LoginManager.getInstance().getToken();
            OTokenManager.getInstance(activity.getApplicationContext()).fetchAccountId(
                    new OTokenManager.StringCallback() {
                        @Override
                        public void onResult(final String accountToken) {
                            if (TextUtils.isEmpty(token) && TextUtils.isEmpty(accountToken)) {
                                QGLog.logWarn(TAG, "reportGameStart all token is null, not report");
                                return;
                            }
                            UserTaskReportRequest request = new UserTaskReportRequest(
                                    token,
                                    accountToken,
                                    "INSTANTGAME",
                                    "STARTUP_INSTANTGAME",
                                    json.toString());
                            NetworkManager.getInstance().sendRequest(request, null, new RequestCallback() {
                                @Override
                                public void onTransactionSuccess(int type, int id, int pageId, Object result) {
                                    handleSuccess(type, id, pageId, (Response) result);
                                }

                                public void handleSuccess(int type, int id, int pageId, Response result) {
                                    QGLog.logDebug(TAG, "reportGameStart onTransactionSuccessUI type=" + type
                                            + ", id=" + id
                                            + ", code=" + pageId
                                            + ", result=" + result);
                                }

                                @Override
                                public void onTransactionFailed(int type, int id, int pageId, Object result) {
                                    QGLog.logDebug(TAG, "reportGameStart onTransactionFailedUI type=" + type
                                            + ", id=" + id
                                            + ", code=" + pageId
                                            + ", reason=" + result);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
