/*
 * Sends each network request and response to an ordered list of listeners, and each listener
 * decides per request whether it takes part. Chains are made through Builder. createChain starts
 * one with the header interceptor ahead of the stat reporter, and callers may add more before
 * build.
 */
package app.instant;

import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

import java.util.ArrayList;
import java.util.List;

public class NetworkInterceptorChain implements NetworkListener {
    private List<NetworkListener> interceptors = new ArrayList<>();

    public static Builder createChain() {
        return new Builder()
                .add(new RequestHeaderInterceptor())
                .add(new NetStatReporter());
    }

    private void addInterceptor(NetworkListener interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public void onRequest(Request request) {
        // A null request is ignored. Otherwise listeners run in the order they were added, and
        // accept is asked again on every call, so a listener can skip one request and still see
        // the next.
        if (request != null) {
            for (NetworkListener networkListener : interceptors) {
                if (networkListener.accept(request)) {
                    networkListener.onRequest(request);
                }
            }
        }
    }

    @Override
    public void onResponse(Request request, NetworkResponse networkResponse, Exception e) {
        if (request != null) {
            for (NetworkListener networkListener : interceptors) {
                if (networkListener.accept(request)) {
                    networkListener.onResponse(request, networkResponse, e);
                }
            }
        }
    }

    @Override
    public boolean accept(Request request) {
        // Accepting everything lets a chain be added to another chain as one of its listeners.
        return true;
    }

    public static class Builder {
        private List<NetworkListener> interceptors = new ArrayList<>();

        public Builder() {

        }

        public Builder add(NetworkListener interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /**
         * The chain gets its own list, so adding to the Builder after build does not change chains
         * already built.
         */
        public NetworkInterceptorChain build() {
            NetworkInterceptorChain chain = new NetworkInterceptorChain();
            for (NetworkListener interceptor : interceptors) {
                chain.addInterceptor(interceptor);
            }
            return chain;
        }
    }
}
