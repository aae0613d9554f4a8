package app.instant;

import com.client.platform.opensdk.pay.PayRequest;

import java.util.HashMap;

public class PayStatistics2 {

    /**
     * 上报统计sdk相关的事件。
     * 
     * @param req
     *            支付请求参数。
     * @param id
     *            事件id。
     */
    public static void trackEvent(PayRequest req, String id) {
        // Passes a null map, so no extra parameters are added here.
        trackEvent(req, id, null);
    }

    /**
     * 上报统计sdk相关的事件。
     * 
     * @param req
     *            支付请求参数。
     * @param id
     *            事件id。
     * @param map
     *            事件附带的参数。
     */
    public static void trackEvent(PayRequest req, String id,
            HashMap<String, String> map) {
        PayStatistics.reportPayEvent(req, id, map);
    }

    /**
     * 支付开始
     * 
     * @param req
     *            支付请求参数。
     * @param success
     *            是否成功。
     * @param msg
     *            附带信息。
     */
    public static void trackPayStart(PayRequest req, boolean success,
            String msg) {
        HashMap<String, String> map = new HashMap<String, String>(2);
        // "result" is "1" on success and "0" otherwise. msg is stored as given, even when null,
        // which HashMap accepts.
        map.put("result", success ? "1" : "0");
        map.put("msg", msg);
        trackEvent(req, "event_id_sdk_pay_start", map);
    }

}
