/*
 * Adds a gray header to each intercepted request and then hands the request to the base
 * interceptor. The header value is worked out once and reused for later requests.
 */
package app.instant;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.internal.Request;
import com.nearme.play.sdk.utils.AppInfoUtil;

import java.util.Map;

/**
 * 网络请求拦截器,向header添加gray参数
 *
 */
public class GameHeadInterceptor extends BaseInterceptor {

    private final String grayKey = "gray";

    /**
     * Null until the first request that lacks the header. After that, this interceptor reuses the
     * same value, so later changes to the publish type are not picked up.
     */
    private String cachedGray = null;



    @Override
    public void intercept(Request request) {
        addGrayHeader(request);
        super.intercept(request);
    }


    private void addGrayHeader(Request request) {
        if (request == null) {
            return;
        }
        Map<String, String> requestHeader = request.getRequestHeader();
        if (requestHeader == null) {
            return;
        }
        // A gray value already in the header map is left as it is, and a null request or header
        // map is skipped.
        if (!requestHeader.containsKey(grayKey)) {
            if(cachedGray == null){
                cachedGray = resolveGray();
                QGLog.logDebug("GameHeadInterceptor", "put gray is " + cachedGray);
            }
            requestHeader.put(grayKey, cachedGray);
        }
    }

    private String resolveGray() {
        // Stays "0" when there is no app context or when the publish type lookup returns null.
        String gray = "0";
        Context context = AppContextHolder.getContext();
        if (context != null) {
            String customType = AppInfoUtil.getCustomerPublishType(context);
            if (customType != null) {
                gray = customType;
            }
        }
        return gray;
    }
}
