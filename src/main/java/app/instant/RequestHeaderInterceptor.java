package app.instant;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

/**
 * Adds the client's channel header to every request the network layer sends.
 */
public class RequestHeaderInterceptor implements NetworkListener {
    /**
     * Set once at startup from the install channel; 0 until then.
     */
    public static int clientChannel;

    @Override
    public void onRequest(Request request) {
        if (clientChannel != 0) {
            request.addHeader("channel", String.valueOf(clientChannel));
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
