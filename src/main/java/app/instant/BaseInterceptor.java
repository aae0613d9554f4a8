package app.instant;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

/**
 * A listener that changes each request before it is sent: onRequest hands the request to
 * intercept. It takes every request and leaves the answers alone.
 */
public abstract class BaseInterceptor implements NetworkListener {

    @Override
    public boolean accept(Request request) {
        return true;
    }

    @Override
    public void onRequest(Request request) {
        intercept(request);
    }

    @Override
    public void onResponse(Request request, NetworkResponse response, Exception e) {
    }

    /**
     * Subclasses change the request here and then call this.
     */
    public void intercept(Request request) {
    }
}
