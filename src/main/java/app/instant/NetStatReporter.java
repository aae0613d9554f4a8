package app.instant;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each finished request (url, status code, error) with the time it took.
 */
public class NetStatReporter implements NetworkListener {
    private static final String EXTRA_START_TIME = "extStartTime";

    @Override
    public void onRequest(Request request) {
        request.addExtra(EXTRA_START_TIME, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onResponse(Request request, NetworkResponse response, Exception e) {
        Object start = request.getExtras().get(EXTRA_START_TIME);
        long cost = start == null ? -1 : System.currentTimeMillis() - Long.parseLong(start.toString());
        Map<String, String> params = new HashMap<>();
        params.put("url", request.getOriginUrl());
        params.put("code", response == null ? "-1" : String.valueOf(response.getCode()));
        if (e != null) {
            params.put("error", e.toString());
        }
        StatReporter.getInstance().reportEvent("net", cost, params);
    }

    @Override
    public boolean accept(Request request) {
        return true;
    }
}
