/*
 * Reports payment events to a shared statistics upload manager. init must run first: it stores the
 * context that reportPayEvent checks and configures the manager. Each report merges fields from
 * the request, the SDK version and a timestamp with the caller's parameters, then sendStatistic
 * forwards them under a fixed app identity with the request's country code.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.client.platform.opensdk.pay.KeyCodec;
import com.client.platform.opensdk.pay.PayRequest;

import java.util.HashMap;
import java.util.Map;

public class PayStatistics {

    private static String keyPrimary = "";
    private static String keySecondary = "";
    private static String keyTertiary = "";
    private static String countryCode = "";
    private static Context appContext = null;

    /**
     * 上报支付统计事件
     */
    public static void reportPayEvent(PayRequest payRequest, String event, HashMap<String, String> params) {
        // Before init the event is logged and dropped rather than sent.
        if (appContext == null) {
            Log.i("PayStatisticManage", "init statistic firstly");
            return;
        }
        HashMap<String, String> eventParams = buildEventParams(payRequest);
        // Caller parameters are merged last, so a caller key such as eventTime replaces the
        // generated value.
        if (params != null && !params.isEmpty()) {
            eventParams.putAll(params);
        }

        // Overwrites the shared static country code on every report; unlike buildEventParams, this
        // line dereferences payRequest without a null check.
        countryCode = payRequest.mCountryCode;

        sendStatistic(appContext, "", event, countryCode, eventParams);
    }

    /**
     * Builds an action string from the country code and user id, then records the event;
     * reportPayEvent passes the event name as the category and an empty user id.
     */
    public static void sendStatistic(Context mContext, String userId, String category, String countryCode, Map<String, String> eventMap) {
        String action;
        if (!TextUtils.isEmpty(countryCode)) {
            if (!TextUtils.equals(countryCode, "") && !TextUtils.equals(countryCode, "")) {
                action = "" + userId;
            } else {
                action = countryCode + userId;
            }
        } else {
            action = "" + userId;
        }

        StatisticUploadManager.getInstance().recordEvent(mContext, userId, "PaySDK", "PaySDK", "SDK", category, countryCode, action, eventMap);
    }

    private static HashMap<String, String> buildEventParams(PayRequest payRequest) {
        HashMap<String, String> params = new HashMap<>();
        if (payRequest != null) {
            String countryCode = payRequest.mCountryCode;
            params.put("countryCode", countryCode);
            params.put("partnerId", payRequest.mPartnerId);
            // Concatenating with an empty string turns mPayId into text.
            params.put("requestId", payRequest.mPayId + "");
            params.put("partnerOrder", payRequest.mPartnerOrder);
        }

        params.put("sdkVersionName", "1.3.27");
        params.put("sdkVersionCode", "10325");
        params.put("eventTime", System.currentTimeMillis() + "");

        return params;
    }

    /**
     * 初始化统计，上报事件前必须调用
     */
    public static void init(Context context) {
        appContext = context;

        // The uploader is registered with the singleton before the extra parameters and upload
        // settings below are applied to it.
        StatisticUploadManager.getInstance().init(context, "20151", new StatisticUploader());

        StatisticUploadManager.getInstance().setExtraParam("", KeyCodec.decode(keyPrimary, 8));
        StatisticUploadManager.getInstance().setExtraParam("", KeyCodec.decode(keySecondary, 8));
        StatisticUploadManager.getInstance().setExtraParam("", KeyCodec.decode(keyTertiary, 8));
        StatisticUploadManager.getInstance().setUserId("");
        StatisticUploadManager.getInstance().setSsoId("");
        StatisticUploadManager.getInstance().setUploadAmount(1);
        StatisticUploadManager.getInstance().setUploadSize(1);
        StatisticUploadManager.getInstance().setDebug(false);
    }
}
