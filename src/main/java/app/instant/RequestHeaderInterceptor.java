package app.instant;

import android.text.TextUtils;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

/**
 * Adds the client's channel header to every request the network layer sends.
 */
public class RequestHeaderInterceptor implements NetworkListener {
    /**
     * Set once at startup from the install channel.
     */
    public static String clientChannel;

    @Override
    public void onRequest(Request request) {
        if (!TextUtils.isEmpty(clientChannel)) {
            request.addHeader("channel", clientChannel);
        }
    }

    @Override
    public void onResponse(Request request, NetworkResponse response, Exception e) {
    }

    @Override
    public boolean accept(Request request) {
        return true;
    }
}
